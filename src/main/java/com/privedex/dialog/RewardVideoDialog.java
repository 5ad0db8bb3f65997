/*
 * Offers two ways forward, watching a reward video or upgrading, each handed to MainActivity; the
 * caller must call show().
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;

public class RewardVideoDialog extends Dialog {
    private MainActivity mContext;

    public RewardVideoDialog(MainActivity context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_reward_video);
        setCanceledOnTouchOutside(true);
        // Back press and outside taps close it without calling the activity.
        setCancelable(true);

        // The shared layout ids are reused: btExit becomes the upgrade button and btRate the
        // watch-video button.
        TextView btUpgrade = findViewById(R.id.btExit);
        TextView btWatchVideo = findViewById(R.id.btRate);

        // Both buttons dismiss first, then hand off to the activity.
        btWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.showRewardVideoAd();
            }
        });

        btUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.onUpgradeAppButtonClicked(v);
            }
        });
    }
}
