/*
 * A full-size, fully transparent RelativeLayout that only sets its own layout parameters and
 * background; it builds no children and keeps the given window manager in a field.
 */
package com.solvefen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class OverlayLayout extends RelativeLayout {
    private WindowManager windowManager = null;

    public OverlayLayout(WindowManager manager, Context context) {
        super(context);

        windowManager = manager;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = LayoutParams.FILL_PARENT;
        layoutParams.width = LayoutParams.FILL_PARENT;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
