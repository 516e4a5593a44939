/*
 * Draws a ticket order's pickup code as a QR image. hasQrcode decides if there is a code at all.
 * loadQrcodeImage builds the text from the ticket number, when there is one, and the verification
 * code. ZXing encodes that text into a bit matrix, which is painted black on white into a bitmap
 * for the ImageView. With no code, or when encoding fails, the ImageView is cleared.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.brivezo.model.TicketOrder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单取票码二维码：内容为取票号和验证码。
 */
public final class QRUtil {

	/**
	 * Side length of the square image in pixels; 480 × 480 gives 230400 pixels.
	 */
	private static final int IMAGE_SIZE = 480;

	private QRUtil() {
	}

	/** 订单是否有取票码（验证码） */
	public static boolean hasQrcode(TicketOrder order) {
		return order != null && !TextUtil.isEmpty(order.getValidCode());
	}

	/** 把订单的取票码二维码画进imageView */
	public static void loadQrcodeImage(ImageView imageView, TicketOrder order) {
		if (!hasQrcode(order)) {
			imageView.setImageDrawable(null);
			return;
		}
		// For ticket number "A1" and code "123" the text is "取票号 A1\n验证码 123"; without a ticket
		// number only the code line remains.
		StringBuilder content = new StringBuilder();
		if (!TextUtil.isEmpty(order.getTicketNo())) {
			content.append("取票号 ").append(order.getTicketNo()).append('\n');
		}
		content.append("验证码 ").append(order.getValidCode());

		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The Chinese labels need UTF-8 set as the character set to be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE,
					IMAGE_SIZE, IMAGE_SIZE, hints);
			// One ARGB int per pixel, row by row, which is the order Bitmap.createBitmap reads.
			int[] pixels = new int[IMAGE_SIZE * IMAGE_SIZE];
			for (int y = 0; y < IMAGE_SIZE; y++) {
				for (int x = 0; x < IMAGE_SIZE; x++) {
					// The matrix is read as (x, y) but stored row-major, so pixel (x, y) sits at y
					// × 480 + x.
					pixels[y * IMAGE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			imageView.setImageBitmap(Bitmap.createBitmap(pixels, IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			imageView.setImageDrawable(null);
		}
	}
}
