package org.meteoroid.core;

import javax.microedition.midlet.MIDlet;

import org.meteoroid.plugin.device.MIDPDevice;

import com.a.a.c.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the J2ME host's activity: runs the MIDlet whose class the manifest names in the
 * application meta-data "MIDlet", shows the canvas that Display.setCurrent names, scaled to the
 * view, and hands it keys (as MIDP key codes) and touches (in canvas coordinates).
 */
public class MeteoroidActivity extends Activity implements MIDlet.Host {

	/** The running activity, which the MIDlet's Display, canvases and record stores reach. */
	public static MeteoroidActivity instance;

	/** The canvas that Display.setCurrent last named. */
	public com.a.a.f.a canvas;

	/** Shows the canvas. */
	public View view;

	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MIDlet.host = this;
		DeviceManager.device = new MIDPDevice();
		view = new ScreenView(this);
		setContentView(view);
		try {
			String name = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("MIDlet");
			midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create the MIDlet", e);
		}
	}

	/** Starts the MIDlet (startApp), on launch and after every pause. */
	@Override
	protected void onResume() {
		super.onResume();
		midlet.ev();
		if (canvas != null) {
			canvas.ax();
		}
	}

	@Override
	protected void onPause() {
		if (canvas != null) {
			canvas.aw();
		}
		midlet.ew();
		super.onPause();
	}

	@Override
	public void platformRequest(String url) throws c {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new c(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = midpKey(keyCode);
		if (key == 0 || canvas == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			canvas.keyPressed(key);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = midpKey(keyCode);
		if (key == 0 || canvas == null) {
			return super.onKeyUp(keyCode, event);
		}
		canvas.P(key);
		return true;
	}

	/** The phone's key code for an Android key: d-pad, centre, soft keys (menu, back), clear (clear, delete), digits; else 0. */
	private static int midpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_BACK:
			return -7;
		case KeyEvent.KEYCODE_CLEAR:
		case KeyEvent.KEYCODE_DEL:
			return -8;
		default:
			return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
					? '0' + keyCode - KeyEvent.KEYCODE_0 : 0;
		}
	}

	/** Draws the canvas's last flushed frame stretched over the view; touches go back scaled. */
	private class ScreenView extends View {

		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		ScreenView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas screen) {
			if (canvas != null) {
				synchronized (canvas.shown) {
					screen.drawBitmap(canvas.shown, null, new Rect(0, 0, getWidth(), getHeight()), paint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (canvas == null) {
				return false;
			}
			int x = (int) (event.getX() * 640 / getWidth());
			int y = (int) (event.getY() * 360 / getHeight());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				canvas.n(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				canvas.o(x, y);
			}
			return true;
		}
	}
}
