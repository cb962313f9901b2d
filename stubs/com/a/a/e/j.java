package com.a.a.e;

import javax.microedition.midlet.MIDlet;

import org.meteoroid.core.MeteoroidActivity;

/**
 * Stand-in for the J2ME host's javax.microedition.lcdui.Display: sets what MeteoroidActivity
 * shows.
 */
public class j {

	/** getDisplay: the display of the running MeteoroidActivity. */
	public static j a(MIDlet midlet) {
		return new j();
	}

	/** setCurrent: the activity shows this canvas from now on. */
	public void a(k displayable) {
		// Any displayable other than a GameCanvas throws ClassCastException here.
		MeteoroidActivity.instance.canvas = (com.a.a.f.a) displayable;
		MeteoroidActivity.instance.view.postInvalidate();
	}
}
