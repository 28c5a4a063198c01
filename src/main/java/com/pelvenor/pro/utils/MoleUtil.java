/*
 * Reads configuration from the app's asset files and caches parsed results in static fields for
 * later calls. GetPlaformConfig and GetProductConfig both parse gameSetting.json, whose "channel"
 * value is parsed again as JSON to reach "goods"; GetHost reads moleOther.json, and channel.txt
 * can set the sub-channel. getFromAssets underlies all of these and returns "" on any failure,
 * which the JSON readers then treat as missing data. HmacSHA256 turns a keyed digest into
 * lowercase hex.
 */
package com.pelvenor.pro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.pelvenor.pro.MoleLog;
import com.pelvenor.pro.PelveNorData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MoleUtil {
    private static final String HmacSHA256_Str = "HmacSHA256";
    /**
     * Filled on the first GetProductConfig call and reused afterwards.
     */
    private static PelveNorData productData;
    /**
     * Built on the first GetPlaformConfig call; later calls reuse it but still update its channel
     * and product flag.
     */
    private static PelveNorData platform;

    //get文件内容
    public static String getFromAssets(Context context, String fileName) {
        // Lines are joined with no separator, so line breaks are dropped; a missing file or read
        // error gives "".
        String res = "";
        try (InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            String str = "";
            while ((str = bufferedReader.readLine()) != null) {
                res += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return res;
    }

    public static String getAppName(Context context) {
        int labelRid = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            labelRid = info.labelRes;
            // A label given as plain text has no resource id
            return labelRid == 0 ? info.loadLabel(context.getPackageManager()).toString() : context.getResources().getString(labelRid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject GetMoleOther(Context context) {
        try {
            String moleOther = getFromAssets(context, "moleOther.json");
            // A missing file yields "", which JSONObject rejects, so the caller gets an empty
            // object.
            return new JSONObject(moleOther);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String GetHost(Context context) {
        String urlString;
        try {
            JSONObject json = GetMoleOther(context);
            // getString throws when the key is absent, so a missing file or key falls back to the
            // literal below.
            urlString = json.getString("molePro_url");
        } catch (Exception e) {
            urlString = "MOLEPRO_SDK_SERVER_URL";
        }
        return urlString;
    }

    public static PelveNorData GetPlaformConfig(Context context) {
        // Only the first call reads gameSetting.json and sets the log switch from debug_mode == 1;
        // an unreadable file leaves an empty config that is not read again.
        if (platform == null) {
            platform = new PelveNorData();
            String CfgString = getFromAssets(context, "gameSetting.json");
            if (CfgString.length() > 0) {
                platform.StringToData(CfgString);
                MoleLog.showLog = platform.GetInt("debug_mode") == 1;
                MoleLog.i("Read gameSetting:" + CfgString);
            } else {
                MoleLog.e("Read gameSetting error!");
            }
        }


        MoleLog.i("check IsFileExist");
        // Runs on every call, so a non-empty channel.txt in the asset root always overwrites
        // sub_channel_id.
        if (IsFileExist(context, "channel.txt")) {
            MoleLog.i("channel.txtexist");
            String channel = getFromAssets(context, "channel.txt");
            if (channel.length() > 0) {
                platform.SetData("sub_channel_id", channel);
            }
        }

        try {
            String content = MoleUtil.getFromAssets(context, "gameSetting.json");
            // A missing file, missing key or malformed channel text throws JSONException, and the
            // flag becomes false.
            String channelString = new JSONObject(content).getString("channel");
            String productString = new JSONObject(channelString).getString("goods");
            Boolean hasGoods = false;
            if (productString.length() > 0) {
                hasGoods = true;
            }
            platform.SetBool("has_product_config", hasGoods);

        } catch (JSONException e) {
            platform.SetBool("has_product_config", false);
            MoleLog.i("gameSetting goods is null!");
        }

        return platform;
    }

    public static PelveNorData GetProductConfig(Context context) {
        // A failed parse still leaves an empty cached object, so later calls never retry.
        if (productData == null) {
            productData = new PelveNorData();
            try {
                String content = MoleUtil.getFromAssets(context, "gameSetting.json");
                String channelString = new JSONObject(content).getString("channel");
                String productString = new JSONObject(channelString).getString("goods");
                if (productString.length() > 0) {
                    productData.StringToData(productString);
                    MoleLog.i("Read productConfig:" + productString);
                } else {
                    MoleLog.e("Read productConfig error!");
                }
            } catch (JSONException e) {
                MoleLog.i("gameSetting goods is null!");
            }

        }
        return productData;
    }

    public static boolean IsFileExist(Context context, String fileName) {
        MoleLog.i("IsFileExist:" + fileName);
        AssetManager am = context.getAssets();
        String[] files = null;
        try {
            // Only the asset root is listed, so files in subfolders are not found; an IOException
            // also gives false.
            files = am.list("");
            for (String item : files) {
                if (item.equals(fileName))
                    return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String HmacSHA256(String value, String key) {
        try {
            Mac mac = Mac.getInstance(HmacSHA256_Str);
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), HmacSHA256_Str);
            mac.init(secret_key);

            byte[] digest = mac.doFinal(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest) {
                // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps two with any
                // leading zero: byte 0x0A becomes 0x10A, "10a", then "0a". The 32-byte digest
                // yields 64 characters.
                sb.append(Integer.toHexString((aDigest & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a null argument, returns the string "error" instead of a digest.
        return "error";
    }
}
