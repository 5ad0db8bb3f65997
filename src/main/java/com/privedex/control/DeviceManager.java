/*
 * Holds one shared instance of every device controller, all built together from the context passed
 * on the first getInstance call. Callers get the same objects every time, so per-object state,
 * such as the torch flag inside FlashlightController, is shared across the app. Later calls ignore
 * their context argument.
 */
package com.privedex.control;

import android.content.Context;

import com.privedex.helper.UiUtils;

public class DeviceManager {
    private static DeviceManager instance;
    private AirplaneModeController airplaneModeController;
    private AppLauncher appLauncher;
    private BluetoothController bluetoothController;
    private Context context;
    private FlashlightController flashlightController;
    private HomePressController homePressController;
    private SensorController sensorController;
    private LocationController locationController;
    private RingerController ringerController;
    private RotationSettings rotationSettings;
    private ScreenCapture screenCapture;
    private ScreenSettings screenSettings;
    private SystemServiceHolder systemServiceHolder;
    private VolumeController volumeController;
    private VolumeReader volumeReader;
    private WifiToggle wifiToggle;

    /**
     * Creates the instance on the first call; every later call returns that same instance,
     * whatever context is passed.
     */
    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * Constructs every controller eagerly, so each constructor's system-service lookups run here;
     * screenCapture is set only on Lollipop or later and stays null below that.
     */
    private DeviceManager(Context context) {
        this.context = context;
        this.appLauncher = new AppLauncher(context);
        this.sensorController = new SensorController(context);
        this.locationController = new LocationController(context);
        this.volumeReader = new VolumeReader(context);
        this.wifiToggle = new WifiToggle(context);
        this.bluetoothController = new BluetoothController(context);
        this.airplaneModeController = new AirplaneModeController(context);
        this.rotationSettings = new RotationSettings(context);
        this.systemServiceHolder = new SystemServiceHolder(context);
        this.flashlightController = new FlashlightController(context);
        this.homePressController = new HomePressController(context);
        this.screenSettings = new ScreenSettings(context);
        this.volumeController = new VolumeController(context);
        this.ringerController = new RingerController(context);
        if (UiUtils.isAtLeastLollipop()) {
            this.screenCapture = ScreenCapture.getInstance(context);
        }
    }

    /**
     * The getters return the objects built in the constructor and never create new ones.
     */
    public LocationController getLocationController() {
        return this.locationController;
    }

    public AppLauncher getAppLauncher() {
        return this.appLauncher;
    }

    public SensorController getSensorController() {
        return this.sensorController;
    }

    public VolumeReader getVolumeReader() {
        return this.volumeReader;
    }

    public WifiToggle getWifiToggle() {
        return this.wifiToggle;
    }

    public BluetoothController getBluetoothController() {
        return this.bluetoothController;
    }

    public AirplaneModeController getAirplaneModeController() {
        return this.airplaneModeController;
    }

    public RotationSettings getRotationSettings() {
        return this.rotationSettings;
    }

    public FlashlightController getFlashlightController() {
        return this.flashlightController;
    }

    public ScreenSettings getScreenSettings() {
        return this.screenSettings;
    }

    public VolumeController getVolumeController() {
        return this.volumeController;
    }

    public RingerController getRingerController() {
        return this.ringerController;
    }

    public HomePressController getHomePressController() {
        return this.homePressController;
    }
}
