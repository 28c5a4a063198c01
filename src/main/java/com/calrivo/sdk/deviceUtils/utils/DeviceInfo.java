/*
 * Static helpers that read device state through the application context from AppContext: memory,
 * storage, heap, screen metrics, network type, ringer mode, settings values, system properties,
 * notification and contact data, plus root and emulator checks. The flag methods return 1 or 0 as
 * ints rather than booleans so callers can store them as numbers. Each setting key, service name,
 * suffix and separator is produced by StringDecoder.decode at the moment of the call. The methods
 * keep no mutable state between calls, so they can be called in any order.
 */
package com.calrivo.sdk.deviceUtils.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app2.AppContext;
import com.calrivo.sdk.StringDecoder;

public class DeviceInfo {

    /**
     * Evaluated once when the class is initialised, so a later change to this system property is
     * not seen through this field.
     */
    private static final String systemPropertyValue = System.getProperty(StringDecoder.decode(new byte[]{},new byte[]{}));
    /**
     * Total RAM from ActivityManager is cut to whole megabytes by integer division by 0x100000
     * (1,048,576) before the decoded suffix is appended; for example 3,221,225,472 bytes gives
     * "3072" followed by the suffix, with any remainder dropped.
     */
    public static String getTotalMemoryMb() {
        ActivityManager am = (ActivityManager) AppContext.getApplication()
                .getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return (mi.totalMem / 0x100000L) + StringDecoder.decode(new byte[]{},new byte[]{});
    }

    // Reads the first line of a file and returns its second field multiplied by 1024
    public static long readFirstLineValueBytes() {
        String filePath = StringDecoder.decode(new byte[]{},new byte[]{});
        String firstLine = null;
        long totalMemory = 0;
        // The 8 KB buffer only covers the first line, and try-with-resources closes the reader
        // even when parsing throws.
        try (BufferedReader in = new BufferedReader(new FileReader(filePath), 8 * 1024)) {
            firstLine = in.readLine();
            // String.split treats the decoded separator as a regular expression, not as literal
            // text.
            String[] lineArgs = firstLine.split(StringDecoder.decode(new byte[]{0x49, (byte) 0xe7, (byte) 0x3e},new byte[]{}));
            for (String num : lineArgs) {
                // Each field is logged under the whole first line as its tag.
                Log.i(firstLine, num + "\t");
            }
            // Only the second field is used; for example a value of 2048 gives 2,097,152, and
            // multiplying by 1024L widens to long so large values do not overflow an int.
            int memory = Integer.parseInt(lineArgs[1]);
            totalMemory = memory * 1024L;
        } catch (IOException e) {
        }
        // An IOException leaves totalMemory at its initial 0, so 0 means either a read failure or
        // a zero value.
        return totalMemory;
    }

    /**
     * A missing Global setting reads as the default 0; any nonzero stored value, negative
     * included, maps to 1.
     */
    public static int isGlobalSettingFlagSet() {
        return Settings.Global.getInt(AppContext.getApplication().getContentResolver(),
                StringDecoder.decode(new byte[]{},new byte[]{}), 0) != 0 ? 1 : 0;
    }


    /**
     * Only strictly positive values count here, so a stored -1 yields 0, unlike the nonzero test
     * in isSecureSettingFlagSet.
     */
    public static int isSecureSettingPositive() {
        String settingName = StringDecoder.decode(new byte[]{},new byte[]{});
        boolean isPositive = Settings.Secure.getInt(AppContext.getApplication().getContentResolver(),
                settingName, 0) > 0;
        return isPositive ? 1 : 0;
    }

    public static int getRootFlag() {
        return isRooted() ? 1 : 0;
    }

    /**
     * The checks short-circuit, so the external command runs only when neither the build tags nor
     * the file checks match.
     */
    public static boolean isRooted() {
        return buildTagsContainMarker() || anyCheckedFileExists() || commandReturnsOutput();
    }

    /**
     * Three stages, returning 1 at the first that matches: build fields against decoded markers,
     * then the network operator name, then whether a probe intent finds no activity to handle it.
     */
    public static int isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        boolean isEmu = false;
        // Only the two fingerprint contains tests are lowercased; the startsWith, MODEL and
        // MANUFACTURER tests are case-sensitive, and BRAND and DEVICE must both match together.
        if (fingerprint.startsWith(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                fingerprint.toLowerCase().contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                fingerprint.toLowerCase().contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                Build.MODEL.contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                Build.MODEL.contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                Build.MODEL.contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                Build.MANUFACTURER.contains(StringDecoder.decode(new byte[]{},new byte[]{})) ||
                (Build.BRAND.startsWith(StringDecoder.decode(new byte[]{},new byte[]{})) && Build.DEVICE.startsWith(StringDecoder.decode(new byte[]{},new byte[]{}))) ||
                StringDecoder.decode(new byte[]{},new byte[]{}).equals(Build.PRODUCT)) {
            isEmu = true;
        }
        if (isEmu) return 1;
        // A null TelephonyManager or a null operator name leaves operatorName as "", so the
        // comparison below never dereferences null.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        String operatorName = "";
        if (telephonyManager != null) {
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (!(networkOperatorName == null)) {
                operatorName = networkOperatorName;
            }
        }
        if (operatorName.toLowerCase().equals(StringDecoder.decode(new byte[]{},new byte[]{}))) {
            return 1;
        }
        String uriText = StringDecoder.decode(new byte[]{},new byte[]{});
        Intent probeIntent = new Intent();
        probeIntent.setData(Uri.parse(uriText));
        probeIntent.setAction(StringDecoder.decode(new byte[]{},new byte[]{}));
        // resolveActivity returns null when no installed activity handles this data and action;
        // that case yields 1.
        boolean noHandler = !(probeIntent.resolveActivity(AppContext.getApplication().getPackageManager()) != null);
        return noHandler ? 1 : 0;
    }


    /**
     * Nonzero maps to 1; a missing Secure setting reads as 0.
     */
    public static int isSecureSettingFlagSet() {
        return Settings.Secure.getInt(AppContext.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{},new byte[]{}), 0) != 0 ? 1 : 0;
    }

    /**
     * Codes are 0 for no active network or any type other than Wi-Fi and mobile (an Ethernet link
     * also gives 0), 1 for Wi-Fi and 2 for mobile.
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getApplication()
                .getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null)
            return 0; //NO_NETWORK
        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return 1; //WIFI
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            return 2; //MOBILE
        } else {
            return 0;
        }

    }

    /**
     * Masking keeps only the screen size bits; LARGE and XLARGE both give 1 because XLARGE's value
     * is higher than LARGE's.
     */
    public static int isTablet() {
        return (AppContext.getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }


    /**
     * Null build tags are treated as carrying no marker.
     */
    private static boolean buildTagsContainMarker() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    /**
     * The path checks run in order and stop at the first path that exists.
     */
    private static boolean anyCheckedFileExists() {
        final String[] paths = new String[]{};

        for (int i = 0; i < 10; i++) {
            String path = paths[i];
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any line on the child's standard output counts as positive; any Throwable, including exec
     * itself failing, gives false.
     */
    private static boolean commandReturnsOutput() {
        Process testProcess = null;
        try {
            testProcess = Runtime.getRuntime()
                    .exec(new String[]{});
            BufferedReader in = new BufferedReader(new InputStreamReader(testProcess.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            // Destroying in finally terminates the child on every path, including the early
            // returns inside try.
            if (testProcess != null) {
                testProcess.destroy();
            }
        }
    }

    /**
     * Free space inside this process's current heap in MiB, as a float string; for example
     * 8,388,608 bytes gives "8.0".
     */
    public static String getFreeHeapMemory() {
        return String.valueOf((float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024)));
    }

    /**
     * returns maximum memory which JVM use for heap
     */
    public static String getMaxHeapMemory() {
        return String.valueOf((float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)));
    }


    /**
     * The heap currently reserved by the runtime, which can grow up to the value of
     * getMaxHeapMemory.
     */
    public static String getTotalHeapMemory() {
        return String.valueOf((float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)));
    }

    /**
     * Same rounding as getTotalMemoryMb but over availMem, so 1,610,612,736 bytes gives "1536"
     * plus the suffix.
     */
    public static String getAvailableMemory() {
        ActivityManager am = (ActivityManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long availMem = info.availMem;
        return (availMem / (0x100000L)) + StringDecoder.decode(new byte[]{},new byte[]{});
    }

    /**
     * Raw bytes, with no unit conversion and no suffix.
     */
    public static long getAvailableMemoryBytes() {
        ActivityManager am = (ActivityManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long availMem = info.availMem;
        return availMem;
    }

    /**
     * blockSize is a long, so the product is computed in long before dividing; for example 4096 ×
     * 262,144 / 1,048,576 gives "1024" plus the suffix.
     */
    public static String getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return (blockSize * statFs.getAvailableBlocks() / (1024 * 1024)) + StringDecoder.decode(new byte[]{},new byte[]{});
    }

    public static long getBootTime() {
        long bootTime;
        // Wall-clock time minus the time elapsed since boot (deep sleep included) gives boot time
        // in epoch milliseconds; the MILLISECONDS conversion leaves the value unchanged, and
        // changing the wall clock shifts the result.
        bootTime = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis()) -
                TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());
        return bootTime;
    }

    public static int getSystemSettingValue() {
        // 255 is returned when the System setting is absent.
        return Settings.System.getInt(AppContext.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{},new byte[]{}), 255);
    }


    public static int getRingerMode() {
        AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        // AudioManager modes are 0 silent, 1 vibrate and 2 normal.
        int ringerMode = audioManager.getRingerMode();
        return ringerMode;
    }

    public static String getScreenSize() {
        Point point = new Point();
        ((WindowManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}))).getDefaultDisplay().getRealSize(point);
        int xSize = point.x;
        int ySize = point.y;
        // Width and height are joined by a decoded separator, for example 1080, separator, 2340.
        return xSize + StringDecoder.decode(new byte[]{},new byte[]{}) + ySize;
    }


    public static float getScreenDensity() {
        // Resources.getSystem gives system display metrics, unaffected by this app's configuration
        // overrides.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Physical inches per axis are pixels divided by dpi, combined by Pythagoras; for example
     * 1080/400 = 2.7 and 2340/400 = 5.85 give sqrt(7.29 + 34.2225) ≈ 6.44.
     */
    public static String getScreenDiagonalInches() {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) AppContext.getApplication().getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
            // An int divided by the float xdpi gives float division, so fractional inches are
            // kept.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            return String.valueOf(Math.sqrt(x + y));
        }
        // Decoded fallback text is returned when no WindowManager is available.
        return StringDecoder.decode(new byte[]{},new byte[]{});
    }

    @SuppressWarnings({"ResourceType"})
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppContext.getApplication()
                .getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    // Total size of the data partition
    public static String getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        // Same arithmetic as getAvailableStorage but over all blocks of the data partition, not
        // just the available ones.
        return (blockSize * statFs.getBlockCount() / (1024 * 1024)) + StringDecoder.decode(new byte[]{},new byte[]{});
    }

    public static String getSecureSettingString() {
        // Settings.Secure.getString returns null when the key is not set.
        return Settings.Secure.getString(AppContext.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{},new byte[]{}));
    }


    public static long getAvailableDataBytes() {
        return getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
    }

    public static long getTotalDataBytes() {
        return getTotalBytes(Environment.getDataDirectory().getAbsolutePath());
    }


    /**
     * lowMemory is the system's own flag that available memory has fallen below its threshold.
     */
    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) AppContext.getApplication()
                .getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.lowMemory;
    }

    /**
     * Get the free space in bytes
     */
    public static long getAvailableBytes(String dataPath) {
        // A null or empty path returns 0 without constructing StatFs.
        if (TextUtils.isEmpty(dataPath)) {
            return 0;
        }
        StatFs statFs = new StatFs(dataPath);
        // The long-returning StatFs methods keep the product correct on partitions whose block
        // counts exceed int range.
        long dataSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        return dataSize;
    }


    public static boolean areNotificationsEnabled(Context context) {
        boolean areNotificationsEnabled;
        try {
            // Any exception is logged and reported as notifications being disabled.
            areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            areNotificationsEnabled = false;
        }
        return areNotificationsEnabled;
    }

    public static int getContactGroupCount() {
        // Without the decoded permission this returns 0, the same value as a device with no
        // groups.
        if (ActivityCompat.checkSelfPermission(AppContext.getApplication(), StringDecoder.decode(new byte[]{},new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        Uri CONTENT_URI = ContactsContract.Groups.CONTENT_URI;
        ContentResolver contentResolver = AppContext.getApplication().getContentResolver();
        // An empty projection is enough because only the row count is read; try-with-resources
        // closes the cursor.
        try (Cursor cursor = contentResolver.query(CONTENT_URI, new String[]{}, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Loads a class by decoded name, creates it with its no-argument constructor and calls a
     * method taking two Strings; any failure on the way (missing class or method, instantiation,
     * cast) leaves the result "".
     */
    public static String invokeReflectiveString() {
        String result = "";
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{},new byte[]{}));
            Object o = targetClass.newInstance();
            Method getterMethod = targetClass.getMethod(StringDecoder.decode(new byte[]{},new byte[]{}), String.class, String.class);
            result = (String) getterMethod.invoke(o, StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the full space in bytes
     */
    public static long getTotalBytes(String dataPath) {
        if (TextUtils.isEmpty(dataPath)) {
            return 0;
        }
        StatFs statFs = new StatFs(dataPath);
        long dataSize = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        return dataSize;
    }

    public static String getSystemPropertyPair() {
        String firstProperty = System.getProperty(StringDecoder.decode(new byte[]{},new byte[]{}));
        String secondProperty = System.getProperty(StringDecoder.decode(new byte[]{},new byte[]{}));
        // A null second property is replaced by a decoded default before parsing, and non-numeric
        // text makes parseInt throw NumberFormatException to the caller.
        int parsedValue = Integer.parseInt(secondProperty == null ? StringDecoder.decode(new byte[]{},new byte[]{}) : secondProperty);
        // "" is returned only when the first property is empty and the parsed value is -1; the
        // other two branches build the same joined string.
        if (TextUtils.isEmpty(firstProperty)) {
            if (parsedValue == -1) {
                return "";
            } else {
                return firstProperty + StringDecoder.decode(new byte[]{},new byte[]{}
                ) + parsedValue;
            }
        } else {
            return firstProperty + StringDecoder.decode(new byte[]{},new byte[]{}) + parsedValue;
        }
    }


    public static int hasSystemProperty() {
        String firstProperty = System.getProperty(StringDecoder.decode(new byte[]{},new byte[]{}));
        String secondProperty = System.getProperty(StringDecoder.decode(new byte[]{},new byte[]{}));
        int parsedValue = Integer.parseInt(secondProperty == null ? StringDecoder.decode(new byte[]{},new byte[]{}) : secondProperty);
        // Stricter than getSystemPropertyPair: 1 needs both a non-empty first property and a
        // parsed value other than -1.
        return !TextUtils.isEmpty(firstProperty) && parsedValue != -1 ? 1 : 0;
    }

    public static boolean isSecureSettingEnabled(Context context) {
        boolean isEnabled = false;
        try {
            // getInt without a default throws SettingNotFoundException for a missing key; that is
            // logged and leaves false.
            isEnabled = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(new byte[]{},new byte[]{})) != 0;
        } catch (Settings.SettingNotFoundException exception) {
            exception.printStackTrace();
        }
        return isEnabled;
    }

    public static int getScreenHeight(Context context) {
        // Read from the given context's resources, so the value can differ from the full-display
        // size reported by getScreenSize.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
