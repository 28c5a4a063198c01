/*
 * Static helpers for resource lookups by name in the app's own package, URI parsing and opening,
 * finding a local IPv4 address, hex digests, orientation labels, and a per-install identifier.
 * getDeviceUuid writes a random UUID to a file under the app's files directory the first time it
 * runs, or whenever that file is empty. It then always returns the file's contents, so the value
 * stays the same until the file is deleted.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calrivo.sdk.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ShareUtils {
    private static final String uuidFileName = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static int getDimensionPixelSizeByName(Context context, String name) {
        int size = 0;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no resource has that name, and getDimensionPixelSize(0)
            // then throws NotFoundException, which makes this method return 0.
            size = resources.getDimensionPixelSize(resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * The identifier lookups here return 0 when no resource matches, and they do not throw.
     */
    public static int getResourceIdByName(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static int getLayoutIdByName(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static int getStyleIdByName(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static String getStringResourceByName(Context context, String name) {
        Resources resources = context.getResources();
        // Unlike getDimensionPixelSizeByName, a missing resource here throws NotFoundException to
        // the caller.
        return resources.getString(resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName()));
    }

    public static String removeRegexMatches(String text) throws PatternSyntaxException {
        // The pattern is compiled again on every call, and the result is trimmed after matches are
        // removed.
        return Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{})).matcher(text).replaceAll("").trim();
    }

    /**
     * The activity is not used; the address comes from scanning the network interfaces.
     */
    public static String getLocalIpAddress(Activity activity) {
        return findLocalIpv4Address();
    }

    private static String formatIpv4Int(int ipAddress) {
        return (ipAddress & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((ipAddress >> 8) & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((ipAddress >> 16) & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((ipAddress >> 24) & 255);
    }

    public static String getUriHost(String uri) {
        return Uri.parse(uri).getHost();
    }

    public static String getUriQuery(String uri) {
        return Uri.parse(uri).getQuery();
    }

    public static String getUriPath(String uri) {
        return Uri.parse(uri).getPath();
    }

    public static void openUri(Context context, String uri) {
        // A null context or an empty URI is ignored silently.
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(uri));
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no package set, any app that can handle the intent may resolve it.
            intent.setPackage(null);
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string when there is none or the lookup fails.
     */
    public static String findLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
            return "";
        } catch (SocketException e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
            return "";
        }
    }

    public static String hashToHex(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = "";
        try {
            // The text is encoded with the platform default charset before hashing.
            for (byte b : MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{})).digest(text.getBytes())) {
                // Masking with 255 turns negative bytes into the range 0 to 255; for example, byte
                // -1 becomes 255 and prints as "ff".
                String hexString = Integer.toHexString(b & 255);
                // Values below 16 give a single hex digit, so they get a prefix to keep each byte
                // at two characters.
                if (hexString.length() == 1) {
                    hexString = StringDecoder.decode(new byte[]{}, new byte[]{}) + hexString;
                }
                result = result + hexString;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void logDebug(String msg) {
        Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
    }

    /**
     * Synchronized so that concurrent first calls cannot each write a different UUID. Any I/O
     * failure is rethrown unchecked.
     */
    public static synchronized String getDeviceUuid(Context context) {
        File file = new File(context.getFilesDir(), uuidFileName);
        try {
            if (!file.exists() || file.length() == 0) {
                writeUuidFile(context, file);
            }
            return readTextFile(file);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeUuidFile(Context context, File file) throws IOException {
        String uuid = UUID.randomUUID().toString();
        logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + uuid);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        // Overwrites any existing contents of the file.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(uuid.getBytes());
        }
    }

    private static String readTextFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The whole file is read in one pass and decoded with the platform default charset.
        byte[] bytes = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        return new String(bytes);
    }

    public static String getOrientationName(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape and portrait each get their own label; any other orientation value gets the
        // third label.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? StringDecoder.decode(new byte[]{}, new byte[]{}) : orientation == Configuration.ORIENTATION_PORTRAIT ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
