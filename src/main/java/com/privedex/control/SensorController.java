package com.privedex.control;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * Holds the sensor service for DeviceManager.
 */
public class SensorController {
    private SensorManager sensorManager;

    public SensorController(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}
