package com.solvefen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size and drawable helpers for the prompt views.
 */
public class UiUtils {
    /** The shorter side of the screen, in pixels, that one unit is one pixel of. */
    private static final int REFERENCE_SIZE = 480;

    /**
     * Converts units to pixels: one scale for both axes, taken from the screen's shorter side.
     */
    public static int toPixels(WindowManager wm, int units) {
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Multiplies before dividing so small unit counts keep precision: with a 720-pixel shorter
        // side, 10 units give 10 * 720 / 480 = 15 pixels. The result rounds toward zero.
        return units * shorter / REFERENCE_SIZE;
    }

    /**
     * A drawable that shows colors[i] for the state set states[i], the first matching set winning.
     */
    public static StateListDrawable createStateDrawable(int[][] states, int[] colors) {
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            // colors needs at least states.length entries, or this throws
            // ArrayIndexOutOfBoundsException.
            drawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return drawable;
    }
}
