/*
 * Turns a user's name and id into a QR code bitmap with ZXing. The joined text is encoded as UTF-8
 * into a square BitMatrix of about QR_SIZE pixels, and each matrix cell is copied into an ARGB
 * bitmap.
 */
package com.dratanix.sports.myself;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class CreateQRImage {
	private static final int QR_SIZE = 480;

	/**
	 * QR code of a user's card: the text "username|userid" (split on '|' to read it back).
	 * Returns null when the code cannot be made.
	 */
	public static Bitmap createQRImage(String username, String userid) {
		// Null parts become empty but the separator stays, so a null name with id "42" encodes
		// "|42".
		String content = (username == null ? "" : username) + "|" + (userid == null ? "" : userid);
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A one-module quiet zone keeps the code close to the image edge.
			hints.put(EncodeHintType.MARGIN, 1);
			// The writer can return a matrix larger than asked when the code needs more modules,
			// so width and height are read back rather than taken as QR_SIZE.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE,
					QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index y*width+x, with set modules opaque black and the rest opaque
					// white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Log.e("CreateQRImage", "encode failed", e);
			return null;
		}
	}
}
