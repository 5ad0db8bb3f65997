/*
 * Runs a foreground service that keeps a draggable control bubble over other apps so the user can
 * start or stop screen recording from anywhere. onCreate inflates the controls into a
 * FloatingView, builds the two notifications and, when overlay permission is granted, registers a
 * receiver for the recorder's start and stop broadcasts. onStartCommand attaches the bubble
 * through FloatingController and promotes the service with the running notification. A tap on the
 * bubble either opens the record request screen or sends a stop action to RecorderService. The
 * broadcasts then flip recordingState, swap the icons and start or stop a one-second Handler loop
 * that prints the elapsed time.
 */
package com.privedex.screenrecording.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;
import com.privedex.activity.ShowIconActivity;
import com.privedex.base.AppMarker;
import com.privedex.database.Constants;
import com.privedex.helper.UiUtils;
import com.privedex.lockscreen.ChargingReceiver;
import com.privedex.lockscreen.KeepAliveService;
import com.privedex.screenrecording.RecordingStates.RecordingState;
import com.privedex.screenrecording.activity.ScreenRecordRequestActivity;
import com.privedex.screenrecording.service.RecorderService;
import com.privedex.util.ToastUtils;

public class RecordingFloatingTouchService extends Service implements AppMarker {
    public static String FLOATING_TAG = "floating";
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private Notification runningNotification;
    private Notification idleNotification;

    private FloatingView floatingView;
    private LinearLayout controlsLayout;
    private ImageView startStopIcon;
    private ImageView closeIcon;
    private LinearLayout closeContainer;
    private TextView statusText;

    private FloatingController controller;
    private FloatingController.Params layoutParams;
    private StateReceiver stateReceiver;

    private Handler handler;
    /**
     * Seconds shown by timerTask; reset to 0 on each start broadcast and advanced once per tick.
     */
    private int elapsedSeconds;

    private boolean recordingActive = false;
    /**
     * Decides what a tap on the bubble does; it changes only through StateReceiver, not when the
     * tap itself is handled.
     */
    private RecordingState recordingState = RecordingState.STOPPED;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(RecordingFloatingTouchService.this, KeepAliveService.class));
        Log.i("TEST", "Received Start Foreground Intent ");

        // Without overlay permission the bubble cannot be shown, so the service ends itself at
        // once; onCreate skipped its window and receiver setup in the same case.
        if (!MainActivity.isSystemAlertPermissionGranted(this)) {
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }

        // if the view is already attached, detach it first and attach it again
        try {
            controller.addFloatingView(floatingView, layoutParams);
            // The bubble is put back to full size on every start command, whichever branch
            // attached it.
            floatingView.setScale(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
            controller.removeFloatingView();
            controller.addFloatingView(floatingView, layoutParams);
            floatingView.setScale(1.0f);
        }
        // Promotion happens before the action check, so a stop action still goes through
        // startForeground and is then undone by stopForeground and stopSelf.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, runningNotification);

        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Constants.INTENT_ACTION.STOPFOREGROUND_ACTION)) {
                    Log.i("TEST", "Received Stop Foreground Intent");
                    stopForeground(true);
                    stopSelf();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which re-runs
        // the permission check and reattaches the bubble.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotifications();

        controlsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_floating_controls,
                null, false);
        startStopIcon = controlsLayout.findViewById(R.id.iv_start_stop);
        closeIcon = controlsLayout.findViewById(R.id.iv_close);
        closeContainer = controlsLayout.findViewById(R.id.iv_close_container);
        statusText = controlsLayout.findViewById(R.id.tv_status);

        floatingView = new FloatingView(this);
        floatingView.addView(controlsLayout);
        floatingView.setOnItemClickListener(new FloatingView.OnItemClickListener() {
            @Override
            public void onItemClick(FloatingView view) {
                // A tap toggles: when stopped it only opens the request screen, and recordingState
                // changes later, when RecorderService broadcasts its start.
                if (recordingState == RecordingState.STOPPED)
                    openRecordRequest();
                else
                    stopRecording();
            }

            @Override
            public void onCloseClick(FloatingView view) {
                // Stopping the service leads to onDestroy, which removes the bubble through
                // releaseController.
                stopSelf();
                ToastUtils.showToast(RecordingFloatingTouchService.this, "Quit Screen Recorder", Toast.LENGTH_SHORT);
            }
        });

        // The controller and its params are made before the permission check so releaseController
        // can always run in onDestroy.
        controller = new FloatingController(this, this);
        layoutParams = new FloatingController.Params();
        layoutParams.scale = 1.0f;
        // Returning here leaves windowManager, handler and stateReceiver null; the null checks in
        // onDestroy depend on this.
        if (!MainActivity.isSystemAlertPermissionGranted(this)) {
            return;
        }
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        handler = new Handler();
        stateReceiver = new StateReceiver();
        registerStateReceiver();
    }

    private void createNotifications() {
        runningNotification = buildNotification(true);
        idleNotification = buildNotification(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseController();
        controller = null;
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the call is wrapped and the error only logged.
        if (UiUtils.isAtLeastOreo()) {
            try {
                unregisterReceiver(ChargingReceiver.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pending timer callbacks are cleared so the runnable does not keep updating the views
        // after the service is gone; the state receiver onCreate registered goes with them.
        if (handler != null)
            handler.removeCallbacks(timerTask);
        if (stateReceiver != null)
            unregisterReceiver(stateReceiver);
    }

    private void releaseController() {
        // Safe to call repeatedly only because onDestroy clears controller right after it.
        if (controller != null) controller.removeFloatingView();
    }

    /**
     * Builds one of two ongoing notifications: the running version opens MainActivity on tap, the
     * idle version opens ShowIconActivity, and both replace the standard layout with a custom
     * RemoteViews.
     */
    private Notification buildNotification(boolean isRunning) {
        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // All pending intents use request code 0; they stay distinct only because their target
        // activities differ.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent showIconIntent = new Intent(this, ShowIconActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent showIconPendingIntent = PendingIntent.getActivity(this, 0,
                showIconIntent, PendingIntent.FLAG_IMMUTABLE);


        PendingIntent bigTextIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, (int) getResources().getDimension(R.dimen.chathead_size),
                        (int) getResources().getDimension(R.dimen.chathead_size), false))
                .setOngoing(true);

        if (!isRunning) {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(R.string.app_name) + " in here");
        } else {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " is running")
                    .setTicker(getResources().getString(R.string.app_name) + " is running")
                    .setContentText("Notification keeps app always run properly");
        }

        // custom notification view
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        if (isRunning) {
            contentView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
            contentView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            contentView.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        } else {
            contentView.setOnClickPendingIntent(R.id.notification_layout_main_container, showIconPendingIntent);
            contentView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name) + " in here");
            contentView.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");
        }

        // From Android O a notification needs a channel, so the channel is created before its id
        // is set on the builder.
        if (UiUtils.isAtLeastOreo()) {
            createNotificationChannel();
            builder.setChannelId("my_channel_02");
        }

        Notification notification = builder.build();
        // Set after build() so the custom layout overrides the view the builder produced.
        notification.contentView = contentView;
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence name = getString(R.string.app_name);
        String description = getString(R.string.app_name);
        // The id here must match the one passed to setChannelId in buildNotification;
        // IMPORTANCE_LOW keeps the channel from making a sound.
        NotificationChannel channel = new NotificationChannel("my_channel_02", name,
                NotificationManager.IMPORTANCE_LOW);

        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationManager.createNotificationChannel(channel);
    }

    private void openRecordRequest() {
        Intent dialogIntent = new Intent(this, ScreenRecordRequestActivity.class);
        // NEW_TASK is required because the activity is started from a Service, not from an
        // activity context.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    private void stopRecording() {
        Intent stopServiceIntent = new Intent(this, RecorderService.class);
        stopServiceIntent.setAction(RecorderService.ACTION_STOP);
        // The stop request is delivered as a start command carrying ACTION_STOP, so
        // RecorderService handles it in its own onStartCommand.
        startService(stopServiceIntent);
    }

    // switches the floating controls between recording and stopped
    class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any action other than ACTION_START is treated as a stop; with the filter below that
            // means ACTION_STOP.
            if (RecorderService.ACTION_START.equals(intent.getAction())) {
                recordingState = RecordingState.RECORDING;
                floatingView.setRecordingState(recordingState);

                // The close button is hidden while recording, so the bubble can only be closed
                // once stopped.
                closeContainer.setVisibility(View.GONE);
                startStopIcon.setImageResource(R.drawable.ic_stop_recording);

                elapsedSeconds = 0;
                // run() is called directly so "00:00" shows at once; it then reposts itself every
                // second through the handler.
                timerTask.run();
            } else {
                recordingState = RecordingState.STOPPED;
                floatingView.setRecordingState(recordingState);

                closeContainer.setVisibility(View.VISIBLE);
                startStopIcon.setImageResource(R.drawable.ic_recording);

                // Removing the pending callback ends the self-posting loop before the label is
                // reset.
                handler.removeCallbacks(timerTask);
                statusText.setText("Start");
            }
        }
    }

    private void registerStateReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RecorderService.ACTION_START);
            // Both actions are needed; a receiver listening only for start would never see the
            // stop that resets the bubble.
            filter.addAction(RecorderService.ACTION_STOP);

            // From Android 13 a receiver for the app's own broadcasts must say it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(stateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a second count into fields, for example 3725 gives hours 1, minutes 125 / 60 = 2 and
     * seconds 5, so "01:02:05"; 125 gives hours 0 and the short form "02:05".
     */
    private String formatElapsed(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return String.format("%02d:%02d", minutes, seconds);
    }

    // shows the elapsed recording time and reschedules itself every second
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The post-increment shows the current count and then advances it, so the first
                // tick prints 00:00 and the next prints 00:01.
                statusText.setText(formatElapsed(elapsedSeconds++));
            } finally {
                // Placed in finally so the next tick is still scheduled if updating the text
                // throws.
                handler.postDelayed(timerTask, 1000);
            }
        }
    };
}
