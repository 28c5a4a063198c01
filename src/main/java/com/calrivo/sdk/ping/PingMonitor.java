/*
 * Runs an external command made of a decoded prefix and a host, then reads its output line by
 * line. startPing appends a timestamped value cut from each matching line to a dated file under
 * the app cache, while verifyPingCount counts lines matching a decoded pattern and compares the
 * count with an expected number. startPing keeps the running process in a static field that
 * stopPing destroys, so stopPing only has an effect after startPing has launched a command. Every
 * host is checked by isValidHostArgument before it reaches Runtime.exec.
 */
package com.calrivo.sdk.ping;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calrivo.sdk.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a ping process for the host of a URL and appends values parsed from its output
 * to a dated log file in the cache directory.
 */
public class PingMonitor {
    /**
     * Set by startPing and destroyed by stopPing. It is never reset to null, so it always refers
     * to the last process that was started.
     */
    private static Process process;
    private static Runtime runtime;
    /**
     * Replaced on each startPing call with the dated file that the values are appended to.
     */
    private static File logFile;
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Exceptions inside the try are printed and end the method, among them a malformed URL, an
     * invalid host, an exec failure or a line too short to slice. Failures outside it, such as
     * closing the reader, reach the caller.
     */
    public static void startPing(Context context, String url) throws Exception {
        File logDir = new File(getLogDirectory(context));
        if (!logDir.exists()) {
            logDir.mkdirs();
            Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + logDir);
        }

        // The file name is the current date, formatted with a decoded pattern, placed between a
        // decoded prefix and a decoded suffix.
        String currentDate = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(new Date());
        String logFileName = StringDecoder.decode(new byte[]{}, new byte[]{}) + currentDate + StringDecoder.decode(new byte[]{}, new byte[]{});
        logFile = new File(logDir, logFileName);

        BufferedReader bufferedReader = null;
        try {
            String host = new URL(url).getHost();
            Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + host);
            if (!isValidHostArgument(host)) {
                throw new IllegalArgumentException("Invalid host: " + host);
            }

            runtime = Runtime.getRuntime();

            // exec returns once the process starts. The loop below blocks in readLine until the
            // process closes its output.
            process = runtime.exec(StringDecoder.decode(new byte[]{}, new byte[]{}) + host);

            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A marker found at index 0 does not count, because the test is greater than 0
                // rather than at least 0.
                if (line.length() > 0 && line.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) > 0) {
                    String searchString;
                    searchString = line.substring(line.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // searchStart is an index within the already-cut string, and the slice takes
                    // characters searchStart+5 to searchStart+8. With searchStart 10 that is
                    // characters 15 to 18. If the marker is absent, searchStart is -1 and the
                    // slice covers 4 to 7. A string shorter than the slice end throws
                    // StringIndexOutOfBoundsException, which stops the loop.
                    int searchStart = searchString.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Four characters taken at a fixed offset after the marker
                    searchString = searchString.substring(searchStart + 5, searchStart + 9);

                    Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + searchString);

                    String logEntry = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(new Date());
                    logEntry += StringDecoder.decode(new byte[]{}, new byte[]{}) + host + StringDecoder.decode(new byte[]{}, new byte[]{}) + searchString + "\r\n";
                    Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + logEntry);

                    // The file is opened and closed again for every matching line.
                    appendToFile(logFile, logEntry);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    /**
     * Checks whether a host can be reached within 3 seconds.
     * @param host to ping
     * @return true if the host was reachable
     * @throws Exception if an error occurs
     */
    public static boolean isHostReachable(String host) throws Exception {
        InetAddress inet = InetAddress.getByName(host);
        // The timeout is given in milliseconds. getByName throws UnknownHostException if the name
        // cannot be resolved.
        boolean reachable = inet.isReachable(3000);

        return reachable;
    }

    /**
     * @return the path of the log directory inside the cache directory.
     */
    public static String getLogDirectory(Context context) {
        String cacheDir = getCacheDirectory(context);
        final String logDirSingle = StringDecoder.decode(new byte[]{}, new byte[]{});
        return cacheDir + File.separator + logDirSingle;
    }

    /**
     * Returns false when the host is invalid, when exec fails or when reading fails. Otherwise it
     * returns whether the number of matching output lines equals expectedCount.
     */
    public static boolean verifyPingCount(String host, int expectedCount, int timeoutSeconds) {
        if (!isValidHostArgument(host)) {
            return false;
        }
        Runtime rt = Runtime.getRuntime();
        String ping_command = StringDecoder.decode(new byte[]{}, new byte[]{}) + host
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + expectedCount
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + timeoutSeconds;
        boolean overall_test_result = false;

        Process proc = null;
        BufferedReader stdInput = null;

        try {
            System.out.println(ping_command);
            proc = rt.exec(ping_command);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        try {
            stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            // Count the output lines that match the reply pattern
            String input_line;
            int matched_lines = 0;
            while (((input_line = stdInput.readLine()) != null)) {
                matched_lines += matchPingLine(input_line);
            }

            // Only an exact match passes. With expectedCount 4, both 3 and 5 matching lines give
            // false.
            if (matched_lines == expectedCount) overall_test_result = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (stdInput != null) {
                try {
                    stdInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return overall_test_result;
    }

    public static void stopPing() {
        // The field is read once into a local, so the null check and destroy act on the same
        // process even if startPing replaces the field meanwhile.
        Process current = process;
        if (current != null) {
            current.destroy();
            Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + process);
        }
    }

    /**
     * @return the most suitable cache directory path between internal or external storage
     */
    public static String getCacheDirectory(Context context) {
        String cachePath = null;

        // The external cache is used when the storage state equals the decoded value or the
        // external storage is not removable, and only if getExternalCacheDir is not null.
        // Otherwise the internal cache is used.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getAbsolutePath();
            } else {
                cachePath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }

        return cachePath;
    }

    /**
     * @param file should be saved
     * @param data written to the file
     */
    public static void appendToFile(File file, String data) {
        Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + file);
        BufferedWriter bufferedWriter = null;
        try {
            // The true flag opens the file in append mode and creates it if it is missing. The
            // writer uses the platform default charset, and IOExceptions are printed rather than
            // thrown.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bufferedWriter.write(data);
        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isValidHostArgument(String host) {
        // A leading "-" would be read by the command as an option instead of a host.
        if (host == null || host.isEmpty() || host.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            // Runtime.exec(String) splits the command on whitespace, so "a b" would become two
            // arguments. Rejecting whitespace and control characters keeps the host a single
            // token.
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    private static int matchPingLine(String lineToParse) {
        int RE_FLAGS = Pattern.CASE_INSENSITIVE;
        String regex_ping_match = StringDecoder.decode(new byte[]{}, new byte[]{});
        // The pattern is compiled again on every call and matches case-insensitively. find()
        // succeeds on a match anywhere in the line, which yields 1, and any other line yields 0.
        Pattern regex_ping_pattern = Pattern.compile(regex_ping_match, RE_FLAGS);

        Matcher matchPattern = regex_ping_pattern.matcher(lineToParse);
        boolean patternMatchResult = matchPattern.find();
        if (patternMatchResult) return 1;
        return 0;
    }
}
