/*
 * Wraps a platform Dialog laid out by dialog_message. initMessageView builds it and routes taps on
 * the message and on the two buttons to content, click and cancel. initMessageView must run before
 * showDialog or closeDialog, because only it assigns dialog. Calling it again replaces the dialog.
 */
package com.company.community.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.company.community.R;

/**
 * A dialog with a title, a message and two buttons.
 */
public class MessageDialog {
    private Dialog dialog;

    public interface onDialogClickListener {
        void click(View view);

        void cancel(View view);

        void content(View view);
    }

    public void initMessageView(Context context, String title, String message, String ok, String cancel,
                                onDialogClickListener listener) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_message);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        tv_message.setText(message);
        tv_message.setOnClickListener(listener::content);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_ok.setText(ok);
        // Neither button closes the dialog, so the listener must call closeDialog.
        tv_ok.setOnClickListener(listener::click);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setText(cancel);
        tv_cancel.setOnClickListener(listener::cancel);
    }

    public void showDialog() {
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }
}
