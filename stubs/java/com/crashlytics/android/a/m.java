package com.crashlytics.android.a;

/**
 * Stand-in for an Answers content-view event: a content type and name.
 */
public class m {
    String type;
    String name;

    /** Sets the content type. */
    public m b(String type) {
        this.type = type;
        return this;
    }

    /** Sets the content name. */
    public m a(String name) {
        this.name = name;
        return this;
    }
}
