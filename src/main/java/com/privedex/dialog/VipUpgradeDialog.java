/*
 * Offers a VIP upgrade: Upgrade closes the dialog and passes the clicked view to MainActivity's
 * upgrade handler, while Cancel only closes it. Unlike SaveWallpaperDialog it does not show
 * itself, so the caller must call show().
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;

public class VipUpgradeDialog extends Dialog {
    private MainActivity mContext;

    /**
     * themeResId goes to Dialog unchanged, so the caller picks the style, unlike the dialogs here
     * that fix a Holo theme.
     */
    public VipUpgradeDialog(MainActivity context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Shares dialog_rate with the rate prompt; every text is replaced in code, with btExit
        // becoming Cancel and btRate Upgrade.
        setContentView(R.layout.dialog_rate);
        setCanceledOnTouchOutside(true);

        TextView txtTitle = findViewById(R.id.tvRateTitle);
        TextView txtContent = findViewById(R.id.tvRateContent);
        TextView btCancel = findViewById(R.id.btExit);
        TextView btUpgrade = findViewById(R.id.btRate);

        txtTitle.setText(mContext.getString(R.string.str_vip_upgrade));
        txtContent.setText(mContext.getString(R.string.str_vip_content));
        btCancel.setText(mContext.getString(R.string.str_cancel));
        btUpgrade.setText(mContext.getString(R.string.str_upgrade));

        btUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.onUpgradeAppButtonClicked(v);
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
