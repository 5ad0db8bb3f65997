/*
 * Reminds the user to grant a permission: OK asks MainActivity to check permissions again and
 * Cancel only closes. The caller must call show().
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;

public class PermissionDialog extends Dialog {
    private MainActivity mContext;

    public PermissionDialog(MainActivity context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_deactive);
        // Back press and outside taps are both turned off, so only the two buttons can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOK = findViewById(R.id.btOK);
        TextView txtTitle = findViewById(R.id.txtTitle);
        // Reuses the deactivate layout and replaces its title and button texts in code.
        txtTitle.setText(R.string.str_permission_remind);
        btOK.setText(android.R.string.ok);
        btCancel.setText(R.string.str_cancel);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.checkPermission();
                dismiss();
            }
        });
    }
}
