package com.a.a.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.Graphics: draws on a Bitmap with an
 * android.graphics.Canvas. Anchors are MIDP's: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16,
 * BOTTOM 32, BASELINE 64 (0 is TOP|LEFT).
 */
public class o {

	/** MIDP transform 0..7 as a rotation, clockwise, after the mirror of transforms 1, 2, 4, 7. */
	private static final int[] DEGREES = { 0, 180, 0, 180, 270, 90, 270, 90 };

	private final Bitmap bitmap;

	private final Canvas canvas;

	private final Paint paint = new Paint();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int clipX, clipY, clipWidth, clipHeight;

	/** A Graphics on bitmap, as Image and GameCanvas hand it out. */
	public o(Bitmap bitmap) {
		this.bitmap = bitmap;
		canvas = new Canvas(bitmap);
		a(Font.getFont(0, 0, 0));
		setColor(0);
		canvas.save();
		clipWidth = bitmap.getWidth();
		clipHeight = bitmap.getHeight();
	}

	/** drawImage. */
	public void a(p img, int x, int y, int anchor) {
		// No anchor is refused here; MIDP throws IllegalArgumentException for BASELINE on an
		// image.
		canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor), top(y, img.getHeight(), anchor),
				null);
	}

	/** drawString: TOP and BOTTOM anchors place the font's ascent and descent, BASELINE the line. */
	public void a(String str, int x, int y, int anchor) {
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// VCENTER is not refused here, as MIDP refuses it for text; such text is placed by its
		// top.
		int baseline = (anchor & 32) != 0 ? y - metrics.descent : (anchor & 64) != 0 ? y : y - metrics.ascent;
		canvas.drawText(str, left(x, Math.round(textPaint.measureText(str)), anchor), baseline, textPaint);
	}

	/** drawChar. */
	public void a(char ch, int x, int y, int anchor) {
		a(String.valueOf(ch), x, y, anchor);
	}

	/** setFont. */
	public void a(Font font) {
		textPaint.setTextSize(font.paint.getTextSize());
	}

	/** drawRegion: the region of src, transformed, placed by anchor on the transformed size. */
	public void a(p src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest,
			int anchor) {
		boolean turned = transform >= 4;
		Matrix matrix = new Matrix();
		if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
			matrix.setScale(-1, 1);
		}
		// A transform outside 0..7 throws ArrayIndexOutOfBoundsException here, where MIDP throws
		// IllegalArgumentException.
		matrix.postRotate(DEGREES[transform]);
		RectF bounds = new RectF(0, 0, width, height);
		matrix.mapRect(bounds);
		matrix.postTranslate(left(xDest, turned ? height : width, anchor) - bounds.left,
				top(yDest, turned ? width : height, anchor) - bounds.top);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(0, 0, width, height), null);
		canvas.restore();
	}

	/** drawRGB: ARGB pixels, their alpha kept when processAlpha is set. */
	@SuppressWarnings("deprecation")
	public void a(int[] rgb, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		canvas.drawBitmap(rgb, offset, scanlength, x, y, width, height, processAlpha, null);
	}

	/** copyArea: copies the area as it was, even where source and destination overlap. */
	public void c(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor) {
		Bitmap area = Bitmap.createBitmap(bitmap, xSrc, ySrc, width, height);
		canvas.drawBitmap(area, left(xDest, width, anchor), top(yDest, height, anchor), null);
	}

	/** drawRect: the outline covers width + 1 by height + 1 pixels, as in MIDP. */
	public void h(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** setClip: replaces the clip, as in MIDP (Canvas clips only narrow). */
	public void setClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	/** setColor(0xRRGGBB). */
	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
		textPaint.setColor(0xff000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		setColor(Color.rgb(red, green, blue));
	}

	private static int left(int x, int width, int anchor) {
		return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
	}
}
