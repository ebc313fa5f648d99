/*
 * Runs device and environment checks and builds signed request headers. detectSecurityThreat tries
 * a native check first. Then, each behind a configuration switch, it looks for an active VPN or
 * tunnel interface, an installed app from BLOCKED_APPS, a configured proxy and user-added CA
 * certificates, and returns a user-facing message for the first hit or null. isDeviceRooted and
 * isEmulator follow the same pattern: a native answer of true wins, and otherwise file,
 * mount-table and build-property probes decide. Most probes swallow exceptions and report false.
 * verifySignature compares a SHA-256 hash of the first signing certificate with a fixed Base64
 * value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.pelsavo.platform.AppConfig;
import com.pelsavo.platform.Security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class SecurityChecks {
    /**
     * detectSecurityThreat probes these package names in order and reports the first one
     * installed, so list order decides which name appears in the message.
     */
    public static final List<String> BLOCKED_APPS;

    public static String detectSecurityThreat(Context context) {
        String appName;
        Security security = Security.INSTANCE;
        // The native result is used only when it is non-null. A null result or any Throwable falls
        // through to the Java checks below.
        if (security.isNativeLoaded()) {
            try {
                String nativeSecurityThreats = security.checkNativeSecurityThreats();
                if (nativeSecurityThreats != null) {
                    return nativeSecurityThreats;
                }
            } catch (Throwable ignored) {
            }
        }
        AppConfig appConfig = AppConfig.INSTANCE;
        // Either a VPN transport on the active network or an up interface with a tunnel-like name
        // triggers the VPN message. isVpnConnected runs first and, when true, skips the interface
        // scan.
        if (appConfig.shouldEnableProtection(appConfig.getENABLE_VPN_CHECK()) && (isVpnConnected(context) || hasTunnelInterface())) {
            return "تم اكتشاف اتصال VPN نشط.\nيرجى إيقاف الـ VPN لفتح التطبيق.";
        }
        if (appConfig.shouldEnableProtection(appConfig.getENABLE_SNIFFER_CHECK())) {
            PackageManager packageManager = context.getPackageManager();
            Iterator<String> it = BLOCKED_APPS.iterator();
            // The loop ends with appName set to the label of the first installed blocked package,
            // or to its package name if reading the label throws, and to null if none is
            // installed.
            while (true) {
                if (!it.hasNext()) {
                    appName = null;
                    break;
                }
                String packageName = it.next();
                ApplicationInfo applicationInfo;
                try {
                    // NameNotFoundException means the package is absent, so continue moves on to
                    // the next name.
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                    continue;
                }
                try {
                    appName = packageManager.getApplicationLabel(applicationInfo).toString();
                } catch (Exception ignored) {
                    appName = packageName;
                }
                break;
            }
            if (appName != null) {
                return "تم اكتشاف تطبيقات غير مسموح بها لمراقبة الشبكة (" + appName + ").\nيرجى إغلاق أدوات فحص الشبكة للمتابعة.";
            }
        }
        // One switch gates both the proxy check and the user-certificate check, and the proxy
        // message wins when both apply.
        if (appConfig.shouldEnableProtection(appConfig.getENABLE_PROXY_CHECK())) {
            if (hasProxyConfigured(context)) {
                return "تم اكتشاف إعدادات بروكسي (Proxy) نشطة.\nيرجى إلغاء تفعيل البروكسي من إعدادات الشبكة للمتابعة.";
            }
            if (hasUserCertificates()) {
                return "تم اكتشاف شهادات أمان مخصصة (User Certificates).\nيرجى إزالة أي شهادات يدوية مخصصة للمتابعة.";
            }
        }
        // null means no enabled check found anything.
        return null;
    }

    public static LinkedHashMap buildSignedHeaders(String path, String deviceId, String userAgent) {
        String signature;
        // The timestamp is whole seconds since the epoch. The nonce is the first 8 characters of a
        // random UUID, so it holds only hex digits.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        // Trailing slashes and backslashes are trimmed, so "/v1/items//" and "/v1/items" sign the
        // same payload. A path made only of slashes becomes empty.
        while (path.length() > 0 && (path.endsWith("/") || path.endsWith("\\"))) {
            path = path.substring(0, path.length() - 1);
        }
        StringBuilder sb = new StringBuilder(path);
        sb.append("|");
        sb.append(userAgent);
        sb.append("|");
        sb.append(timestamp);
        sb.append("|");
        sb.append(nonce);
        sb.append("|");
        sb.append(deviceId);
        // The payload is path|userAgent|timestamp|nonce|deviceId, for example
        // "/v1/login|UA|1000|1a2b3c4d|dev42".
        String payload = sb.toString();
        try {
            signature = Security.INSTANCE.generateSignatureNative(payload);
        } catch (Throwable ignored) {
            // If native signing throws, the headers are still built, with an empty signature.
            signature = "";
        }
        Pair[] headers = {new Pair("X-Device-ID", deviceId), new Pair("X-Signature", signature), new Pair("X-Timestamp", timestamp), new Pair("X-Nonce", nonce), new Pair("User-Agent", userAgent)};
        // LinkedHashMap keeps the array order.
        LinkedHashMap map = new LinkedHashMap(MapUtils.mapCapacity(headers.length));
        for (int i = 0; i < headers.length; i++) {
            Pair header = headers[i];
            map.put(header.first, header.second);
        }
        return map;
    }

    public static boolean hasUserCertificates() {
        try {
            // The AndroidCAStore keystore lists both system and user-installed CAs. It must be
            // loaded before aliases can be read, and any alias starting with "user:" returns true.
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            keyStore.load(null, null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (alias.startsWith("user:")) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isDeviceRooted() {
        Security security = Security.INSTANCE;
        if (security.isNativeLoaded()) {
            try {
                if (security.isRooted()) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        // If any of these paths exists, the method returns true without reading the mount table.
        String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/system/etc/init.d/99SuperSUDaemon", "/dev/com.devkappa.superuser.daemon/"};
        int i = 0;
        boolean suFound = false;
        while (true) {
            if (i < suPaths.length) {
                if (new File(suPaths[i]).exists()) {
                    suFound = true;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (suFound) {
            return true;
        }
        try {
            // /proc/mounts is read line by line, and a line containing both "/system" and "rw,"
            // counts as a writable system mount.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/mounts")), Charsets.UTF_8), 8192);
            boolean systemWritable = false;
            try {
                Iterator iterator = new SequenceWrapper(new ReaderLines(bufferedReader)).iterator();
                while (iterator.hasNext()) {
                    String line = (String) iterator.next();
                    if (StringChecks.contains(line, "/system") && StringChecks.contains(line, "rw,")) {
                        systemWritable = true;
                        break;
                    }
                }
            } catch (Throwable t) {
                // On a read error the reader is closed with the error attached and the throwable
                // is rethrown. An Exception then reaches the outer catch and yields false.
                RuntimeHelpers.closeFinally(bufferedReader, t);
                throw t;
            }
            // On the normal path the reader is closed here before the result is returned.
            bufferedReader.close();
            return systemWritable;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isEmulator() {
        Security security = Security.INSTANCE;
        if (security.isNativeLoaded()) {
            try {
                if (security.isEmulator()) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        Locale locale = Locale.ROOT;
        String model = Build.MODEL.toLowerCase(locale);
        String manufacturer = Build.MANUFACTURER.toLowerCase(locale);
        String hardware = Build.HARDWARE.toLowerCase(locale);
        String board = Build.BOARD.toLowerCase(locale);
        String product = Build.PRODUCT.toLowerCase(locale);
        String fingerprint = Build.FINGERPRINT.toLowerCase(locale);
        // Any single match among the lowercased build fields returns true. The fingerprint is the
        // only field tested by prefix, and every other test looks for a substring.
        if (fingerprint.startsWith("generic") || StringChecks.contains(fingerprint, "vbox") || StringChecks.contains(model, "google_sdk") || StringChecks.contains(model, "emulator") || StringChecks.contains(model, "android sdk built for x86") || StringChecks.contains(manufacturer, "genymotion") || StringChecks.contains(manufacturer, "changan") || StringChecks.contains(hardware, "goldfish") || StringChecks.contains(hardware, "ranchu") || StringChecks.contains(hardware, "vbox86") || StringChecks.contains(hardware, "ttvm") || StringChecks.contains(board, "nox") || StringChecks.contains(product, "sdk_google") || StringChecks.contains(product, "vbox86p") || StringChecks.contains(product, "emulator") || StringChecks.contains(product, "simulator")) {
            return true;
        }
        // These file probes run only when no build field matched, and the first existing path
        // returns true.
        String[] emulatorPaths = {"/dev/qemu_pipe", "/system/bin/ldplayer", "/system/bin/lsld", "/system/lib/libldplayer.so", "/system/bin/nox-prop", "/system/bin/qemu-props", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/androVM-prop"};
        for (int i = 0; i < emulatorPaths.length; i++) {
            if (new File(emulatorPaths[i]).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasProxyConfigured(Context context) {
        // JVM proxy properties are checked first, HTTP and then HTTPS. A non-empty host or a
        // non-empty port alone is enough.
        String httpHost = System.getProperty("http.proxyHost");
        String httpPort = System.getProperty("http.proxyPort");
        if ((httpHost != null && httpHost.length() != 0) || (httpPort != null && httpPort.length() != 0)) {
            return true;
        }
        String httpsHost = System.getProperty("https.proxyHost");
        String httpsPort = System.getProperty("https.proxyPort");
        if ((httpsHost != null && httpsHost.length() != 0) || (httpsPort != null && httpsPort.length() != 0)) {
            return true;
        }
        try {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager = null;
            if (systemService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) systemService;
            }
            // No connectivity service or no active network is treated as no proxy.
            Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
            if (activeNetwork == null) {
                return false;
            }
            LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
            // Only the active network's HTTP proxy host is examined, and a proxy with a null or
            // empty host counts as none.
            ProxyInfo httpProxy = linkProperties != null ? linkProperties.getHttpProxy() : null;
            if (httpProxy != null) {
                String host = httpProxy.getHost();
                if (host != null) {
                    if (host.length() != 0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isVpnConnected(Context context) {
        try {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager = null;
            if (systemService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) systemService;
            }
            // Only the active network is inspected. With no service or no active network, the
            // result is false.
            Network activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // A null capabilities object counts as no VPN.
            return networkCapabilities != null ? networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) : false;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean hasTunnelInterface() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // A null enumeration returns false.
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    // Interfaces that are down are skipped. Names are lowercased and matched as
                    // substrings, so an up interface named "tun0" or "PPP1" counts.
                    if (networkInterface.isUp()) {
                        String name = networkInterface.getName();
                        String lowerName = name.toLowerCase(Locale.ROOT);
                        if (StringChecks.contains(lowerName, "tun") || StringChecks.contains(lowerName, "ppp") || StringChecks.contains(lowerName, "tap")) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean verifySignature(Context context) {
        try {
            PackageInfo packageInfo = null;
            // The flag passed to getPackageInfo depends on the API level, matching how the signer
            // list is read below: signingInfo from level 28 on, and the signatures field before
            // it.
            if (Build.VERSION.SDK_INT >= 28) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728);
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            }
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    // With several signers the current APK signers are used, and with one the
                    // signing certificate history. In either case only the first entry is hashed.
                    signatures = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
                } else {
                    signatures = null;
                }
            } else {
                signatures = packageInfo.signatures;
            }
            if (signatures != null && signatures.length != 0) {
                // The SHA-256 digest of signatures[0] is Base64-encoded and compared as a string
                // with the fixed value. Any other certificate, an empty or null list, or an
                // exception gives false.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
                String hash = Base64.encodeToString(digest, 2);
                return RuntimeHelpers.areEqual(hash, "E6Cr1Gn/9KiRAQ43TJSYqt9+WKmE9X+hLwhF3aMos+k=");
            }
            return false;
        } catch (Exception e) {
            Log.e("AppSecurityManager", "Error verifying signature", e);
            return false;
        }
    }

    static {
        // The list is built once at class load. Arrays.asList gives a fixed-size list, so entries
        // cannot be added or removed at run time.
        BLOCKED_APPS = Arrays.asList("com.reqable.android", "com.devalpha.httpcanary", "com.devbeta.networkcapture", "app.greyshirts.sslcapture", "com.devgamma.pcapremote", "jp.co.taosoftware.android.packetcapture", "com.devdelta.remote_capture", "org.proxydroid", "com.v2ray.ang", "com.wireshark.android", "eu.faircode.netguard", "com.devepsilon.developer.sniffer", "com.devbeta.wifiproxy", "tech.httptoolkit.android.v1", "me.devzeta.shortx", "com.nll.fiddler", "com.charles.proxy", "com.datatheorem.trustkit", "com.hecorat.screenrecorder.free", "com.deveta.screenrecorder", "com.rcrecorder.screenrecorder", "com.duapps.recorder", "com.devtheta.screenrecorder", "com.orpheusdroid.screenrecorder", "com.mobizen.mizu", "com.spectrl.rec", "com.apowersoft.screenrecord", "com.nll.screenrecorder", "com.inshot.screenrecorder", "com.vidma.screenrecorder", "com.anydesk.anydeskandroid", "com.teamviewer.host.market", "com.teamviewer.teamviewer.market.mobile", "com.rustdesk.rustdesk", "com.sand.airdroid", "com.vysor", "com.genymobile.scrcpy", "com.splashtop.remote");
    }
}
