package com.privedex.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An empty sticky service: while it runs, the system keeps the app's process, and with it the
 * charging receiver that ControlCenterService registers, alive and restarts it when killed.
 */
public class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
