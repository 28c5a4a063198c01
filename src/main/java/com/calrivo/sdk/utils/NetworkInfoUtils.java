/*
 * Reports network details and formats byte counts as readable sizes. The network label comes from
 * getNetworkTypeName, which reads a generation code produced by mapNetworkSubtype and picks a
 * decoded label for it. getTelephonyInfo joins several TelephonyManager values into a single
 * string. runCommandForLine runs a process and scans its standard output for a line. The three
 * size formatters divide by 1024 repeatedly, change the unit suffix at each step, and format the
 * final number with the shared SIZE_FORMAT pattern.
 */
package com.calrivo.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.toast.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class NetworkInfoUtils {
    /**
     * The generation codes below are the only values mapNetworkSubtype returns.
     */
    private static final int NETWORK_UNKNOWN = -1;
    private static final int NETWORK_NONE = -101;
    private static final int DATA_NONE = -101;
    private static final int DATA_UNKNOWN = -1;
    private static final int NETWORK_OTHER = 0;
    private static final int NETWORK_2G = 1;
    private static final int NETWORK_3G = 2;
    private static final int NETWORK_4G = 3;

    /**
     * These numbers match the platform's TelephonyManager.NETWORK_TYPE_* values for the same
     * names, so a raw platform network type can be passed straight to mapNetworkSubtype.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GPRS = 1;
    public static final int TYPE_EDGE = 2;
    public static final int TYPE_UMTS = 3;
    public static final int TYPE_CDMA = 4;
    public static final int TYPE_EVDO_0 = 5;
    public static final int TYPE_EVDO_A = 6;
    public static final int TYPE_1XRTT = 7;
    public static final int TYPE_HSDPA = 8;
    public static final int TYPE_HSUPA = 9;
    public static final int TYPE_HSPA = 10;
    public static final int TYPE_IDEN = 11;
    public static final int TYPE_EVDO_B = 12;
    public static final int TYPE_LTE = 13;
    public static final int TYPE_EHRPD = 14;
    public static final int TYPE_HSPAP = 15;
    /**
     * Shared by all three size formatters, so changing its pattern changes the number part of
     * every size string.
     */
    private static DecimalFormat SIZE_FORMAT = new DecimalFormat(StringDecoder.decode(new byte[]{},
            new byte[]{}));

    private static int getNetworkTypeCode(Context context) {
        return mapNetworkSubtype(TYPE_DEFAULT);
    }

    public static String getNetworkTypeName(Context context) {
        int networkTypeCode = getNetworkTypeCode(context);
        // Each branch assigns the label for one of the six codes that mapNetworkSubtype can
        // return; this initial value survives only for a code outside that set.
        String typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (networkTypeCode == NETWORK_NONE) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (networkTypeCode == NETWORK_UNKNOWN) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (networkTypeCode == NETWORK_OTHER) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (networkTypeCode == NETWORK_2G) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (networkTypeCode == NETWORK_3G) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (networkTypeCode == NETWORK_4G) {
            typeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return typeName;
    }

    private static String probeWifiState(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            wifiManager.getConnectionInfo();
            wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any failure, including a null manager or a permission error, is caught here, so callers get
     * an empty string rather than an exception.
     */
    public static String getTelephonyInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Joins, in order: SIM country ISO, operator code, operator name, network country ISO
            // and data state, with a decoded separator before each one.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + telephonyManager.getSimCountryIso() + StringDecoder.decode(new byte[]{}, new byte[]{}) + telephonyManager.getNetworkOperator() + StringDecoder.decode(new byte[]{}, new byte[]{}) + telephonyManager.getNetworkOperatorName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + telephonyManager.getNetworkCountryIso() + StringDecoder.decode(new byte[]{}, new byte[]{}) + telephonyManager.getDataState();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Runs the command and returns the first output line containing the filter text, or null if none does.
    public static String runCommandForLine(String command, String filter) {
        String line;
        Process process = null;
        try {
            // Only standard output is read; error output is ignored.
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            do {
                // readLine blocks until the process writes a line or closes its output, so a
                // command that keeps running without printing a matching line keeps this call
                // waiting.
                line = reader.readLine();
            } while (line != null && !line.contains(filter));
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception returns an empty string, while reaching the end of output without a
            // match returns null, so callers can tell the two apart.
            return "";
        } finally {
            if (process != null) {
                // Destroying the process in finally also ends it when a matching line is found
                // before its output is finished.
                process.destroy();
            }
        }
    }

    private static String parseCommandValue() {
        String line = runCommandForLine(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (line == null || line.length() <= 0) {
            return null;
        }
        SdkUtils.logDebug(SdkInitializer.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + line);
        if (line.length() > 0 && line.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String value = line.substring(line.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 6, line.length() - 1);
            if (value.length() > 1) {
                line = value.replaceAll(" ", "");
            }
        }
        return line;
    }

    /**
     * Always returns false, whatever the toast does.
     */
    public static boolean showToastMessage(Context context) {
        ToastUtils.show(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return false;
    }

    public static String formatSizeCompact(long bytes) {
        float f = (float) bytes;
        String str = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Each step divides by 1024 while the value exceeds 900, for up to four steps. For
        // example, 2,000,000 becomes 1953.125 and then about 1.91, and stops there with the second
        // suffix.
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return SIZE_FORMAT.format(f) + str;
    }

    public static String formatSizeMultiline(long bytes) {
        float f = (float) bytes;
        String str = StringDecoder.decode(new byte[]{}, new byte[]{});
        // The nested checks use a threshold of 1000 and go at most three levels deep. For example,
        // 950 stays at the base unit here, while formatSizeCompact would divide it to about 0.93.
        if (f > 1000.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (f > 1000.0f) {
                f /= 1024.0f;
                str = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (f > 1000.0f) {
                    f /= 1024.0f;
                    str = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
        }
        // The number and the unit are put on separate lines.
        return SIZE_FORMAT.format(f) + "\n" + str + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String formatSizeWithUnit(long bytes) {
        float f = (float) bytes;
        String str = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (f > 900.0f) {
            f /= 1024.0f;
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // Same scaling as formatSizeCompact, followed by one extra decoded suffix.
        return SIZE_FORMAT.format(f) + str + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // Maps a telephony network type to a network generation code.
    private static int mapNetworkSubtype(int networkType) {
        // The negative codes are checked before the switch and passed through unchanged.
        // NETWORK_NONE and DATA_NONE share the value -101.
        if (networkType == NETWORK_NONE) {
            return NETWORK_NONE;
        }
        if (networkType == NETWORK_UNKNOWN) {
            return NETWORK_UNKNOWN;
        }
        switch (networkType) {
            case TYPE_GPRS:
            case TYPE_EDGE:
            case TYPE_CDMA:
            case TYPE_1XRTT:
            case TYPE_IDEN:
                return NETWORK_2G;
            case TYPE_UMTS:
            case TYPE_EVDO_0:
            case TYPE_EVDO_A:
            case TYPE_HSDPA:
            case TYPE_HSUPA:
            case TYPE_HSPA:
            case TYPE_EVDO_B:
            case TYPE_EHRPD:
            case TYPE_HSPAP:
                return NETWORK_3G;
            case TYPE_LTE:
            // IWLAN, the platform's Wi-Fi calling type, is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            // Any type not listed, including 0, maps to NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }
}
