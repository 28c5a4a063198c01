package com.calrivo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

    public static int getDimensionPixelSizeByName(Context context, String str) {
        int i = 0;
        try {
            Resources resources = context.getResources();
            i = resources.getDimensionPixelSize(resources.getIdentifier(str, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    public static int getResourceIdByName(Context context, String str) {
        Resources resources = context.getResources();
        return resources.getIdentifier(str, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static int findResourceIdByName(Context context, String str) {
        Resources resources = context.getResources();
        return resources.getIdentifier(str, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static int lookupResourceIdByName(Context context, String str) {
        Resources resources = context.getResources();
        return resources.getIdentifier(str, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    public static String getStringResourceByName(Context context, String str) {
        Resources resources = context.getResources();
        return resources.getString(resources.getIdentifier(str, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName()));
    }

    public static String removeRegexMatches(String str) throws PatternSyntaxException {
        return Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{})).matcher(str).replaceAll("").trim();
    }

    public static String getLocalIpAddress(Activity activity) {
        return findLocalIpv4Address();
    }

    private static String formatIpv4Int(int i) {
        return (i & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 8) & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 16) & 255) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 24) & 255);
    }

    public static String getUriHost(String str) {
        return Uri.parse(str).getHost();
    }

    public static String getUriQuery(String str) {
        return Uri.parse(str).getQuery();
    }

    public static String getUriPath(String str) {
        return Uri.parse(str).getPath();
    }

    public static void openUri(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(str));
            intent.addFlags(268435456);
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

    public static String findLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress nextElement = inetAddresses.nextElement();
                    if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
                        return nextElement.getHostAddress().toString();
                    }
                }
            }
            return "";
        } catch (SocketException e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
            return "";
        }
    }

    public static String hashToHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String str2 = "";
        try {
            for (byte b2 : MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{})).digest(str.getBytes())) {
                String hexString = Integer.toHexString(b2 & 255);
                if (hexString.length() == 1) {
                    hexString = StringDecoder.decode(new byte[]{}, new byte[]{}) + hexString;
                }
                str2 = str2 + hexString;
            }
            return str2;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void logDebug(String str) {
        Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
    }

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
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(uuid.getBytes());
        }
    }

    private static String readTextFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
        byte[] bArr = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(bArr);
        randomAccessFile.close();
        return new String(bArr);
    }

    public static String getOrientationName(Activity activity) {
        int i = activity.getResources().getConfiguration().orientation;
        return i == 2 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : i == 1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
