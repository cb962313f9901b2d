package com.a.a.f;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.a.a.e.o;

import org.meteoroid.core.MeteoroidActivity;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.game.GameCanvas: a full-screen
 * 640x360 canvas that paints into its own off-screen image; flushing shows that image in
 * MeteoroidActivity's view, which calls the event callbacks below.
 */
public abstract class a extends com.a.a.e.k {

	/** The off-screen image that cV() draws on. */
	private final Bitmap buffer = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);

	/** What the view shows: the buffer as it was at the last flush. */
	public final Bitmap shown = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);

	/** GameCanvas(suppressKeyEvents): key events reach keyPressed either way here. */
	protected a(boolean suppressKeyEvents) {
		buffer.eraseColor(0xffffffff);
	}

	/** setFullScreenMode: the canvas always fills the screen here. */
	public void o(boolean mode) {
	}

	/** getGraphics: a Graphics on the off-screen image. */
	protected o cV() {
		return new o(buffer);
	}

	/** flushGraphics: copies the off-screen image to the screen. */
	public void cu() {
		synchronized (shown) {
			new Canvas(shown).drawBitmap(buffer, 0, 0, null);
		}
		MeteoroidActivity.instance.view.postInvalidate();
	}

	/**
	 * Fixed here; MIDP gives the displayable's available height.
	 */
	public int getHeight() {
		return 360;
	}

	public void keyPressed(int keyCode) {
	}

	/** keyReleased. */
	public void P(int keyCode) {
	}

	/** pointerPressed. */
	public void n(int x, int y) {
	}

	/** pointerReleased. */
	public void o(int x, int y) {
	}

	/** hideNotify. */
	public void aw() {
	}

	/** showNotify. */
	public void ax() {
	}
}
