/*
 * Static helpers for the SDK: debug-gated logging, package and manifest lookups, hashing and HMAC
 * signing, a cached device identifier, storage paths, dialogs, toasts and a simple rate gate. Most
 * methods catch their own exceptions and return a fallback (0, "", null or a default path) instead
 * of throwing. Two static fields hold shared state: debugEnabled, read by logDebug, and
 * lastThrottleTime, read and written by passesRateLimit. getDeviceId builds on hashToHex and
 * PreferenceUtils, and collectDeviceInfo combines getDeviceId with getMetaDataString and
 * getAssetProperty. Service names, algorithms, keys and paths come from StringDecoder.decode
 * rather than literals.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import androidx.core.content.ContextCompat;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.toast.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

public class SdkUtils {
	private static final String TAG = SDKConstant.SDKTAG;
	/**
	 * Off by default, so logDebug writes nothing until setDebugEnabled(true) is called.
	 */
	private static boolean debugEnabled = false;
	public static void logDebug(String tag, String msg) {
		if(debugEnabled) {
			// Concatenating with "" turns a null msg into the text "null" rather than passing null
			// to Log.d.
			Log.d(tag, "" + msg);
		}
	}

	/**
	 * Returns the value it was given, so callers can set and test in one expression.
	 */
	public static boolean setDebugEnabled(boolean enabled) {
		SdkUtils.debugEnabled = enabled;
		return enabled;
	}

	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup throws NameNotFoundException.
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(StringDecoder.decode(new byte[]{} , new byte[]{}));
		String packageName = context.getPackageName();
		// Requests every recent task (limit Integer.MAX_VALUE), but only the first entry is
		// inspected below.
		List<ActivityManager.RecentTaskInfo> procInfos = am.getRecentTasks(Integer.MAX_VALUE, 1);
		if(procInfos == null || procInfos.isEmpty()) {
			return false;
		}
		// The most recent task is the one in front
		return procInfos.get(0).baseIntent.toString().contains(packageName);
	}

	public static boolean lacksPermission(Context context, String permission) {
		// True when the permission is not granted, the inverse of a usual "has permission" check.
		return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
	}

	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		// Returned unchanged if no running process matches this pid or the lookup throws.
		String processName = "";

		try {
			ActivityManager manager = (ActivityManager)context.getSystemService(StringDecoder.decode(new byte[]{} , new byte[]{}));
			// The loop does not break, so if several entries share the pid the last match wins.
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if(process.pid == pid) {
					processName = process.processName;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return processName;
	}

	public static String hashToHex(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{} , new byte[]{}));
			// getBytes() uses the platform default charset.
			byte[] result = digest.digest(text.getBytes());
			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < result.length; ++i) {
				// Masking with 255 maps a signed byte to 0–255; e.g. byte -1 gives "ff", while
				// byte 10 gives "a" and gets a leading 0 to make "0a", so each byte yields two
				// characters.
				String hex = Integer.toHexString(255 & result[i]);
				if(hex.length() < 2) {
					sb.append(0);
				}

				sb.append(hex);
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
			// If the digest algorithm is unavailable, the input text itself is returned unhashed.
			return text;
		}
	}

	public static String getMetaDataString(Context context, String key) {
		try {
			Bundle metaData = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if(metaData != null) {
				// Any value type comes back through toString, e.g. an integer meta-data value 5
				// becomes "5".
				Object o = metaData.get(key);
				if(o != null) {
					return o.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// "" both when the key is absent and when the lookup fails.
		return "";
	}

	public static String getAssetProperty(Context context, String key) {
		String value = null;

		try {
			Properties properties = new Properties();
			// try-with-resources closes the asset stream even if load throws.
			try (InputStream in = context.getAssets().open(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				properties.load(in);
			}
			value = properties.getProperty(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// null when the asset or key is missing, unlike getMetaDataString which returns "".
		return value;
	}

	public static void openStorePage(Context context, String marketPackage) {
		try {
			String packageName = context.getPackageName();
			if(TextUtils.isEmpty(packageName)) {
				return;
			}
			// An empty marketPackage falls back to a decoded default; the intent is pinned to a
			// package only when that result is non-empty.
			String intentPackage = TextUtils.isEmpty(marketPackage) ? StringDecoder.decode(new byte[]{} , new byte[]{}) : marketPackage;
			Uri uri = Uri.parse(StringDecoder.decode(new byte[]{} , new byte[]{}) + packageName);
			Intent intent = new Intent(StringDecoder.decode(new byte[]{} , new byte[]{}), uri);
			if(!TextUtils.isEmpty(intentPackage)) {
				intent.setPackage(intentPackage);
			}
			// NEW_TASK is required because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String getDeviceId(Context context) {
		// Build fields describing the device model; their hashCode becomes the high half of the
		// UUID below.
		String info = StringDecoder.decode(new byte[]{} , new byte[]{}) + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.PRODUCT;
		String uniqueId = "";

		try {
			// A stored id is returned as is, so hashing happens only when no id has been saved
			// yet.
			String cachedId = (String)PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{} , new byte[]{}), "");
			if(TextUtils.isEmpty(cachedId)) {
				String secureId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{} , new byte[]{}));
				// A random UUID replaces an empty secure setting; that id is still stable
				// afterwards because it is cached.
				String seed = TextUtils.isEmpty(secureId) ? UUID.randomUUID().toString() : secureId;

				// new UUID(long, long) takes two int hashCodes widened to long; the resulting UUID
				// string is hashed by hashToHex.
				UUID deviceUuid = new UUID(info.hashCode(), seed.hashCode());
				String unique = hashToHex(deviceUuid.toString());
				PreferenceUtils.putDefaultPref(context, StringDecoder.decode(new byte[]{} , new byte[]{}), unique);
				uniqueId = unique;
			} else {
				uniqueId = cachedId;
			}
		} catch (Exception ex) {
			// On failure a new random id is made on each call and not saved, so repeated calls can
			// return different values.
			String randomSeed = UUID.randomUUID().toString();
			UUID fallbackUuid = new UUID(info.hashCode(), randomSeed.hashCode());
			uniqueId = hashToHex(fallbackUuid.toString());
		}

		return uniqueId;
	}

	public static String createRandomToken() {
		String result = "";

		try {
			result = UUID.randomUUID().toString();
			// Returns the hex hash of a second random UUID; result is returned only if this
			// throws.
			return hashToHex(UUID.randomUUID().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public static String hashString(String inputStr) {
		byte[] digesta = null;

		try {
			MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{} , new byte[]{}));
			digest.update(inputStr.getBytes());
			digesta = digest.digest();
		} catch (NoSuchAlgorithmException ex) {
			// Returns null here, whereas hashToHex returns the input on the same failure.
			return null;
		}

		return toHexString(digesta);
	}

	public static void showConfirmDialog(final Context context, final String message, final DialogInterface.OnClickListener listener) {
		// An Activity is needed to post to the UI thread; other contexts only log an error and
		// show nothing.
		if(!(context instanceof Activity)) {
			Log.e(StringDecoder.decode(new byte[]{} , new byte[]{}), StringDecoder.decode(new byte[]{} , new byte[]{}));
		} else {
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(message);
					builder.setPositiveButton(R.string.sdk_continue, listener);
					builder.setNegativeButton(R.string.sdk_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			});
		}
	}

	public static String signHmacBase64(String txt, String key) {
		try {
			// The key and the text are encoded with the same decoded charset name.
			byte[] keyBytes = key.getBytes(StringDecoder.decode(new byte[]{} , new byte[]{}));
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{} , new byte[]{}));
			Mac mac = Mac.getInstance(StringDecoder.decode(new byte[]{} , new byte[]{}));
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(txt.getBytes(StringDecoder.decode(new byte[]{} , new byte[]{})));
			// Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
			// carries that newline.
			byte[] encoded = Base64.encode(rawHmac, Base64.DEFAULT);
			return new String(encoded, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			// "" on any failure, including a null txt or key.
			return "";
		}
	}

	public static String getStorageDirectory(Context context, String subDir) {
		// Default path built around the package name, kept if every directory lookup below yields
		// null or an exception is thrown.
		String result = StringDecoder.decode(new byte[]{} , new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{} , new byte[]{});

		try {
			// External directories are tried only when the decoded state matches the current
			// external storage state.
			if (StringDecoder.decode(new byte[]{} , new byte[]{}).equals(Environment.getExternalStorageState())) {
				// getExternalFilesDir already includes subDir; the cache fallback appends it by
				// hand, e.g. subDir "logs" gives ".../cache/logs".
				File externalFilesDir = context.getExternalFilesDir(subDir);
				File externalCacheDir = context.getExternalCacheDir();
				if (externalFilesDir != null) {
					result = externalFilesDir.getAbsolutePath();
				} else if (externalCacheDir != null) {
					result = externalCacheDir.getAbsolutePath() + File.separator + subDir;
				}
			} else {
				File filesDir = context.getFilesDir();
				File cacheDir = context.getCacheDir();
				if (filesDir != null) {
					result = filesDir + File.separator + subDir;
				} else if (cacheDir != null) {
					result = cacheDir + File.separator + subDir;
				}
			}

			// The path is returned whether or not mkdirs succeeds.
			File dir = new File(result);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		String hexName = null;
		// null or empty input returns null, not "".
		if(b != null && b.length > 0) {
			for(int i = 0; i < b.length; ++i) {
				hexName = Integer.toHexString(255 & b[i]);
				if(hexName.length() < 2) {
					sb.append(0);
				}

				sb.append(hexName);
			}

			hexName = sb.toString();
		}

		return hexName;
	}

	/**
	 * Time of the last call allowed by passesRateLimit; starting at 0 lets the first call pass.
	 */
	private static long lastThrottleTime = 0L;

	public static boolean passesRateLimit() {
		long now = System.currentTimeMillis();
		// With a 1000 ms interval, calls at 5000 and 5600 give true then false; a denied call
		// leaves the stamp at 5000, so a call at 6000 passes.
		boolean allow = now - lastThrottleTime >= THROTTLE_INTERVAL_MS;
		if(allow) {
			lastThrottleTime = now;
		}
		return allow;
	}

	public static String toRadixString(byte[] b, int radix) {
		// Signum 1 reads the bytes as an unsigned magnitude; leading zeros are dropped, e.g.
		// {0x00, 0x0f} in radix 16 gives "f".
		BigInteger bi = new BigInteger(1, b);
		return bi.toString(radix);
	}

	public static String getVersionName(Activity aty) {
		try {
			String packageName = aty.getPackageName();
			PackageManager pm = aty.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
			return pkgInfo.versionName;
		} catch (Exception ex) {
			// null on any failure.
			return null;
		}
	}

	/**
	 * Minimum gap in milliseconds between calls allowed by passesRateLimit.
	 */
	private static final int THROTTLE_INTERVAL_MS = 1000;

	public static Map<String, String> parseXmlMap(InputStream instream) {
		Map<String, String> map = null;
		XmlPullParser xmlParser = Xml.newPullParser();

		try (InputStream in = instream) {
			xmlParser.setInput(instream, StringDecoder.decode(new byte[]{} , new byte[]{}));
			// Events are read until END_DOCUMENT; the map is created when START_DOCUMENT, the
			// first event, is seen.
			for(int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
				if(eventType != XmlPullParser.START_DOCUMENT) {
					if(eventType == XmlPullParser.START_TAG && xmlParser.getName().equalsIgnoreCase(StringDecoder.decode(new byte[]{} , new byte[]{}))) {
						// Each matching start tag adds one entry from two attributes; a later tag
						// with the same key overwrites the earlier value.
						map.put(xmlParser.getAttributeValue(null, StringDecoder.decode(new byte[]{} , new byte[]{})), xmlParser.getAttributeValue(null, StringDecoder.decode(new byte[]{} , new byte[]{})));
					}
				} else {
					map = new HashMap<String, String>();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any parse error discards partial results and returns null.
			map = null;
		}

		return map;
	}

	public static Map<String, String> collectDeviceInfo(Context context) {
		String androidId = getDeviceId(context);
		String appId = SdkInitializer.appId;
		String metaValue = getMetaDataString(context, StringDecoder.decode(new byte[]{} , new byte[]{}));
		// The manifest meta-data value wins; the assets properties file is read only when it is
		// empty.
		if(TextUtils.isEmpty(metaValue)) {
			metaValue = getAssetProperty(context, StringDecoder.decode(new byte[]{} , new byte[]{}));
		}

		Map<String, String> data = new HashMap<String, String>();
		data.put(StringDecoder.decode(new byte[]{} , new byte[]{}), androidId);
		data.put(StringDecoder.decode(new byte[]{} , new byte[]{}), metaValue);
		data.put(StringDecoder.decode(new byte[]{} , new byte[]{}), appId);
		return data;
	}

	public static boolean isPackageInstalled(Context context, String targetPackage) {
		// A null or empty package name returns false without a lookup.
		if(targetPackage != null && !targetPackage.isEmpty()) {
			PackageInfo packageInfo = null;

			try {
				PackageManager pm = context.getPackageManager();
				packageInfo = pm.getPackageInfo(targetPackage, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
			}

			// NameNotFoundException leaves packageInfo null, giving false.
			return packageInfo != null;
		} else {
			return false;
		}
	}

	public static void showToast(Context context, int resid, String defMessage) {
		// resid is joined in as its number; it is not resolved to a string resource here.
		ToastUtils.show(StringDecoder.decode(new byte[]{} , new byte[]{}) + resid + StringDecoder.decode(new byte[]{} , new byte[]{}) + defMessage);
	}
}
