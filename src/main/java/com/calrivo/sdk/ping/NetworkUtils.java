/*
 * Static helpers that read connection details from Android system services and the JVM: the Wi-Fi
 * address and gateway, the SIM operator, the active network type and availability, the first
 * non-loopback IPv4 address, external command output, host-name resolution time and stream text.
 * The methods share no state beyond constant labels, and their service names, format strings and
 * keys come from StringDecoder.decode. Most failures are printed and turned into a fallback value,
 * null or partial output instead of being thrown.
 */
package com.calrivo.sdk.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrivo.sdk.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {

    /**
     * These are null fallbacks: getNetworkType can return unknownLabel, and getGatewayAddress
     * returns unavailableLabel when there is no DHCP info.
     */
    public static final String unknownLabel = null;
    public static final String unavailableLabel = null;

    /**
     * getNetworkType returns noNetworkLabel when there is no connected network, and
     * proxyNetworkLabel when the second type name matches and a default proxy host is set.
     */
    public static final String noNetworkLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String proxyNetworkLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String primaryTypeName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getWifiIpAddress(Context context) {
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (wifiManager == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        // WifiInfo packs the IPv4 address with the first octet in the lowest byte, so the bytes
        // are passed lowest first. Each is masked with 0xFF so the sign-extending shift of a
        // negative int still gives 0 to 255; 0x0100A8C0 yields arguments 192, 168, 0, 1.
        int ipAddressInt = wifiInfo.getIpAddress();
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ipAddressInt & 0xFF,
                (ipAddressInt >> 8) & 0xFF,
                (ipAddressInt >> 16) & 0xFF,
                (ipAddressInt >> 24) & 0xFF);
    }

    /**
     * Compares the SIM operator code with decoded codes: three codes share one name, two more each
     * have their own, and a null or unmatched code reaches the default at the end.
     */
    public static String getSimOperatorName(Context context) {
        Context appContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (telephonyManager == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        String operator = telephonyManager.getSimOperator();
        if (operator != null) {
            if (operator.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
                    operator.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
                    operator.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (operator.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (operator.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getNetworkType(Context context) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connectivityManager == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Stays null when a connected network's type name matches neither decoded name, or matches
        // the second one without a default proxy host.
        String type = unknownLabel;

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            type = noNetworkLabel;
        } else {
            String typeName = activeNetworkInfo.getTypeName();
            // Returns the constant rather than typeName, so the result does not depend on the case
            // the platform reports.
            if (typeName.equalsIgnoreCase(primaryTypeName)) {
                type = primaryTypeName;
            } else if (typeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    type = proxyNetworkLabel;
                }
            }
        }

        return type;
    }

    /**
     * Checks isAvailable, not isConnected as getNetworkType does, so a network that is possible
     * but not yet connected counts here while getNetworkType reports noNetworkLabel.
     */
    public static Boolean isNetworkAvailable(Context context) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static String getGatewayAddress(Context context) {
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (wifiManager == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        String gatewayAddress = unavailableLabel;
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        if (dhcpInfo != null) {
            // Split lowest byte first, as in getWifiIpAddress.
            int gatewayAddressInt = dhcpInfo.gateway;
            gatewayAddress = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    gatewayAddressInt & 0xFF,
                    (gatewayAddressInt >> 8) & 0xFF,
                    (gatewayAddressInt >> 16) & 0xFF,
                    (gatewayAddressInt >> 24) & 0xFF);
        }
        return gatewayAddress;
    }

    /**
     * Returns the first IPv4, non-loopback address in the platform's interface order, skipping
     * IPv6; no match or any exception gives null.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 执行 Linux  命令
     */
    public static String executeCommand(String command) {
        // Runs a decoded prefix joined to command, then joins the standard output lines with no
        // separator and trims, so lines " a" and "b " give "ab". After an error the text read so
        // far is returned.
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[]{}, new byte[]{}) + command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                result.append(lineStr);
            }
            bufferedReader.close();
            // Waits only after the output is drained; the second close in finally does nothing on
            // an already closed reader.
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag for callers.
            Thread.currentThread().interrupt();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString().trim();
    }

    /**
     * 通过域名获得Ip 反应速度
     *
     * @param domainName 域名地址
     * @return Map<String, Object>
     */
    public static Map<String, Object> pingHost(String domainName) {
        // Times DNS resolution with getAllByName, not an ICMP ping: a start at 1000 ms and a
        // return at 1042 ms stores "42". On UnknownHostException the time until failure is still
        // stored and the addresses stay null.
        Map<String, Object> resultMap = new HashMap<>();
        InetAddress[] inetAddresses = null;
        String reachTime = null;
        long startTime = 0L;
        try {
            startTime = System.currentTimeMillis();
            inetAddresses = InetAddress.getAllByName(domainName);
            if (inetAddresses != null) {
                reachTime = System.currentTimeMillis() - startTime + "";
            }
        } catch (UnknownHostException e) {
            reachTime = System.currentTimeMillis() - startTime + "";
            e.printStackTrace();
        } finally {
            // This runs in finally, so an unchecked exception still fills the map, but it then
            // propagates and the map is not returned.
            resultMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), inetAddresses);
            resultMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), reachTime);
        }
        return resultMap;
    }

    /**
     * 读取流中的内容
     *
     * @param inStream 输入流
     * @return 输出字符串
     */
    public static String readStream(InputStream inStream) {
        // Reads 1024-char chunks with a decoded charset name, appending only the len chars read.
        // An unsupported charset or read error is printed and the text so far is returned.
        char[] buffer = new char[1024];
        int len;
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader reader = new InputStreamReader(inStream, StringDecoder.decode(new byte[]{}, new byte[]{}));
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A null stream makes the InputStreamReader constructor throw an uncaught
            // NullPointerException; this check just skips closing it.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

}
