package com.a.a.e;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.Image: holds a Bitmap.
 */
public class p {

	final Bitmap bitmap;

	p(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** createImage(String): decodes the PNG at that class-path resource. */
	public static p ay(String name) throws IOException {
		InputStream in = p.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		if (bitmap == null) {
			throw new IOException("not an image: " + name);
		}
		return new p(bitmap);
	}

	/** createImage(int, int): a mutable image, white as in MIDP. */
	public static p D(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffffffff);
		return new p(bitmap);
	}

	/** createImage(Image, x, y, width, height, transform): a region of src, transformed. */
	public static p a(p src, int x, int y, int width, int height, int transform) {
		boolean turned = transform >= 4;
		Bitmap bitmap = Bitmap.createBitmap(turned ? height : width, turned ? width : height,
				Bitmap.Config.ARGB_8888);
		new o(bitmap).a(src, x, y, width, height, transform, 0, 0, 0);
		return new p(bitmap);
	}

	/** getGraphics: draws on this image. */
	public o cV() {
		// Any image gives a Graphics here; MIDP throws IllegalStateException for immutable ones.
		return new o(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
