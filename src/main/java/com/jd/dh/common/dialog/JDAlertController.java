/*
 * Drives one fixed dialog layout on behalf of a host dialog. Callers first store the title,
 * message, button text and click actions, then installContent sets the layout on the window and
 * binds each view from the stored values. JDAlertParams collects builder values, and its apply
 * method copies them in. A button click resolves to a stored Message that ButtonHandler passes to
 * the caller's DialogInterface.OnClickListener, and a second queued message then dismisses the
 * dialog. setupButtons and setupContent read the stored values only once, so setButton and
 * setMessage must be called before installContent; setTitle also updates a title view that is
 * already bound.
 */
package com.jd.dh.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jd.dh.common.R;

import java.lang.ref.WeakReference;

public class JDAlertController {

    /**
     * Window of the host dialog; the layout is set on it and every view is looked up from it.
     */
    protected final Window mWindow;

    private CharSequence mTitle;

    protected CharSequence mMessage;

    private TextView mTitleView;

    private TextView mMessageView;

    private TextView mButtonPositive;//底部按钮（两个按钮时--操作按钮）

    private TextView mButtonNegative;//底部按钮（两个按钮时--解释按钮）

    private TextView mButtonNeutral;

    private CharSequence mButtonPositiveText;

    private CharSequence mButtonNegativeText;

    private CharSequence mButtonNeutralText;

    /**
     * Click templates for each button; a null template means a click only dismisses the dialog.
     */
    private Message mButtonPositiveMessage;

    private Message mButtonNegativeMessage;

    private Message mButtonNeutralMessage;

    private final Context mContext;

    private final DialogInterface mDialogInterface;

    /**
     * ButtonHandler calls Handler's no-argument constructor, so it binds to the constructing
     * thread's Looper, and click callbacks and the dismiss run on that thread.
     */
    private Handler mHandler;

    private View mView;

    private int mViewLayoutResId;


    protected JDAlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mHandler = new ButtonHandler(di);

        // requestFeature must run before any content is added to the window, which is why it
        // happens here rather than in installContent; with the window's own title bar removed,
        // tv_title in the layout is the only title.
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    public static final JDAlertController create(Context context, DialogInterface di,
                                                 Window window) {
        return new JDAlertController(context, di, window);
    }

    /**
     * Call once, after the setters: it sets the layout and then binds the title, message and
     * buttons, in that order, from the stored fields.
     */
    public void installContent() {
        final int contentView = selectContentView();
        mWindow.setContentView(contentView);
        setupView();
    }

    private int selectContentView() {
        return R.layout.common_dialog_jd_alert_two_button;
    }

    /**
     * Works before or after installContent: before, only the field is stored; after, the bound
     * view is updated too, and it is hidden for null or empty text.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            if (TextUtils.isEmpty(mTitle)) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(mTitle);
            }
        }
    }

    /**
     * Only stores the message, which is shown when setupContent runs, so a call after
     * installContent changes nothing on screen.
     */
    private void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessage != null) {
            mMessage = message;
        }
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked. You only need to
     * pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     * @param msg         The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // A listener is wrapped in a Message on mHandler, with what set to the button constant and
        // obj set to the listener, which is the shape ButtonHandler.handleMessage expects; an
        // explicit msg takes precedence and any listener passed with it is ignored, and with both
        // null the button gets no click action.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        // A whichButton value that matches no case stores nothing.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                // fall through

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;
        }

    }

    private void setupView() {
        setupTitle();
        setupContent();
        setupButtons();
    }

    protected void setupTitle() {

        // Runs after setContentView, so tv_title must exist in the layout or the calls below throw
        // NullPointerException.
        mTitleView = (TextView) mWindow.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }
    }

    protected void setupContent() {
        mMessageView = (TextView) mWindow.findViewById(R.id.tv_message);
        mMessageView.setText(mMessage);
        // Only a SpannableStringBuilder message gets LinkMovementMethod, so that its clickable
        // spans respond to taps; other Spanned types are set as text without that handling.
        if (mMessage instanceof SpannableStringBuilder) {
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected void setupButtons() {
        mButtonPositive = (TextView) mWindow.findViewById(R.id.tv_positive);
        // The listener is attached even when the button is hidden below; mButtonHandler compares
        // view identity to decide what a click does.
        mButtonPositive.setOnClickListener(mButtonHandler);

        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setVisibility(View.VISIBLE);
        }


        mButtonNegative = (TextView) mWindow.findViewById(R.id.tv_negative);
        View container = mWindow.findViewById(R.id.container_negative);
        View passDivider = mWindow.findViewById(R.id.throughDivider);
        mButtonNegative.setOnClickListener(mButtonHandler);

        //按钮只有按钮BUTTON_POSITIVE时，此时为一个按钮，文字为蓝色
        if (TextUtils.isEmpty(mButtonNegativeText)) {
            // Besides hiding the negative button, the single-button case hides its container,
            // removes the positive button's background and shows throughDivider.
            mButtonNegative.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            mButtonPositive.setBackground(null);
            mButtonPositive.setTextColor(Color.parseColor("#2A83E1"));
            passDivider.setVisibility(View.VISIBLE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shared by the positive and negative views; it compares the clicked view with each stored
     * button field to pick that button's message template.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Message m;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                // Message.obtain(Message) copies the template because the sent copy is recycled
                // after handling, which leaves the stored template reusable for later clicks.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            } else {
                m = null;
            }

            // A click with no stored message still reaches the dismiss below, so every click
            // closes the dialog.
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface)
                    .sendToTarget();
        }
    };

    /**
     * Builder-side holder of dialog values; the constructor defaults mCancelable to true and
     * fetches a LayoutInflater from the context.
     */
    public static class JDAlertParams {

        public CharSequence mTitle;

        public CharSequence mMessage;

        public boolean mCancelable;

        public DialogInterface.OnCancelListener mOnCancelListener;

        public DialogInterface.OnDismissListener mOnDismissListener;

        public DialogInterface.OnKeyListener mOnKeyListener;

        public DialogInterface.OnClickListener mOnClickListener;

        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;

        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;

        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;

        public int mViewCornerRadius;

        public final LayoutInflater mInflater;

        public final Context mContext;

        public JDAlertParams(Context context) {
            this.mContext = context;
            this.mCancelable = true;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Forwards the title, the message and each button whose text is non-null; a button with
         * text but a null listener ends up with a click that only dismisses. It must run before
         * installContent for the message and buttons to appear.
         */
        public void apply(JDAlertController dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }

            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }

            if (null != mPositiveButtonText) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null);
            }

            if (null != mNegativeButtonText) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null);
            }

            if (null != mNeutralButtonText) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null);
            }
        }


    }

    /**
     * Holds the dialog through a WeakReference, so a listener receives null as its dialog argument
     * if the dialog was collected before the message is handled.
     */
    private static final class ButtonHandler extends Handler {

        /**
         * The value 1 cannot collide with the button constants, which are -1, -2 and -3 in
         * DialogInterface.
         */
        private static final int MSG_DISMISS_DIALOG = 1;


        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    // The instanceof check ignores button-coded messages whose obj is not a
                    // listener.
                    if (msg.obj instanceof DialogInterface.OnClickListener) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    // The dismiss message carries the dialog strongly in obj, so dismissal does
                    // not depend on the weak mDialog.
                    if (msg.obj instanceof DialogInterface) {
                        ((DialogInterface) msg.obj).dismiss();
                    }
                    break;
            }
        }

    }
}
