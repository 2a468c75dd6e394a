package com.wellero.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.wellero.R;

/**
 * The app's confirm dialog: a title, a message, OK and Cancel. OK closes the dialog before telling
 * the listener; Cancel leaves closing to the listener (its caller dismisses it through
 * Helper.customSimpleMessageDialog1).
 */
public class CustomSimpleMessageDialog1 extends Dialog {

    public interface SimpleDialogOnClickListener1 {
        void onOkayButtonClick();

        void onCancelButtonClick();
    }

    public CustomSimpleMessageDialog1(Context context, SimpleDialogOnClickListener1 listener, String title, String message, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_simple_message_1);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(message);
        findViewById(R.id.txt_dialog_ok).setOnClickListener(v -> {
            dismiss();
            listener.onOkayButtonClick();
        });
        findViewById(R.id.txt_dialog_cancel).setOnClickListener(v -> listener.onCancelButtonClick());
    }
}
