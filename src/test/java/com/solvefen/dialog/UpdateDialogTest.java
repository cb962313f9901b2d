/*
 * Checks UpdateDialog's two styles and the UiUtils helpers on a Robolectric activity. A dialog
 * built with style 1 has only the style-A view, and one built with style 2 has only the style-B
 * view. Each view's buttons forward clicks to the listeners set before show. The calls list
 * records the order in which the listeners ran.
 */
package com.solvefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void styleOneForwardsClicksAndReadsTheRemindBox() {
        // Style 1 gets zero-filled size arrays of 12 and 11 entries, since only the views and
        // listeners are checked here, not layout.
        UpdateDialog dialog = new UpdateDialog(activity, 0, 1, new int[12], new int[11]);
        dialog.setStyleAConfirmListener(() -> calls.add("confirm"));
        dialog.setStyleACancelListener(() -> calls.add("cancel"));
        dialog.show();
        assertNull(dialog.getStyleBView());

        // The clicks go confirm then cancel, and the list must match that order exactly.
        dialog.getStyleAView().getConfirmButton().performClick();
        dialog.getStyleAView().getCancelButton().performClick();
        assertEquals(List.of("confirm", "cancel"), calls);

        // The box starts unchecked, and isRemindChecked follows the box's current state after
        // show.
        assertFalse(dialog.isRemindChecked());
        dialog.getStyleAView().getRemindCheckBox().setChecked(true);
        assertTrue(dialog.isRemindChecked());
    }

    @Test
    public void styleTwoForwardsClicks() {
        UpdateDialog dialog = new UpdateDialog(activity, 0, 2, new int[12], new int[11]);
        dialog.setStyleBConfirmListener(() -> calls.add("confirm"));
        dialog.setStyleBCancelListener(() -> calls.add("cancel"));
        dialog.show();
        assertNull(dialog.getStyleAView());

        // Cancel is clicked first so that each button is shown to reach its own listener, whatever
        // order the listeners were set in.
        dialog.getStyleBView().getCancelButton().performClick();
        dialog.getStyleBView().getConfirmButton().performClick();
        assertEquals(List.of("cancel", "confirm"), calls);
    }

    @Test
    public void sizesScaleWithTheScreenAndZeroStaysZero() {
        // toPixels multiplies before dividing by 480, so 0 units stay 0. For example, a shorter
        // side of 320 gives 10*320/480 = 6 and 100*320/480 = 66.
        int small = UiUtils.toPixels(activity.getWindowManager(), 10);
        assertEquals(0, UiUtils.toPixels(activity.getWindowManager(), 0));
        assertTrue(small > 0);
        // The delta of 10 absorbs the truncation: in the example, 66 is within 10 of 6*10 = 60.
        assertEquals(small * 10, UiUtils.toPixels(activity.getWindowManager(), 100), 10);
    }

    @Test
    public void pressedColourShowsOverTheEnabledOne() {
        StateListDrawable drawable = UiUtils.createStateDrawable(
                new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_enabled}},
                new int[] {0xff8A8888, 0xff6E6C6D});
        // Both state sets match here. The pressed one was added first, and StateListDrawable picks
        // the first set the current state satisfies.
        drawable.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(0xff8A8888, ((ColorDrawable) drawable.getCurrent()).getColor());
        // Without pressed, only the enabled set matches.
        drawable.setState(new int[] {android.R.attr.state_enabled});
        assertEquals(0xff6E6C6D, ((ColorDrawable) drawable.getCurrent()).getColor());
    }
}
