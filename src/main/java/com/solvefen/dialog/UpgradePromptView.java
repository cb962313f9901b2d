/*
 * Builds an upgrade prompt as a view tree: a full-size transparent RelativeLayout with a coloured
 * title bar, a grey message area holding a vertical stack of texts and a checkbox, and a bottom
 * row of two pressable text buttons. All sizing comes from a 12-slot dimension array passed
 * through UiUtils.toPixels. applyDimensions both stores those values and rebuilds every child, so
 * the layout can be resized after construction. Button presses go to the OnActionListener set when
 * the click happens, and the checkbox state is mirrored into a field that isRemindChecked reports.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UpgradePromptView extends RelativeLayout {
    private final String TAG = "LayoutDialogStyleA";

    public interface OnActionListener {
        public void onAction();
    }

    /**
     * These ids are only unique among this layout's children: the message area sits below id 1 and
     * the bottom bar below id 2.
     */
    private static final int ID_TITLE_BAR = 1;
    private static final int ID_UI_MESSAGE = 2;

    /**
     * Slots: 0 to 2 are left, top and right padding; 3 is title bar height; 4 is message area
     * height; 5 to 7 are message text left, top and right padding; 8 is top padding of the ask and
     * hint texts; 9 is checkbox left margin; 10 is checkbox left padding; 11 is bottom bar height.
     */
    private int[] dimensions = new int[12];

    private WindowManager windowManager = null;
    private RelativeLayout titleBar = null;
    private RelativeLayout messageContainer = null;
    private RelativeLayout bottomContainer = null;

    private LinearLayout messageLayout = null;
    private LinearLayout buttonRow = null;

    private TextView titleText = null;
    private TextView messageText = null;
    private TextView askText = null;
    private TextView hintText = null;
    private TextView confirmButton = null;
    private TextView cancelButton = null;
    private CheckBox remindCheckBox = null;
    /**
     * Kept in step by the checkbox listener, so it reflects only changes made after that listener
     * was attached.
     */
    private boolean remindChecked = false;

    private OnActionListener confirmListener = null;
    private OnActionListener cancelListener = null;

    public UpgradePromptView(WindowManager manager, Context context,
            int[] dim) {
        super(context);
        Log.e(TAG, "LayoutUpdateDialog() is called...");
        // Set before applyDimensions, which needs it for every size conversion.
        windowManager = manager;
        applyDimensions(dim);
    }

    private void buildBottomBar() {
        Log.e(TAG, "setBottom()...start");

        bottomContainer = new RelativeLayout(getContext());
        bottomContainer.setBackgroundColor(Color.WHITE);
        LayoutParams bottomLayoutParams = new LayoutParams(0, 0);
        // Slot 11 sets the bar height, and the BELOW rule puts the bar under the message area.
        bottomLayoutParams.height = UiUtils.toPixels(windowManager,
                dimensions[11]);
        bottomLayoutParams.width = LayoutParams.FILL_PARENT;
        bottomLayoutParams.addRule(RelativeLayout.BELOW, ID_UI_MESSAGE);

        buttonRow = new LinearLayout(getContext());
        buttonRow.setBackgroundColor(0xffc3c3c3);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        // Fills the bottom container; its light grey background shows through the transparent
        // 1-pixel separator as a divider line.
        buttonRowLayoutParams.height = LayoutParams.FILL_PARENT;
        buttonRowLayoutParams.width = LayoutParams.FILL_PARENT;
        bottomContainer.addView(buttonRow, buttonRowLayoutParams);

        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setClickable(true);

        // Pressed comes before enabled because a pressed button is also enabled; with first-match
        // lookup the pressed colour would otherwise be hidden.
        StateListDrawable confirmButtonBackground = UiUtils
                .createStateDrawable(new int[][] {
                        { android.R.attr.state_pressed },
                        { android.R.attr.state_enabled } }, new int[] {
                        0xff8A8888, 0xff6E6C6D });
        confirmButton.setBackgroundDrawable(confirmButtonBackground);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after construction or after a rebuild is
                // used; with none set the press is ignored.
                if (confirmListener != null) {
                    confirmListener.onAction();
                }
            }
        });
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        confirmButtonLayoutParams.height = LayoutParams.FILL_PARENT;
        // Width 0 and weight 1 on both buttons share what is left after the separator: in a
        // 401-pixel row each button gets 200 pixels.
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
        // A raw pixel count, unlike the converted sizes elsewhere.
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
        // Both margins are constants (22 and 10) passed through UiUtils.toPixels, so no dimension
        // slot moves the title text.
        titleTextLayout.setMargins(UiUtils.toPixels(windowManager, 22),
                UiUtils.toPixels(windowManager, 10), 0, 0);
        titleTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleText.setText("下载出错");
        titleText.setTextSize(24);
        titleText.setTextColor(Color.WHITE);

        addView(titleBar, titleBarLayout);
        titleBar.addView(titleText, titleTextLayout);
    }

    private void buildMessage() {
        Log.e(TAG, "setMessage()...start");
        messageContainer = new RelativeLayout(getContext());
        messageContainer.setId(ID_UI_MESSAGE);
        messageContainer.setBackgroundColor(0xffdbdbdb);

        LayoutParams contentLayoutParams = new LayoutParams(0, 0);
        contentLayoutParams.height = UiUtils.toPixels(windowManager,
                dimensions[4]);
        contentLayoutParams.width = LayoutParams.FILL_PARENT;
        // Slot 4 fixes the area height, and the children added below split it by weight.
        contentLayoutParams.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);

        messageLayout = new LinearLayout(getContext());
        messageLayout.setBackgroundColor(0xffdbdbdb);

        messageLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        contentLinearLayoutParams.height = LayoutParams.FILL_PARENT;
        contentLinearLayoutParams.width = LayoutParams.FILL_PARENT;

        messageContainer.addView(messageLayout, contentLinearLayoutParams);

        messageText = new TextView(getContext());

        LinearLayout.LayoutParams messageTextLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        messageTextLayoutParams.width = LayoutParams.FILL_PARENT;
        messageTextLayoutParams.height = 0;
        // Heights of 0 with weights 25, 25, 22 and 22 split the area among the visible children. A
        // GONE child is skipped, so with the hint hidden the total is 72 and a 144-pixel area
        // gives 50, 50 and 44 pixels.
        messageTextLayoutParams.weight = 25;

        messageText.setText("您手机上的中国移动支付服务有新版本（大小：100KB）可供升级。");
        messageText.setTextSize(16);
        messageText.setTextColor(0xff323232);
        // Slots 5 to 7 give left, top and right padding; the bottom padding is always 0.
        messageText.setPadding(
                UiUtils.toPixels(windowManager, dimensions[5]),
                UiUtils.toPixels(windowManager, dimensions[6]),
                UiUtils.toPixels(windowManager, dimensions[7]),
                UiUtils.toPixels(windowManager, 0));
        messageLayout.addView(messageText, messageTextLayoutParams);

        askText = new TextView(getContext());

        LinearLayout.LayoutParams askTextLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        askTextLayoutParams.width = LayoutParams.FILL_PARENT;
        askTextLayoutParams.height = 0;
        askTextLayoutParams.weight = 25;

        askText.setText("升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？");
        askText.setTextSize(16);
        askText.setTextColor(0xff323232);
        // Left and right padding are a fixed 18; only the top uses slot 8, which the hint text
        // shares.
        askText.setPadding(UiUtils.toPixels(windowManager, 18),
                UiUtils.toPixels(windowManager, dimensions[8]),
                UiUtils.toPixels(windowManager, 18),
                UiUtils.toPixels(windowManager, 0));
        messageLayout.addView(askText, askTextLayoutParams);

        remindCheckBox = new CheckBox(getContext());
        LinearLayout.LayoutParams remindCheckBoxLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        remindCheckBoxLayoutParams.width = LayoutParams.WRAP_CONTENT;
        // The width wraps its content and the left offset comes from slot 9; its vertical share is
        // a weight of 22, the same as the hint text.
        remindCheckBoxLayoutParams.leftMargin = UiUtils.toPixels(windowManager,
                dimensions[9]);
        remindCheckBoxLayoutParams.height = 0;
        remindCheckBoxLayoutParams.weight = 22;
        remindCheckBox.setTextSize(16);
        remindCheckBox.setTextColor(0xff015CAD);
        remindCheckBox.setText("不再提醒");
        // Set before the change listener is attached, so it does not reach that listener; the
        // field already starts false to match.
        remindCheckBox.setChecked(false);
        remindCheckBox.setPadding(
                UiUtils.toPixels(windowManager, dimensions[10]), 0, 0, 0);

        remindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // The only place remindChecked changes; isRemindChecked reads this field, not the
                // box.
                remindChecked = isChecked;
                Log.e(TAG, "sCheckValue:" + remindChecked);

            }
        });
        messageLayout.addView(remindCheckBox, remindCheckBoxLayoutParams);

        hintText = new TextView(getContext());

        LinearLayout.LayoutParams hintTextLayoutParams = new LinearLayout.LayoutParams(
                0, 0);
        hintTextLayoutParams.width = LayoutParams.FILL_PARENT;
        hintTextLayoutParams.height = 0;
        hintTextLayoutParams.weight = 22;

        hintText.setText("您需要升级此版本才能使用支付服务");
        hintText.setTextSize(16);
        hintText.setTextColor(0xff015CAD);
        hintText.setPadding(UiUtils.toPixels(windowManager, 18),
                UiUtils.toPixels(windowManager, dimensions[8]),
                UiUtils.toPixels(windowManager, 18),
                UiUtils.toPixels(windowManager, 0));
        // Starts GONE, so it takes no space and its weight of 22 is left out; making it visible
        // through getHintText() adds that share back, for a total of 94.
        hintText.setVisibility(View.GONE);
        messageLayout.addView(hintText, hintTextLayoutParams);

        addView(messageContainer, contentLayoutParams);

    }

    // 立即升级 onclick
    public void setConfirmListener(OnActionListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    // 取消 onclick
    public void setCancelListener(OnActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void applyDimensions(int[] dimensions) {
        // custom dimensions
        for (int i = 0; i < dimensions.length; i++) {
            // this.dimensions is the field, shadowed by the parameter. The array is reused between
            // calls, so a shorter argument keeps earlier values, or zeros on the first call, in
            // the remaining slots. An argument longer than 12 throws
            // ArrayIndexOutOfBoundsException.
            this.dimensions[i] = dimensions[i];
        }

        // initial layout setting
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = LayoutParams.FILL_PARENT;
        layoutParams.width = LayoutParams.FILL_PARENT;
        setLayoutParams(layoutParams);
        // Alpha 0 makes the root see-through; the bottom padding is 0 so the buttons reach the
        // lower edge.
        setBackgroundColor(0x00ffffff);
        setPadding(UiUtils.toPixels(windowManager, this.dimensions[0]),
                UiUtils.toPixels(windowManager, this.dimensions[1]),
                UiUtils.toPixels(windowManager, this.dimensions[2]), 0);

        // A second call replaces the views that the first one built.
        removeAllViews();
        // Each build replaces the child fields, so views fetched earlier through the getters
        // belong to the removed tree; listeners stay set because the new buttons read the same
        // fields.
        buildTitleBar();
        buildMessage();
        buildBottomBar();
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

    public CheckBox getRemindCheckBox() {
        return remindCheckBox;
    }

    /**
     * Returns the hidden hint text, which is the only handle callers have for showing it.
     */
    public TextView getHintText() {
        return hintText;
    }

    public boolean isRemindChecked() {
        return remindChecked;
    }
}
