package com.braderia;

/**
 * Small text helpers shared by the views and AppGlobals.
 */
public final class TextBuilder {

    private TextBuilder() {
    }

    /**
     * Appends value / scale and then suffix, so a value held in tenths is shown with scale 10:
     * 900 with scale 10 gives "90.0".
     */
    public static void appendScaled(long value, float scale, StringBuilder builder, String suffix) {
        builder.append(value / scale).append(suffix);
    }

    /**
     * Appends value and then suffix, and returns the whole text.
     */
    public static String joinWithInt(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Appends the count and then its unit, and returns the whole text.
     */
    public static String formatTrackSummary(StringBuilder builder, int count, String unit) {
        return joinWithInt(builder, count, unit);
    }

    /**
     * The folder name under its parent path, ending with "/".
     */
    public static String buildPath(String root, String folder) {
        return root + folder + "/";
    }

    public static String concat(String head, String tail) {
        return head.concat(tail);
    }

    public static String withExtension(String name, String extension) {
        return name + extension;
    }
}
