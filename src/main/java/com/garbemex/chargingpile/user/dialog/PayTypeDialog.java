/*
 * Shows a picker dialog that lists strings on a wheel, pinned to the bottom of a full-window
 * frame, and reports the user's choice through a ClickListener. create calls the private
 * constructor, which builds the content with createUI, wraps it in a FrameLayout and configures
 * the Dialog window. show and dismiss simply pass through to that Dialog. On confirm, the
 * WheelView itself goes to listener.sure so the caller reads the selection. Either button closes
 * the dialog afterward.
 */
package com.garbemex.chargingpile.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garbemex.chargingpile.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class PayTypeDialog {

    private List<String>          mList;
    private Activity              mActivity;
    private Dialog                mDialog;
    @BindView(R.id.wheelView)
    WheelView<String> wheelView;
    private final ClickListener   listener;

    /**
     * Order matters here: mList must be assigned before createUI reads it, and createUI must run
     * before _initDialog because it fills wheelView and builds the content that the dialog hosts.
     */
    private PayTypeDialog(Activity context, List<String> list, ClickListener listener) {
        mActivity = context;
        this.listener = listener;
        this.mList = list;
        FrameLayout root = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(createUI(), params);
        _initDialog(root);
    }

    private void _initDialog(FrameLayout root) {
        mDialog = new Dialog(mActivity, R.style.NothingTheme) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        mDialog.setContentView(root);

        Window window = mDialog.getWindow();
        // Clearing both focus flags lets the dialog window take focus and work with the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.BOTTOM);
        // The window fills the screen, and the bottom gravity together with the slide-style
        // animation style places the content at the lower edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.Animations_Dialog_Share);
    }

    public static PayTypeDialog create(Activity activity, List<String> list, ClickListener listener) {
        PayTypeDialog dialog = new PayTypeDialog(activity, list, listener);
        return dialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public View createUI() {
        View mContentView = mActivity.getLayoutInflater().inflate(R.layout.dialog_wheelview, null);
        // Binding fills wheelView and attaches onClick to the sure and cancel buttons. Without it,
        // the wheel calls below would hit a null field.
        ButterKnife.bind(this, mContentView);

        wheelView.setWheelAdapter(new ArrayWheelAdapter(mActivity));
        wheelView.setSkin(WheelView.Skin.Holo);
        // The adapter and skin are set before the data, so the list is shown with the Holo look.
        // The selected row uses size 20 text and the other rows size 16.
        wheelView.setWheelData(mList);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        wheelView.setStyle(style);
        return mContentView;
    }

    @OnClick({ R.id.cancel, R.id.sure })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // The listener is optional. With a null listener the buttons still close the
                // dialog.
                if (listener != null) {
                    // The listener gets the wheel rather than a value, so it must read the current
                    // selection inside this call, before dismiss runs.
                    listener.sure(wheelView);
                }
                dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }

    public interface ClickListener {
        void cancel();

        void sure(WheelView wheel);
    }
}
