/*
 * Builds and at once shows a rate-the-app prompt as an overlay window. Exit only closes it; Never
 * and Rate both store RATED as true through AppPreferencesUtils, and Rate also opens the app's own
 * store page and shows a thank-you toast.
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevel.controlcenter.R;
import com.privedex.SmartApplication;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.util.ToastUtils;
import com.privedex.util.Utils;

public class ExitDialog extends Dialog {

    /**
     * Preference key set to true once the user picks Never or Rate; Exit leaves it unchanged.
     */
    public static final String RATED = "is_rate";
    private Context mContext;
    private SmartApplication mApp;

    public ExitDialog(final Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
        mApp = (SmartApplication) context.getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Uses TYPE_SYSTEM_ALERT when Utils.isAndroid26() is false and TYPE_APPLICATION_OVERLAY
        // otherwise; both overlay types need the draw-over-other-apps permission, or adding the
        // window fails when show() runs.
        if (!Utils.isAndroid26()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        setContentView(R.layout.dialog_rate);
        setCanceledOnTouchOutside(true);

        TextView btExit = findViewById(R.id.btExit);
        TextView btNever = findViewById(R.id.btNever);
        TextView btRate = findViewById(R.id.btRate);

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferencesUtils.getInstance(context).setBoolean(RATED, true);
                dismiss();
            }
        });

        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pName = context.getPackageName();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
                // NEW_TASK is needed because the context may not be an activity, and starting an
                // activity from a non-activity context without it throws.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
                AppPreferencesUtils.getInstance(context).setBoolean(RATED, true);
                ToastUtils.showToast(context, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                dismiss();
            }
        });

        // Shown at the end of construction, so callers only need to create the dialog.
        show();
    }
}
