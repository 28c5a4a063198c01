/*
 * Manages a download cache directory on external storage: it measures the directory's size and
 * top-level entry count, deletes old entries when limits are exceeded, and offers helpers for
 * files, assets and size formatting. initCache and initCacheLimited run on the xUtils task
 * executor. They set the shared cacheDir, cacheSize and fileCount statics, then call cleanCache or
 * trimCache, which read those statics. openCacheFile and cacheFileExists resolve names against
 * cacheDir, which stays empty until one of those tasks has run. downloadFile saves files through
 * xUtils HTTP and, on success, runs cleanup again whenever the entry count is a multiple of 200.
 */
package com.calrivo.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.calrivo.sdk.StringDecoder;

/**
 * 缓存文件管理器
 *
 */
public class CacheManager {

    /**
     * Unit codes accepted by sizeInUnit and convertSize; any other value makes convertSize return
     * 0.
     */
    public static final int UNIT_BYTE = 1; // 单位 B(字节)
    public static final int UNIT_KB = 2; // 单位KB
    public static final int UNIT_MB = 3; // 单位MB
    public static final int UNIT_GB = 4;// 单位GB

    private static final String LOG_TAG = SDKConstant.SDKTAG;

    /**
     * cacheSize (in bytes) and fileCount are set by the background init tasks just before cleanup
     * and are not updated while files are deleted. One cleanup pass therefore judges every entry
     * against the counts taken at its start.
     */
    private static long cacheSize;
    private static int fileCount;
    /**
     * Empty until an init task sets it, so any path built from it before then starts with the
     * decoded string rather than the cache directory.
     */
    private static String cacheDir = "";
    /**
     * Holds the entry count last seen by a successful download; each download overwrites it with a
     * fresh count.
     */
    private static int downloadCount = 0;
    /**
     * Visible to the whole package so code there can fill it; containsExcluded matches any URL
     * that contains one of these substrings.
     */
    static String[] excludedNames = {};
    /**
     * 获取文件夹大小
     */
    private static long computeSize(File f) throws Exception {
        File flist[] = f.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + computeSize(flist[i]);
            } else {
                size = size + fileLength(flist[i]);
            }
        }
        return size;
    }


    /**
     * Opens a cache entry only when the external storage state equals the decoded expected state.
     * A mismatch or any failure to open returns null, so callers must check for null and must
     * close any stream they receive.
     */
    public static FileInputStream openCacheFile(String name) {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                File f = new File(cacheDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
                return new FileInputStream(f);
            } catch (Exception e) {
            }
        }
        return null;
    }


    /**
     * A null url throws only when the list is non-empty, because otherwise the loop body never
     * runs.
     */
    public static boolean containsExcluded(String url) {
        for (String str : excludedNames) {
            if (url.contains(str)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Entry point within the package for the default cleanup, which uses the fixed limits inside
     * cleanCache.
     */
    static void triggerCleanup() {
        cleanCache();
    }
    /**
     * 读取文件行
     *
     * @param ctxt
     * @param filePath
     * @return
     */
    public static ArrayList<String> readLines(Context ctxt, String filePath) {
        ArrayList<String> list = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File f = new File(filePath);
            isr = new InputStreamReader(new FileInputStream(f));
            br = new BufferedReader(isr);
            String lineTxt = null;
            while ((lineTxt = br.readLine()) != null) {
                list.add(lineTxt);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    /**
     * 将给定键映射为对应的字符串，无匹配时返回空串
     *
     * @param key
     * @return
     */
    public static String mapKey(String key) {
        // Compares key with each decoded candidate in order and takes the value paired with the
        // first match. A null key throws NullPointerException at the first equals.
        String mapped = "";
        if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            mapped = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return mapped;
    }


    /**
     * 删除本地文件
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // A missing path and a directory both return false without changing anything. Only a
        // regular file is deleted, and each outcome prints its own message.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        if (file.delete()) {
            System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        } else {
            System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }
    /**
     * 初始化缓存
     * @param app
     */
    public static void initCache(final Context app) {
        try {
            // The storage check runs on the calling thread, while the scan and cleanup run later
            // on the xUtils task executor. So cacheDir, cacheSize and fileCount are not yet set
            // when this method returns.
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // cacheDir must be assigned first because getPathSize, countFiles and
                        // cleanCache all work from it.
                        cacheDir = SdkUtils.getStorageDirectory(app,StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String pathname = cacheDir;
                        cacheSize = getPathSize(pathname);
                        fileCount = countFiles(pathname);
                        triggerCleanup();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 计算目录下文文件个数
     *
     * @param pathname
     * @return
     */
    public static int countFiles(String pathname) {
        // Counts only the direct entries of the directory, files and subdirectories alike, without
        // descending. For a path that is not a directory, listFiles returns null and the method
        // returns 0.
        try {
            int count = 0;
            File f = new File(pathname);
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                count++;
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    private static void cleanCache() {
        File sdpathfile = new File(cacheDir);
        File[] list = sdpathfile.listFiles();
        if (null != list) {
            for (File file : list) {
                if (file.exists()) {
                    long ageInHours = fileAgeHours(file);
                    // 200 << 20 is 200 × 1,048,576 = 209,715,200 bytes. Both limits are strict, so
                    // exactly 4000 entries does not trigger deletion. Because fileAgeHours
                    // truncates, a file must be at least 49 whole hours old to be deleted.
                    if (cacheSize > 200 << 20 || fileCount > 4000) {
                        if (ageInHours > 48) {
                            // 当文件超过 200m或者总数大于4000了，且最后修改超过48小时了，才会删除
                            try {
                                // File.delete removes a directory only when it is empty, so
                                // subdirectories that still hold content survive this pass.
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 检查 Assets 根目录下指定文件是否存在
     * @param context 上下文
     * @param fileName 需要检查的完整文件名
     * @return true 存在， false 不存在
     */
    public static boolean assetExists(Context context, String fileName) {
        // Lists only the asset root, so a name that includes a subfolder path never matches. The
        // argument is trimmed but the listed names are not, and an IOException returns false.
        AssetManager assetManager = context.getAssets();
        try {
            String[] children = assetManager.list("");
            for (int i = 0; i < children.length; i++) {
                if (children[i].equals(fileName.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
/**
 * 初始化
 * @param app
 * @param size (MB)
 * @param nums
 * @param times （小时）
 */
    public static void initCacheLimited(final Context app, final long size, final int nums, final long times) {
        try {
            // Follows the same background flow as initCache, but trimCache applies the caller's
            // limits instead of the fixed ones.
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        cacheDir = SdkUtils.getStorageDirectory(app,StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String pathname = cacheDir;
                        cacheSize = getPathSize(pathname);
                        fileCount = countFiles(pathname);
                        trimCache(size, nums, times);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 计算文件距最后修改的时间（小时）
     * @param file
     * @return
     */
    public static long fileAgeHours(File file) {
        long hours = 0;
        try {
            Date date = new Date();// 系统当前时间
            // Milliseconds are divided down to whole hours with truncation, so 47 h 59 min gives
            // 47. File.lastModified returns 0 for a missing file, which makes that file's age the
            // number of hours since the epoch.
            long time = date.getTime() - file.lastModified();
            time = time / 1000 / 60 / 60;
            hours = time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hours;
    }
    /**
     * 计算文件大小 返回字节(B)
     *
     * @param pathname
     * @return
     */
    public static long getPathSize(String pathname) {
        File f = new File(pathname);
        long size = 0;
        try {
            // Directories are summed recursively and plain files are measured directly. Any
            // exception, such as an unreadable directory, leaves the result at 0.
            size = f.isDirectory() ? computeSize(f) : fileLength(f);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return size;
    }

    /**
     * 修剪缓存目录
     *
     * @param maxSize （M 兆）
     * @param maxCount 缓存数
     * @param maxHours 小时
     */
    private static void trimCache(long maxSize, int maxCount, long maxHours) {
        File sdpathfile = new File(cacheDir);
        File[] list = sdpathfile.listFiles();
        if (null != list) {
            for (File file : list) {
                if (file.exists()) {
                    long ageInHours = fileAgeHours(file);
                    // maxSize is in megabytes, so 100 << 20 = 104,857,600 bytes. Unlike
                    // cleanCache, these checks are inclusive: a cache of exactly maxCount entries
                    // is trimmed, and a maxHours of 0 lets every entry qualify once a limit is
                    // reached.
                    if (cacheSize >= maxSize << 20 || fileCount >= maxCount) {
                        if (ageInHours >= maxHours) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 把文件大小转换成指定的单位大小
     *
     * @param pathname
     * @param unit
     * @return
     */
    public static double sizeInUnit(String pathname, int unit) {
        File f = new File(pathname);
        long fileS = 0;
        try {
            // Measures in the same way as getPathSize, then converts; a failed measurement
            // converts 0.
            fileS = f.isDirectory() ? computeSize(f) : fileLength(f);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return convertSize(fileS, unit);
    }
    /**
     * 获取文件大小-byte
     *
     * @param file
     * @return
     */
    private static long fileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            // The length comes from FileInputStream.available() on a newly opened stream, which
            // reports the bytes readable without blocking. A missing file gives 0 without opening
            // anything.
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            }
        }
        return size;
    }
    /**
     * 读取Asserts内文件
     *
     * @param res
     * @param fileName
     * @return
     */
    public static InputStream openAsset(Resources res, String fileName) {
        try {
            AssetManager assets = res.getAssets();
            // Any failure, including a missing asset, returns null; the caller owns any returned
            // stream and must close it.
            return assets.open(fileName);
        } catch (Exception e) {
            return null;
        }
    }

        /**
         * 检查缓存文件是否存在
         *
         * @param ctxt
         * @param name
         * @return
         */
        public static boolean cacheFileExists(Context ctxt, final String name) {
            boolean isFile = false;
            try {
                // Resolves name against cacheDir in the same way as openCacheFile, so the answer
                // is meaningful only after an init task has set cacheDir. A failure while building
                // the path returns false.
                File f = new File(cacheDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
                isFile = f.exists();
                if (isFile == false) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return isFile;
            }
            return isFile;
        }
    /**
     * 递归删除 文件/文件夹
     *
     * @param fileOrDirectory
     */
    static void deleteRecursive(File fileOrDirectory) {
        // Children are emptied before they are deleted, because File.delete fails on a non-empty
        // directory. For a plain file, the recursive call finds no listing and does nothing. The
        // directory passed in is itself kept.
        File[] files = fileOrDirectory.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                    try {
                        child.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (child.exists()) {
                        deleteRecursive(child);
                        try {
                            child.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private static String formatSize(long fileS) {
        // Picks the largest unit the value reaches, using 1024, 1048576 (1024²) and 1073741824
        // (1024³) as bounds. For example, 1536 bytes divides to 1.5 and is formatted with the
        // second unit suffix. Zero returns the initial decoded string unchanged.
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String fileSizeString = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (fileS == 0) {
            return fileSizeString;
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return fileSizeString;
    }

    /**
     * @Description 单位转换
     * @param size
     * @return
     */
    private static double convertSize(long size, int type) {
        // The value is rounded by formatting it to a string and parsing it back. US symbols keep
        // the decimal separator that Double.valueOf parses, whatever the device locale. An unknown
        // unit code returns 0.
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), DecimalFormatSymbols.getInstance(Locale.US));
        double fileSize = 0;
        switch (type) {
            case UNIT_BYTE:
                String fileSizeByte = df.format((double) size);
                fileSize = Double.valueOf(fileSizeByte);
                break;
            case UNIT_KB:
                String fileSizeKB = df.format((double) size / 1024);
                fileSize = Double.valueOf(fileSizeKB);
                break;
            case UNIT_MB:
                String fileSizeMB = df.format((double) size / 1048576);
                fileSize = Double.valueOf(fileSizeMB);
                break;
            case UNIT_GB:
                String fileSizeGB = df.format((double) size / 1073741824);
                fileSize = Double.valueOf(fileSizeGB);
                break;
        }
        return fileSize;
    }


    public static void downloadFile(final Context ctxt, String url, String reqName,
                               final long maxSize, final int maxCount, final long maxHours) {
        RequestParams params = new RequestParams(url);
        //自定义保存路径
        try {
            // If building the path or creating the directory throws, the request has no custom
            // save path but is still sent.
            String path = SdkUtils.getStorageDirectory(ctxt,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + reqName;
            //判断是否存在路径，如果不存在就创建
            File file = new File(SdkUtils.getStorageDirectory(ctxt,
                    StringDecoder.decode(new byte[]{}, new byte[]{})));
            if (!file.exists()) {
                file.mkdirs();
            }
            params.setSaveFilePath(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                try {
                    // The count is taken after the new file is saved. Cleanup runs when the count
                    // is a multiple of 200, for example at 200 or 400 entries, and also when the
                    // count comes back as 0.
                    downloadCount = countFiles(SdkUtils.getStorageDirectory(ctxt,StringDecoder.decode(new byte[]{}, new byte[]{})));
                    if (downloadCount % 200 == 0) {
                        // Limits that are all 0 select the fixed defaults of initCache; any
                        // non-zero value passes the caller's limits to trimCache unchanged.
                        if (maxSize == 0 && maxCount == 0 && maxHours == 0) {
                            initCache(ctxt.getApplicationContext());
                        } else {
                            initCacheLimited(ctxt.getApplicationContext(), maxSize,
                                    maxCount, maxHours);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Errors, cancellations and completion are ignored, so a failed download never
            // triggers cleanup.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }
}
