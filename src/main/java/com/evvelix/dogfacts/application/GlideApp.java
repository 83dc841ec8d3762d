/*
 * Casts Glide's request manager for a Context or a support Fragment to GlideRequests, so callers
 * get builders that keep the app's subtypes through chained calls.
 */
package com.evvelix.dogfacts.application;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Static entry points that hand out {@link GlideRequests}.
 */
public final class GlideApp {
    public static GlideRequests with(Context context) {
        return ((GlideRequests) Glide.with(context));
    }

    public static GlideRequests with(android.support.v4.app.Fragment fragment) {
        return ((GlideRequests) Glide.with(fragment));
    }
}
