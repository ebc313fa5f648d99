package com.pelsavo.platform;

/**
 * The portal's address and the protection switches. The real portal's address is not part of these
 * sources, so SITE_URL points at the stand-in portal served on this machine unless the system
 * property pelsavo.site.url names another one.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    private static final boolean ENABLE_SCREEN_PROTECTION = true;
    private static final boolean ENABLE_EMULATOR_CHECK = true;
    private static final boolean ENABLE_ROOT_CHECK = true;
    private static final boolean ENABLE_SIGNATURE_CHECK = true;
    private static final boolean ENABLE_HEADPHONE_CHECK = true;
    private static final boolean ENABLE_VPN_CHECK = true;
    private static final boolean ENABLE_SNIFFER_CHECK = true;
    private static final boolean ENABLE_PROXY_CHECK = true;

    private AppConfig() {
    }

    public final String getSITE_URL() {
        return System.getProperty("pelsavo.site.url", "http://localhost:8080/");
    }

    /** Read at each call, so the update check follows a changed setting. */
    public final String getUPDATE_URL() {
        return System.getProperty("pelsavo.update.url", getSITE_URL() + "app-version.json");
    }

    public final boolean getENABLE_SCREEN_PROTECTION() {
        return ENABLE_SCREEN_PROTECTION;
    }

    public final boolean getENABLE_EMULATOR_CHECK() {
        return ENABLE_EMULATOR_CHECK;
    }

    public final boolean getENABLE_ROOT_CHECK() {
        return ENABLE_ROOT_CHECK;
    }

    public final boolean getENABLE_SIGNATURE_CHECK() {
        return ENABLE_SIGNATURE_CHECK;
    }

    public final boolean getENABLE_HEADPHONE_CHECK() {
        return ENABLE_HEADPHONE_CHECK;
    }

    public final boolean getENABLE_VPN_CHECK() {
        return ENABLE_VPN_CHECK;
    }

    public final boolean getENABLE_SNIFFER_CHECK() {
        return ENABLE_SNIFFER_CHECK;
    }

    public final boolean getENABLE_PROXY_CHECK() {
        return ENABLE_PROXY_CHECK;
    }

    /** The single point every check asks; there is deliberately no switch that turns protection off. */
    public final boolean shouldEnableProtection(boolean flag) {
        return flag;
    }
}
