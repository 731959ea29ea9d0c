/*
 * Formats diagnosis elapsed time as bare milliseconds; callers add the unit.
 */
package app.http.sdk.util;

public final class TimeFormat {
    private TimeFormat() {
    }

    /** Milliseconds from startTime until now, as text. */
    public static String format(long startTime) {
        return String.valueOf(System.currentTimeMillis() - startTime);
    }
}
