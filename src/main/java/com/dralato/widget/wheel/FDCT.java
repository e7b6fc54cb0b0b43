/*
 * Computes an 8x8 two-dimensional transform as a row pass followed by a column pass, using the C1
 * to C7 coefficients inherited from DCT. The input is copied first, and both passes then overwrite
 * that copy in place.
 */
package com.dralato.widget.wheel;

public class FDCT implements DCT{
	public static double[][] fDctTransform(double dblSrc[][]){
		
		double dst[][] = new double[8][8];
		
		double f0, f1, f2, f3, f4, f5, f6, f7;
	    double f00, f01, f02, f03;
		
		// Copying leaves the caller's array untouched. The source must be at least 8 by 8 or
		// indexing throws, and any extra cells are ignored.
		for( int r = 0; r < 8; r++ ) {
			for( int c = 0; c < 8; c++ ) {
				dst[r][c] = dblSrc[r][c];
			}
		}
		
		// row pass
		for( int r = 0; r <= 7; r++ ) {
			
			// All eight inputs are read into locals before any write, so overwriting the row in
			// place is safe.
			f0 = dst[r][0] + dst[r][7];
			f1 = dst[r][1] + dst[r][6];
			f2 = dst[r][2] + dst[r][5];
			f3 = dst[r][3] + dst[r][4];
			f4 = dst[r][0] - dst[r][7];
			f5 = dst[r][1] - dst[r][6];
			f6 = dst[r][2] - dst[r][5];
			f7 = dst[r][3] - dst[r][4];
			
			f00 = f0 + f3;
			f01 = f1 + f2;
			f02 = f0 - f3;
			f03 = f1 - f2;
			
			// Example: a row of constant v gives f00 = f01 = 4v and zero differences, so slot 0
			// becomes 4*C4*v and every other slot becomes 0.
			dst[r][0] = 0.5 * ( C4 * ( f00 + f01 ) );
			dst[r][4] = 0.5 * ( C4 * ( f00 - f01 ) );
			dst[r][2] = 0.5 * ( (C2 * f02) + (C6 * f03) );
			dst[r][6] = 0.5 * ( (C6 * f02) - (C2 * f03) );
			
			dst[r][1] = 0.5 * ( ( C1 * f4 ) + ( C3 * f5 ) + ( C5 * f6 ) + ( C7 * f7 ) );
			dst[r][3] = 0.5 * ( ( C3 * f4 ) - ( C7 * f5 ) - ( C1 * f6 ) - ( C5 * f7 ) );
			dst[r][5] = 0.5 * ( ( C5 * f4 ) - ( C1 * f5 ) + ( C7 * f6 ) + ( C3 * f7 ) );
			dst[r][7] = 0.5 * ( ( C7 * f4 ) - ( C5 * f5 ) + ( C3 * f6 ) - ( C1 * f7 ) );
		}
		
		// column pass
		for( int c = 0; c <= 7; c++ ) {
			// This pass reads the row-pass results, so each output mixes both dimensions.
			f0 = dst[0][c] +  dst[7][c];
			f1 = dst[1][c] +  dst[6][c];
			f2 = dst[2][c] +  dst[5][c];
			f3 = dst[3][c] +  dst[4][c];
			f4 = dst[0][c] -  dst[7][c];
			f5 = dst[1][c] -  dst[6][c];
			f6 = dst[2][c] -  dst[5][c];
			f7 = dst[3][c] -  dst[4][c];
			
			f00 = f0 + f3;
		    f01 = f1 + f2;
		    f02 = f0 - f3;
		    f03 = f1 - f2;
		    
		    dst[0][c] = 0.5 * ( C4 * ( f00 + f01 ) );
		    dst[4][c] = 0.5 * ( C4 * ( f00 - f01 ) );
		    dst[2][c] = 0.5 * ( (C2 * f02) + (C6 * f03) );
		    dst[6][c] = 0.5 * ( (C6 * f02) - (C2 * f03) );
		    
		    dst[1][c] = 0.5 * ( ( C1 * f4 ) + ( C3 * f5 ) + ( C5 * f6 ) + ( C7 * f7 ) );
		    dst[3][c] = 0.5 * ( ( C3 * f4 ) - ( C7 * f5 ) - ( C1 * f6 ) - ( C5 * f7 ) );
		    dst[5][c] = 0.5 * ( ( C5 * f4 ) - ( C1 * f5 ) + ( C7 * f6 ) + ( C3 * f7 ) );
		    dst[7][c] = 0.5 * ( ( C7 * f4 ) - ( C5 * f5 ) + ( C3 * f6 ) - ( C1 * f7 ) );
		}
		
		return dst;
	}
}
