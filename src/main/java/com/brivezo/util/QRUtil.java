package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.brivezo.model.TicketOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单取票码图片。No barcode library is part of the app, so the code is drawn as text: the pickup
 * number and the validation code, black on a white square.
 */
public final class QRUtil {

	private static final int IMAGE_SIZE = 480;

	private QRUtil() {
	}

	/** 订单是否有取票码（验证码） */
	public static boolean hasQrcode(TicketOrder order) {
		return order != null && !TextUtil.isEmpty(order.getValidCode());
	}

	/** 把订单的取票码画进imageView */
	public static void loadQrcodeImage(ImageView imageView, TicketOrder order) {
		if (!hasQrcode(order)) {
			imageView.setImageDrawable(null);
			return;
		}
		List<String> lines = new ArrayList<String>();
		if (!TextUtil.isEmpty(order.getTicketNo())) {
			lines.add("取票号 " + order.getTicketNo());
		}
		lines.add("验证码 " + order.getValidCode());

		imageView.setImageBitmap(drawLines(lines));
	}

	/** 文本行居中画在白色方图上；字号按最长一行缩到能放下 */
	private static Bitmap drawLines(List<String> lines) {
		Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);

		final int maxWidth = IMAGE_SIZE * 9 / 10;
		float textSize = IMAGE_SIZE / 8f;
		paint.setTextSize(textSize);
		for (String line : lines) {
			float width = paint.measureText(line);
			if (width > maxWidth) {
				textSize = textSize * maxWidth / width;
				paint.setTextSize(textSize);
			}
		}

		final float lineHeight = textSize * 1.6f;
		float baseline = (IMAGE_SIZE - lineHeight * lines.size()) / 2f + textSize;
		for (String line : lines) {
			canvas.drawText(line, IMAGE_SIZE / 2f, baseline, paint);
			baseline += lineHeight;
		}
		return bitmap;
	}
}
