package com.a.a.e;

import android.graphics.Paint;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.Font: a text size held in a Paint,
 * measured with that Paint.
 */
public class Font {

	/** Measures, and gives Graphics the text size to draw with. */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(float textSize) {
		paint.setTextSize(textSize);
	}

	/**
	 * MIDP's font factory. Only the plain system face and style exist here, so face and style
	 * choose nothing; size is MIDP's SIZE_SMALL (8), SIZE_MEDIUM (0) or SIZE_LARGE (16), drawn 18,
	 * 22 or 26 pixels high for the 640x360 screen.
	 */
	public static Font getFont(int face, int style, int size) {
		// Any other size gives 22 here; MIDP throws IllegalArgumentException.
		return new Font(size == 8 ? 18 : size == 16 ? 26 : 22);
	}

	/** Line height: ascent plus descent, in pixels. */
	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	public int charWidth(char ch) {
		return Math.round(paint.measureText(String.valueOf(ch)));
	}
}
