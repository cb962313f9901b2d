/*
 * Wraps one of two prompt views in an Android Dialog: the style number picks which view is built
 * and set as content, and the dialog relays that view's button presses to its own per-style
 * listeners. Dialog-level listeners are read when a press happens, so they can be set before or
 * after construction. Key-up events are also reported to an optional KeyUpListener before normal
 * Dialog handling.
 */
package com.solvefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;

public class UpdateDialog extends Dialog {
    private final String TAG = "SafDialog";

    public interface StyleAListener {
        public void onAction();
    }

    public interface StyleBListener {
        public void onAction();
    }

    public interface KeyUpListener {
        public boolean onKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * Style 1 builds UpgradePromptView and style 2 builds ErrorPromptView; any other value leaves
     * the dialog with no content view and both view fields null.
     */
    private static final int STYLEADIALOG = 1;
    private static final int STYLEBDIALOG = 2;

    private StyleAListener styleAConfirmListener = null;
    private StyleAListener styleACancelListener = null;
    private StyleBListener styleBCancelListener = null;
    private StyleBListener styleBConfirmListener = null;

    private UpgradePromptView styleAView;
    private ErrorPromptView styleBView;

    private Activity activity = null;

    private KeyUpListener keyUpListener = null;

    /**
     * Sized to match the two views' own dimension arrays of 12 and 11 slots.
     */
    private int[] dimensionsA = new int[12];
    private int[] dimensionsB = new int[11];

    public UpdateDialog(Activity activity, int theme, int style,
            int[] dimA, int[] dimB) {
        super(activity, theme);
        setCancelable(true);
        setOnCancelListener(null);
        // Assigned before createDialogStyle runs, because that method calls
        // activity.getWindowManager().
        this.activity = activity;
        createDialogStyle(style, dimA, dimB);
    }

    public void createDialogStyle(int style, int[] dimA, int[] dimB) {

        // Both arrays are copied whatever the style, so both must be non-null and at most 12 and
        // 11 long, or this throws; each view then copies the values again into its own array.
        for (int i = 0; i < dimA.length; i++) {
            dimensionsA[i] = dimA[i];
        }
        for (int i = 0; i < dimB.length; i++) {
            dimensionsB[i] = dimB[i];
        }

        switch (style) {

        case STYLEADIALOG:
            Log.e(TAG, "DIALOG A is create...");
            // A repeat call builds a fresh view and setContentView swaps it in; the relays below
            // are registered on that new view.
            styleAView = new UpgradePromptView(activity.getWindowManager(),
                    getContext(), dimensionsA);
            this.setContentView(styleAView);

            styleAView
                    .setCancelListener(new UpgradePromptView.OnActionListener() {

                        @Override
                        public void onAction() {
                            if (styleACancelListener != null) {
                                styleACancelListener.onAction();
                            }
                        }
                    });

            styleAView
                    .setConfirmListener(new UpgradePromptView.OnActionListener() {

                        @Override
                        public void onAction() {
                            if (styleAConfirmListener != null) {
                                styleAConfirmListener.onAction();
                            }
                        }
                    });
            break;

        case STYLEBDIALOG:
            Log.e(TAG, "DIALOG B is create...");

            styleBView = new ErrorPromptView(activity.getWindowManager(),
                    getContext(), dimensionsB);
            this.setContentView(styleBView);

            styleBView
                    .setCancelListener(new ErrorPromptView.OnActionListener() {

                        @Override
                        public void onAction() {
                            if (styleBCancelListener != null) {
                                styleBCancelListener.onAction();
                            }
                        }
                    });
            styleBView.
                    setConfirmListener(new ErrorPromptView.OnActionListener() {

                        @Override
                        public void onAction() {
                            if (styleBConfirmListener != null) {
                                styleBConfirmListener.onAction();
                            }
                        }
                    });
            break;

        default:
            break;

        }
    }

    public void setKeyUpListener(KeyUpListener keyUpListener) {
        this.keyUpListener = keyUpListener;
    }

    public void setStyleAConfirmListener(StyleAListener styleAConfirmListener) {
        this.styleAConfirmListener = styleAConfirmListener;
    }

    public void setStyleBConfirmListener(StyleBListener styleBConfirmListener) {
        this.styleBConfirmListener = styleBConfirmListener;

    }

    public void setStyleACancelListener(StyleAListener styleACancelListener) {
        this.styleACancelListener = styleACancelListener;
    }

    public void setStyleBCancelListener(StyleBListener styleBCancelListener) {
        this.styleBCancelListener = styleBCancelListener;
    }

    /**
     * Only valid after style 1 was built; for other styles styleAView is null and this throws
     * NullPointerException.
     */
    public boolean isRemindChecked() {
        return styleAView.isRemindChecked();
    }

    public UpgradePromptView getStyleAView() {
        return styleAView;
    }

    public ErrorPromptView getStyleBView() {
        return styleBView;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The listener is told first, but its boolean result is not used: the return value always
        // comes from Dialog.onKeyUp.
        if (keyUpListener != null) {
            keyUpListener.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

}
