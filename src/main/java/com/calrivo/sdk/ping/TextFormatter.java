/*
 * Builds text from end using decoded markers and regular expressions. decorate wraps start in
 * decoded affixes when end contains either of two decoded markers. Otherwise appendRows runs four
 * extractors and lastMatch over end and joins their match lists by index into one row per label
 * match, with decoded separators. Each pattern is compiled on every call and nothing is kept
 * between calls.
 */
package com.calrivo.sdk.ping;

import com.calrivo.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {

    /**
     * The markers are tested in order, so text containing both takes the first branch; the content
     * of end itself is used only by appendRows.
     */
    public static String decorate(String start, String end) {
        StringBuilder builder = new StringBuilder();
        if (end.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(start).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (end.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(start).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            appendRows(end, builder);
        }

        return builder.toString();
    }

    /**
     * Collects each trimmed match of a decoded pattern in order of appearance; extractSegments and
     * extractLabels work the same way with their own patterns.
     */
    private static List<String> extractTokens(String data) {
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            values.add(matcher.group().trim());
        }
        return values;
    }

    private static List<String> extractValidTokens(String data) {
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            String value = matcher.group().trim();
            // String.matches needs the whole trimmed value to match, so this list can be shorter
            // than the raw match list.
            if(value.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                values.add(value);
            }
        }
        return values;
    }

    private static List<String> extractSegments(String data) {
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            values.add(matcher.group().trim());
        }
        return values;
    }

    private static List<String> extractLabels(String data) {
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            values.add(matcher.group().trim());
        }
        return values;
    }

    public static void appendRows(String end, StringBuilder builder) {
        // lastValue is shared by every row; if its pattern never matches it is null, and
        // concatenation writes the text null.
        String lastValue = lastMatch(end);
        List<String> validTokens = extractValidTokens(end);
        List<String> segments = extractSegments(end);
        List<String> labels = extractLabels(end);
        List<String> tokens = extractTokens(end);
        // Each of the other lists needs at least as many entries as labels, or get throws
        // IndexOutOfBoundsException. The loop covers indices 0 to size minus 2 and the last index
        // is appended below, so three labels give rows 0 and 1 here and row 2 after; with no
        // labels nothing is written.
        for (int i = 0; i < labels.size() - 1; i++) {
            builder.append(
                    validTokens.get(i) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            lastValue +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            tokens.get(i) +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            segments.get(i) +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            labels.get(i) +
                            StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }
        int lastMaxIndex = labels.size() - 1;
        if (lastMaxIndex < 0) {
            return;
        }
        builder.append(
                validTokens.get(lastMaxIndex) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        lastValue +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        tokens.get(lastMaxIndex) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        segments.get(lastMaxIndex) +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        labels.get(lastMaxIndex) +
                        StringDecoder.decode(new byte[]{}, new byte[]{})
        );
    }

    /**
     * Keeps only the final trimmed match, or null when there is none.
     */
    private static String lastMatch(String data) {
        String lastValue = null;
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            lastValue = matcher.group().trim();
        }

        return lastValue;
    }

}
