package com.privedex.control;

import android.hardware.Camera;
import android.util.Log;

/**
 * Torch through the old Camera API, for devices below Marshmallow. The camera is held while the
 * torch is on and released when it goes off.
 */
@SuppressWarnings("deprecation")
public class LegacyTorch implements TorchControl {
    private Camera camera;

    @Override
    public boolean isTorchEnabled() {
        return this.camera != null;
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        try {
            if (enabled && this.camera == null) {
                this.camera = Camera.open();
                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                this.camera.setParameters(parameters);
                this.camera.startPreview();
            } else if (!enabled && this.camera != null) {
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (RuntimeException e) {
            Log.e("LegacyTorch", "torch", e);
            this.camera = null;
        }
    }
}
