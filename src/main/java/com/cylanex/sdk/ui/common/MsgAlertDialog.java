/*
 * Shows a title and a message with an optional cancel button and a confirm button, all configured
 * through a Builder. The Builder's show creates the dialog, attaches itself and displays it.
 * initView reads every setting from that builder, so settings must be made before show. Cancel
 * only closes the dialog; confirm closes it and then runs the listener.
 */
package com.cylanex.sdk.ui.common;

import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cylanex.sdk.core.base.BaseDialogFragment;

/** An alert with a title, a message, a cancel button and a confirm button. Either button closes it. */
public class MsgAlertDialog extends BaseDialogFragment {

    /**
     * Defaults to an empty builder, so a dialog created any other way shows no title or message
     * and shows the cancel button.
     */
    private Builder builder = new Builder();

    @Override
    protected String getLayoutResName() {
        return "yc_dialog_msg_alert";
    }

    @Override
    protected String dialogStyle() {
        return "YCSDK.AppTheme.ThemeOverlay.Transparent.AlertDialog";
    }

    @Override
    protected void initView(View view) {
        // false blocks both the back key and outside touches, because the fragment's setting
        // governs its dialog.
        setCancelable(builder.cancelable);
        TextView title = findViewById(view, "yc_msg_title");
        TextView message = findViewById(view, "yc_msg_message");
        TextView cancel = findViewById(view, "yc_msg_cancel");
        TextView confirm = findViewById(view, "yc_msg_confirm");
        title.setText(builder.title);
        message.setText(builder.message);
        cancel.setVisibility(builder.cancelButtonEnable ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        // A null confirm text keeps whatever label the layout defines.
        if (builder.confirmText != null) confirm.setText(builder.confirmText);
        confirm.setOnClickListener(v -> {
            // Dismissal is requested before the listener runs, so a listener that opens another
            // dialog does so after this one is already leaving.
            dismissAllowingStateLoss();
            if (builder.onConfirmListener != null) builder.onConfirmListener.onClick(v);
        });
    }

    public static class Builder {
        private String title;
        private String message;
        private boolean cancelable = true;
        private boolean cancelButtonEnable = true;
        private String confirmText;
        private View.OnClickListener onConfirmListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelButtonEnable(boolean cancelButtonEnable) {
            this.cancelButtonEnable = cancelButtonEnable;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        /**
         * Sets the button label along with the listener; the one-argument overload leaves the
         * label unchanged.
         */
        public Builder setOnConfirmListener(String buttonText, View.OnClickListener listener) {
            this.confirmText = buttonText;
            this.onConfirmListener = listener;
            return this;
        }

        public MsgAlertDialog show(FragmentManager fm) {
            return show(fm, "MsgAlertDialog");
        }

        /**
         * This package-private overload lets callers in the package choose the fragment tag; the
         * public one uses "MsgAlertDialog".
         */
        MsgAlertDialog show(FragmentManager fm, String tag) {
            MsgAlertDialog dialog = new MsgAlertDialog();
            dialog.builder = this;
            dialog.showDialog(fm, tag);
            return dialog;
        }
    }
}
