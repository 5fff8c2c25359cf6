package com.bosch.myspin.serversdk;

import com.bosch.myspin.serversdk.focuscontrol.FocusControlFeature;
import com.bosch.myspin.serversdk.service.client.ClientDispatcher;
import com.bosch.myspin.serversdk.service.client.ClientService;
import com.bosch.myspin.serversdk.service.client.VirtualDisplayFeature;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataFeature;
import com.bosch.myspin.serversdk.voicecontrol.MySpinVoiceControlFeature;

import unnamed.BrightnessFeature;
import unnamed.DiagnosticsFeature;
import unnamed.DisplayFeature;
import unnamed.GestureFeature;
import unnamed.InputFeature;
import unnamed.MediaFeature;
import unnamed.ScreenCaptureManager;
import unnamed.SensorFeature;
import unnamed.ServiceFeature;

/**
 * This is Provider for features of the SDK.
 * Each feature is created lazily on first access.
 */
public class FeatureProvider {

    /**
     * Package-private, so instances are created only inside this package.
     */
    FeatureProvider() {
    }

    /**
     * Non-volatile fields are created by getters that check and assign without locking; only the
     * volatile fields use double-checked locking.
     */
    private MediaFeature mediaFeature;
    private ServiceFeature serviceFeature;
    private volatile ClientService clientService;
    private volatile VehicleDataFeature vehicleDataFeature;
    private VirtualDisplayFeature clientSession;
    private volatile DisplayFeature displayFeature;
    private SensorFeature sensorFeature;
    private volatile FocusControlFeature focusControlFeature;
    private volatile InputFeature inputFeature;
    private volatile GestureFeature gestureFeature;
    private volatile ClientDispatcher clientDispatcher;
    private DiagnosticsFeature diagnosticsFeature;
    private LauncherAppStateFeature launcherAppStateFeature;
    private volatile MySpinVoiceControlFeature voiceControlFeature;
    private volatile BrightnessFeature brightnessFeature;
    private com.bosch.myspin.serversdk.service.client.opengl.OpenGlRenderer openGlRenderer;
    private ScreenCaptureManager captureFeature;

    /**
     * Get the media feature.
     *
     * @return Feature which is instance of MediaFeature. Never null.
     */
    public MediaFeature getMediaFeature() {
        // No lock: two threads calling this together for the first time can each create an
        // instance and get different objects.
        if (mediaFeature == null) {
            mediaFeature = new MediaFeature();
        }
        return mediaFeature;
    }

    /**
     * Get service feature.
     *
     * @return Feature which is instance of ServiceFeature. Never null.
     */
    public ServiceFeature getServiceFeature() {
        if (serviceFeature == null) {
            serviceFeature = new ServiceFeature();
        }
        return serviceFeature;
    }


    /**
     * Get the feature to work with display.
     *
     * @return Feature which is instance of DisplayFeature. Never null.
     */
    public DisplayFeature getDisplayFeature() {
        // Double-checked locking. The field is volatile so a thread that sees it non-null also
        // sees a fully constructed object.
        if (displayFeature == null) {
            // Every locked getter synchronizes on this, so the first creation of any of these
            // features waits for the others.
            synchronized (this) {
                if (displayFeature == null) {
                    displayFeature = new DisplayFeature();
                }
            }
        }
        return displayFeature;
    }

    /**
     * Get the client service.
     *
     * @return Feature which is instance of ClientService. Never null.
     */
    public ClientService getClientService() {
        if (clientService == null) {
            synchronized (this) {
                if (clientService == null) {
                    clientService = new ClientService();
                }
            }
        }
        // The volatile read returns the instance made by whichever thread won the lock; it is
        // non-null on every path.
        return clientService;
    }

    /**
     * Get the feature to work with sensors.
     *
     * @return Feature which is instance of SensorFeature. Never null.
     */
    public SensorFeature getSensorFeature() {
        if (sensorFeature == null) {
            sensorFeature = new SensorFeature();
        }
        return sensorFeature;
    }


    /**
     * Get the feature to work with focus.
     *
     * @return Feature which is instance of FocusControlFeature. Never null.
     */
    public FocusControlFeature getFocusControlFeature() {
        if (focusControlFeature == null) {
            synchronized (this) {
                if (focusControlFeature == null) {
                    focusControlFeature = new FocusControlFeature();
                }
            }
        }
        return focusControlFeature;
    }

    /**
     * Get the client dispatcher.
     *
     * @return Feature which is instance of ClientDispatcher. Never null.
     */
    public ClientDispatcher getClientDispatcher() {
        if (clientDispatcher == null) {
            synchronized (this) {
                if (clientDispatcher == null) {
                    clientDispatcher = new ClientDispatcher();
                }
            }
        }
        return clientDispatcher;
    }

    /**
     * Get the Diagnostics feature.
     *
     * @return Feature which is instance of DiagnosticsFeature. Never null.
     */
    public DiagnosticsFeature getDiagnosticsFeature() {
        if (diagnosticsFeature == null) {
            diagnosticsFeature = new DiagnosticsFeature();
        }
        return diagnosticsFeature;
    }

    /**
     * @return the LauncherAppStateFeature. Never null.
     */
    public LauncherAppStateFeature getLauncherAppStateFeature() {
        if (launcherAppStateFeature == null) {
            launcherAppStateFeature = new LauncherAppStateFeature();
        }
        return launcherAppStateFeature;
    }

    /**
     * Get the feature to work with brightness.
     * @return Feature which is instance of BrightnessFeature. Never null.
     */
    public BrightnessFeature getBrightnessFeature() {
        if (brightnessFeature == null) {
            synchronized (this) {
                if (brightnessFeature == null) {
                    brightnessFeature = new BrightnessFeature();
                }
            }
        }
        return brightnessFeature;
    }

    /**
     * Get the feature to work with OpenGL.
     *
     * @return Feature which is instance of OpenGlRenderer. Never null.
     */
    public com.bosch.myspin.serversdk.service.client.opengl.OpenGlRenderer getOpenGlRenderer() {
        if (openGlRenderer == null) {
            openGlRenderer = new com.bosch.myspin.serversdk.service.client.opengl.OpenGlRenderer();
        }
        return openGlRenderer;
    }

    /**
     * Get the Input feature.
     *
     * @return Feature which is instance of InputFeature. Never null.
     */
    public InputFeature getInputFeature() {
        if (inputFeature == null) {
            synchronized (this) {
                if (inputFeature == null) {
                    inputFeature = new InputFeature();
                }
            }
        }
        return inputFeature;
    }

    /**
     * Get the Gesture feature.
     *
     * @return Feature which is instance of GestureFeature. Never null.
     */
    public GestureFeature getGestureFeature() {
        if (gestureFeature == null) {
            synchronized (this) {
                if (gestureFeature == null) {
                    gestureFeature = new GestureFeature();
                }
            }
        }
        return gestureFeature;
    }

    /**
     * Get the ScreenCaptureManager feature.
     *
     * @return Feature which is instance of ScreenCaptureManager. Never null.
     */
    public ScreenCaptureManager getCaptureFeature() {
        if (captureFeature == null) {
            captureFeature =  new ScreenCaptureManager();
        }
        return captureFeature;
    }

    /**
     * Get the feature to work with vehicle data.
     *
     * @return Feature which is instance of VehicleDataFeature. Never null.
     */
    public VehicleDataFeature getVehicleDataFeature() {
        if (vehicleDataFeature == null) {
            synchronized (this) {
                if (vehicleDataFeature == null) {
                    vehicleDataFeature = new VehicleDataFeature();
                }
            }
        }
        return vehicleDataFeature;
    }

    /**
     * Get the feature to work with virtual displays.
     *
     * @return Feature which is instance of VirtualDisplayFeature. Never null.
     */
    public VirtualDisplayFeature getClientSession() {
        if (clientSession == null) {
            clientSession = new VirtualDisplayFeature();
        }
        return clientSession;
    }

    /**
     * Get the feature to work with MySpin voice control.
     *
     * @return Feature which is instance of MySpinVoiceControlFeature. Never null.
     */
    public MySpinVoiceControlFeature getVoiceControlFeature() {
        if (voiceControlFeature == null) {
            synchronized (this) {
                if (voiceControlFeature == null) {
                    voiceControlFeature = new MySpinVoiceControlFeature();
                }
            }
        }
        return voiceControlFeature;
    }
}
