/*
 * Shows a notice with three titles and OK and Cancel buttons, passing each press to the listener
 * given at construction; it does not show itself, so the caller must call show().
 */
package com.privedex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;

public class LockScreenNoticeDialog extends Dialog {
    private Activity mContext;
    /**
     * Must not be null, since both click handlers call it without checking.
     */
    private OnDialogClickListener mOnDialogClickListener;

    public LockScreenNoticeDialog(Activity context, OnDialogClickListener listener) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
        mOnDialogClickListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_lock_notice);

        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOK = findViewById(R.id.btOK);
        TextView title_1 = findViewById(R.id.title_1);
        TextView title_2 = findViewById(R.id.title_2);
        TextView title_3 = findViewById(R.id.title_3);

        // Re-reads each title's layout text and parses it as HTML, so markup in that text renders
        // as formatting instead of literal tags.
        title_1.setText(Html.fromHtml(title_1.getText().toString()));
        title_2.setText(Html.fromHtml(title_2.getText().toString()));
        title_3.setText(Html.fromHtml(title_3.getText().toString()));

        // Neither button dismisses the dialog; closing it, if wanted, is up to the listener.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickListener.onCancel();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickListener.onConfirm();
            }
        });
    }

    public interface OnDialogClickListener {
        void onConfirm();
        void onCancel();
    }
}
