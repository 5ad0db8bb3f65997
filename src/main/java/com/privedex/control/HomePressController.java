package com.privedex.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Goes to the home screen by starting the launcher, so it works without the accessibility
 * service.
 */
public class HomePressController {
    private Context context;

    public HomePressController(Context context) {
        this.context = context;
    }

    public void handleHomePress() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the context is the service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
