/*
 * Asks whether to save the wallpaper before leaving BackgroundActivity. Either button finishes the
 * activity, and only Save stores the wallpaper first. It is built from the rate layout with new
 * texts and shows itself as soon as it is constructed.
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.BackgroundActivity;

public class SaveWallpaperDialog extends Dialog {
    public SaveWallpaperDialog(final BackgroundActivity context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Reuses dialog_rate: btExit becomes Don't Save, greyed with text_disable, and btRate
        // becomes Save.
        setContentView(R.layout.dialog_rate);
        // An outside tap or back press closes only the dialog and leaves the activity open, unlike
        // both buttons.
        setCanceledOnTouchOutside(true);

        TextView txtTitle = findViewById(R.id.tvRateTitle);
        TextView txtContent = findViewById(R.id.tvRateContent);
        txtTitle.setText(context.getString(R.string.str_save_dialog_title));
        txtContent.setText(context.getString(R.string.str_save_dialog_content));

        TextView btDontSave = findViewById(R.id.btExit);
        TextView btSave = findViewById(R.id.btRate);

        btDontSave.setText(context.getString(R.string.str_dont_save));
        btDontSave.setTextColor(context.getResources().getColor(R.color.text_disable));
        btDontSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.finish();
            }
        });

        btSave.setText(context.getString(R.string.str_save));
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveWallpaper() must run before finish() so the wallpaper is stored while the
                // activity is still alive.
                dismiss();
                context.saveWallpaper();
                context.finish();
            }
        });

        show();
    }
}
