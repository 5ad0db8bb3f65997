package com.privedex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.util.AppUtils;

/**
 * Tells the user that the app goes on under a new package (remote "new_package_name") and opens
 * its store page. Reuses the rate layout: btExit closes, btRate opens the store.
 */
public class NewPackageDialog extends Dialog {

    public NewPackageDialog(final Context context, final String packageName) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.tvRateTitle)).setText(context.getString(R.string.str_new_package_title));
        ((TextView) findViewById(R.id.tvRateContent)).setText(context.getString(R.string.str_new_package_content));
        TextView btCancel = findViewById(R.id.btExit);
        TextView btInstall = findViewById(R.id.btRate);
        btCancel.setText(context.getString(R.string.str_cancel));
        btInstall.setText(context.getString(R.string.str_install));
        findViewById(R.id.btNever).setVisibility(View.GONE);

        btInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUtils.viewLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
