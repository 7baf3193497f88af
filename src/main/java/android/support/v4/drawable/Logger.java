package android.support.v4.drawable;

import android.util.Log;

/**
 * Logs the failures that TextUtil catches.
 */
public final class Logger {

    private static final String TAG = "TextUtil";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
