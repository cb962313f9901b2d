/*
 * Builds a fixed error prompt as a view tree: a full-size transparent RelativeLayout holding a
 * coloured title bar, a grey message area and a bottom row of two pressable text buttons, stacked
 * top to bottom by id-based RelativeLayout rules. The constructor copies the caller's dimension
 * array and applies padding, then runs the three build methods, which size everything by passing
 * those dimensions through UiUtils.toPixels with the stored window manager. Button clicks go to
 * whichever OnActionListener is set when the click happens. Getters hand out the text views so
 * callers can change the default texts and styles.
 */
package com.solvefen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ErrorPromptView extends RelativeLayout {
    private final String TAG = "LayoutDialogStyleB";

    /**
     * Callback for a button press; it takes no arguments, so which button fired is known only from
     * the setter that registered it.
     */
    public interface OnActionListener {
        public void onAction();
    }

    /**
     * These ids only need to be unique among this layout's children: the message area is placed
     * below id 1 and the bottom bar below id 2.
     */
    private static final int ID_TITLE_BAR = 1;
    private static final int ID_UI_MESSAGE = 2;

    /**
     * Dimension slots: 0 to 2 are left, top and right padding; 3 is title bar height; 4 is title
     * text left margin; 5 is message area height; 6 to 9 are message text margins left, top, right
     * and bottom; 10 is bottom bar height.
     */
    private int[] dimensions = new int[11];

    private WindowManager windowManager = null;
    private RelativeLayout titleBar = null;
    private RelativeLayout messageContainer = null;
    private RelativeLayout bottomContainer = null;

    private LinearLayout buttonRow = null;

    private TextView titleText = null;
    private TextView messageText = null;
    private TextView confirmButton = null;
    private TextView cancelButton = null;

    private OnActionListener confirmListener = null;
    private OnActionListener cancelListener = null;

    public ErrorPromptView(WindowManager manager, Context context,
            int[] dim) {
        super(context);

        Log.e(TAG, "LayoutDownloadErrorDialog() is called...");
        // dim may be shorter than 11, which leaves the later slots at zero, but a longer array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < dim.length; i++) {
            dimensions[i] = dim[i];
        }

        // Must be set before the build calls below, because every size they compute passes it to
        // UiUtils.toPixels.
        windowManager = manager;
        // initial layout setting
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = LayoutParams.FILL_PARENT;
        layoutParams.width = LayoutParams.FILL_PARENT;
        setLayoutParams(layoutParams);
        // Alpha 0 makes the root see-through, so only the three coloured sections are drawn; the
        // bottom padding is 0 so the button bar reaches the lower edge.
        setBackgroundColor(0x00ffffff);
        setPadding(UiUtils.toPixels(windowManager, dimensions[0]),
                UiUtils.toPixels(windowManager, dimensions[1]),
                UiUtils.toPixels(windowManager, dimensions[2]), 0);

        buildTitleBar();
        buildMessage();
        buildBottomBar();
    }

    private void buildBottomBar() {
        Log.e(TAG, "setBottom()...start");

        bottomContainer = new RelativeLayout(getContext());
        bottomContainer.setBackgroundColor(Color.WHITE);
        LayoutParams bottomLayoutParams = new LayoutParams(0, 0);
        bottomLayoutParams.height = UiUtils.toPixels(windowManager,
                dimensions[10]);
        bottomLayoutParams.width = LayoutParams.FILL_PARENT;
        bottomLayoutParams.addRule(RelativeLayout.BELOW, ID_UI_MESSAGE);

        buttonRow = new LinearLayout(getContext());
        buttonRow.setBackgroundColor(0xffc3c3c3);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        // The row fills the bottom container, and its light grey background is what shows through
        // the 1-pixel transparent separator between the buttons.
        buttonRowLayoutParams.height = LayoutParams.FILL_PARENT;
        buttonRowLayoutParams.width = LayoutParams.FILL_PARENT;
        bottomContainer.addView(buttonRow, buttonRowLayoutParams);

        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setClickable(true);

        // Pressed is listed before enabled because a pressed button is also enabled; with
        // first-match state lookup the pressed colour would otherwise never show.
        StateListDrawable confirmButtonBackground = UiUtils
                .createStateDrawable(new int[][] {
                        { android.R.attr.state_pressed },
                        { android.R.attr.state_enabled } }, new int[] {
                        0xff8A8888, 0xff6E6C6D });
        confirmButton.setBackgroundDrawable(confirmButtonBackground);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read when the click happens, so a listener set after construction
                // still works, and with none set the tap does nothing.
                if (confirmListener != null) {
                    confirmListener.onAction();
                }
            }
        });
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        confirmButtonLayoutParams.height = LayoutParams.FILL_PARENT;
        // Width 0 with weight 1 on both buttons splits what is left after the 1-pixel separator
        // evenly: a 401-pixel row gives each button 200 pixels.
        confirmButtonLayoutParams.width = 0;
        confirmButtonLayoutParams.weight = 1;
        confirmButton.setText("立即升级");
        confirmButton.setTextSize(20);
        confirmButton.setTextColor(Color.WHITE);
        buttonRow.addView(confirmButton, confirmButtonLayoutParams);

        View separator = new View(getContext());
        separator.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        separatorLayoutParams.height = LayoutParams.FILL_PARENT;
        // A raw pixel count, not passed through UiUtils.toPixels like the other sizes.
        separatorLayoutParams.width = 1;
        buttonRow.addView(separator, separatorLayoutParams);

        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setClickable(true);

        StateListDrawable cancelButtonBackground = UiUtils.createStateDrawable(
                new int[][] { { android.R.attr.state_pressed },
                        { android.R.attr.state_enabled } }, new int[] {
                        0xff8A8888, 0xff6E6C6D });
        cancelButton.setBackgroundDrawable(cancelButtonBackground);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onAction();
                }
            }
        });
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        cancelButtonLayoutParams.height = LayoutParams.FILL_PARENT;
        cancelButtonLayoutParams.width = 0;
        cancelButtonLayoutParams.weight = 1;
        cancelButton.setText("取消");
        cancelButton.setTextSize(20);
        cancelButton.setTextColor(Color.WHITE);
        buttonRow.addView(cancelButton, cancelButtonLayoutParams);

        addView(bottomContainer, bottomLayoutParams);

    }

    private void buildTitleBar() {

        Log.e(TAG, "setTitleBar()...start");
        titleBar = new RelativeLayout(getContext());
        // The message area's BELOW rule points at this id; without it that rule would not find the
        // title bar.
        titleBar.setId(ID_TITLE_BAR);
        titleBar.setBackgroundColor(0xff015CAB);
        LayoutParams titleBarLayout = new LayoutParams(0, 0);
        titleBarLayout.height = UiUtils.toPixels(windowManager, dimensions[3]);
        titleBarLayout.width = LayoutParams.FILL_PARENT;
        titleBarLayout.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        titleText = new TextView(getContext());
        LayoutParams titleTextLayout = new LayoutParams(0, 0);
        titleTextLayout.height = LayoutParams.WRAP_CONTENT;
        titleTextLayout.width = LayoutParams.WRAP_CONTENT;
        // The left margin comes from slot 4, while the top margin is a constant 10 passed through
        // the same conversion.
        titleTextLayout.setMargins(UiUtils.toPixels(windowManager, dimensions[4]),
                UiUtils.toPixels(windowManager, 10), 0, 0);
        titleTextLayout.addRule(RelativeLayout.ALIGN_RIGHT, -1);
        titleText.setText("下载出错");
        titleText.setTextSize(24);
        titleText.setTextColor(Color.WHITE);

        addView(titleBar, titleBarLayout);
        titleBar.addView(titleText, titleTextLayout);

    }

    private void buildMessage() {
        messageContainer = new RelativeLayout(getContext());
        messageContainer.setId(ID_UI_MESSAGE);
        messageContainer.setBackgroundColor(0xffdbdbdb);
        LayoutParams contentLayoutParams = new LayoutParams(0, 0);
        contentLayoutParams.height = UiUtils.toPixels(windowManager,
                dimensions[5]);
        contentLayoutParams.width = LayoutParams.FILL_PARENT;
        contentLayoutParams.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);

        messageText = new TextView(getContext());
        LayoutParams messageTextParams = new LayoutParams(0, 0);
        messageTextParams.height = LayoutParams.WRAP_CONTENT;
        messageTextParams.width = LayoutParams.WRAP_CONTENT;
        // Slots 6 to 9 give this text's left, top, right and bottom margins inside the message
        // area.
        messageTextParams.setMargins(
                UiUtils.toPixels(windowManager, dimensions[6]),
                UiUtils.toPixels(windowManager, dimensions[7]),
                UiUtils.toPixels(windowManager, dimensions[8]),
                UiUtils.toPixels(windowManager, dimensions[9]));
        messageTextParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
        messageText.setText("中国移动话费支付服务下载出错，请检查网络后重试。");
        messageText.setTextSize(16);
        messageText.setTextColor(0xff323232);
        addView(messageContainer, contentLayoutParams);
        messageContainer.addView(messageText, messageTextParams);
    }

    // 立即升级 onclick
    public void setConfirmListener(OnActionListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    // 取消 onclick
    public void setCancelListener(OnActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getMessageText() {
        return messageText;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

}
