/*
 * Rounded double constants that implementing classes, such as FDCT, read directly as C1 through C7
 * without qualification.
 */
package com.dralato.widget.wheel;

public interface DCT {

	/* Define some double rounded constants*/
	static final double C1 = 0.98078528; 
	static final double C2 = 0.923879532;
	static final double C3 = 0.831469612;  
	static final double C4 = 0.707106781;  
	static final double C5 = 0.555570233;  
	static final double C6 = 0.382683432;  
	static final double C7 = 0.195090322;
}
