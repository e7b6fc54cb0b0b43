// Stand-in for the ZBar decoder (com.dtr.zbar.build.ZBarDecoder): its native library can't be had
// here, so the frame is handed on to zxing's QR code reader.
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads a QR code from a camera frame.
 */
public class ZBarDecoder {

	/**
	 * Decodes the part of a frame inside a crop rectangle. data starts with the frame's luminance
	 * plane, width * height bytes, row by row; (x, y, cropWidth, cropHeight) must lie inside the
	 * frame. Returns the code's text, or null when no code is found in the crop.
	 */
	public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth,
			int cropHeight) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, x, y,
				cropWidth, cropHeight, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
