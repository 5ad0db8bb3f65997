/*
 * Common on/off contract through which FlashlightController drives either torch implementation.
 */
package com.privedex.control;

public interface TorchControl {
    boolean isTorchEnabled();

    void setTorchEnabled(boolean enabled);
}
