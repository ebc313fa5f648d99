package com.pelsavo.platform;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.Log;
import android.view.Display;

/**
 * Native checks, when the native library ships with the app, and the display and audio checks. A
 * native call that fails is caught by its callers, which then fall back to their Java checks.
 */
public final class Security {
    public static final Security INSTANCE = new Security();
    private static boolean nativeLoaded;

    static {
        try {
            System.loadLibrary("security");
            nativeLoaded = true;
        } catch (Throwable t) {
            Log.w("Security", "Native security library not loaded: " + t.getMessage());
        }
    }

    private Security() {
    }

    public final boolean isNativeLoaded() {
        return nativeLoaded;
    }

    public final native String checkNativeSecurityThreats();

    public final native boolean isRooted();

    public final native boolean isEmulator();

    public final native String generateSignatureNative(String payload);

    /** Any display besides the built-in one may be a recording, casting or mirroring target. */
    public final boolean isVirtualDisplayActive(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return false;
        }
        for (Display display : displayManager.getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                return true;
            }
        }
        return false;
    }

    public final boolean isHeadphoneConnected(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLE_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
