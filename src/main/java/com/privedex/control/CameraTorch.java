/*
 * Controls the flashlight on API 23 and later through CameraManager torch mode on the first listed
 * camera. setTorchEnabled records the wanted state at once, then runs an AsyncTask whose
 * background step only logs; the real switch happens in onPostExecute on the main thread through
 * turnOn or turnOff. isTorchEnabled reports that recorded flag rather than reading the camera, so
 * a torch changed elsewhere is not reflected.
 */
package com.privedex.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.util.Log;

@TargetApi(23)
public class CameraTorch implements TorchControl {
    private CameraManager cameraManager;
    private Context context;
    /**
     * The only state isTorchEnabled reports; it starts as false.
     */
    private boolean torchOn = false;

    public CameraTorch(Context context) {
        this.context = context;
        // "camera" is the value of Context.CAMERA_SERVICE.
        this.cameraManager = (CameraManager) this.context.getSystemService("camera");
    }

    @Override
    public boolean isTorchEnabled() {
        return this.torchOn;
    }

    /**
     * The flag is set before the async task runs. Turning the torch off reads as off even if that
     * later fails; a failed turnOn sets the flag back to off.
     */
    public void updateTorchState(boolean newState) {
        this.torchOn = newState;
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        if (enabled) {
            updateTorchState(true);
            new TurnOnTask().execute(new Void[0]);
            return;
        }
        updateTorchState(false);
        new TurnOffTask().execute(new Void[0]);
    }

    private class TurnOnTask extends AsyncTask<Void, Void, Boolean> {
        private TurnOnTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("TEST", "Task ON Flashlight");
            // Always true, so onPostExecute always goes on to call turnOn.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result.booleanValue()) {
                CameraTorch.this.turnOn();
            }
        }
    }

    /**
     * Uses the first camera id. A failed call leaves the torch off, and so the flag; an empty id
     * list would throw ArrayIndexOutOfBounds.
     */
    public void turnOn() {
        // The manager is fetched again if it is null.
        if (this.cameraManager == null) {
            this.cameraManager = (CameraManager) this.context.getSystemService("camera");
        }
        try {
            String cameraId = this.cameraManager.getCameraIdList()[0];
            this.cameraManager.setTorchMode(cameraId, true);
        } catch (IllegalArgumentException | CameraAccessException e) {
            updateTorchState(false);
        }
    }

    /**
     * Failures are swallowed, and the flag stays false as setTorchEnabled left it.
     */
    public void turnOff() {
        if (this.cameraManager == null) {
            this.cameraManager = (CameraManager) this.context.getSystemService("camera");
        }
        try {
            String cameraId = this.cameraManager.getCameraIdList()[0];
            this.cameraManager.setTorchMode(cameraId, false);
        } catch (IllegalArgumentException | CameraAccessException e) {
        }
    }

    private class TurnOffTask extends AsyncTask<Void, Void, Void> {
        private TurnOffTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("TEST", "Task OFF Flashlight");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the logging background step has finished.
            CameraTorch.this.turnOff();
        }
    }
}
