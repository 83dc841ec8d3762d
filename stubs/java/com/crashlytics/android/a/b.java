package com.crashlytics.android.a;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers (not served here), under the names its caller uses: it logs
 * each event it gets under the tag "Answers" and sends nothing anywhere.
 */
public class b {
    private static final b INSTANCE = new b();

    /** The shared instance. */
    public static b c() {
        return INSTANCE;
    }

    /** Logs a content-view event. */
    public void a(m event) {
        Log.i("Answers", "content view: " + event.type + " " + event.name);
    }

    /** Logs a custom event with its attributes. */
    public void a(n event) {
        Log.i("Answers", "custom event: " + event.name + " " + event.attributes);
    }
}
