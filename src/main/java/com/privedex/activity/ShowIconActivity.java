package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privedex.database.Constants;
import com.privedex.service.ControlCenterService;

/**
 * The notification's Show action: asks the service to put the floating bar back on screen and
 * closes at once, without a window.
 */
public class ShowIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.setAction(Constants.INTENT_ACTION.STARTFOREGROUND_ACTION);
        intent.putExtra(Constants.DATA_KEY.SHOW_ICON_EXTRA, isShowIcon());
        startService(intent);
        finish();
    }

    protected boolean isShowIcon() {
        return true;
    }
}
