/*
 * Chooses a torch implementation once, CameraTorch on Marshmallow or later and LegacyTorch
 * otherwise, and forwards both TorchControl calls to it.
 */
package com.privedex.control;

import android.content.Context;

import com.privedex.helper.UiUtils;

public class FlashlightController {
    private TorchControl torch;

    public FlashlightController(Context context) {
        if (UiUtils.isAtLeastMarshmallow()) {
            this.torch = new CameraTorch(context);
        } else {
            this.torch = new LegacyTorch();
        }
    }

    public boolean isTorchEnabled() {
        return this.torch.isTorchEnabled();
    }

    public void setTorchEnabled(boolean enabled) {
        this.torch.setTorchEnabled(enabled);
    }
}
