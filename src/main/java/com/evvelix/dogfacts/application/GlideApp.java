package com.evvelix.dogfacts.application;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Static entry points that hand out {@link GlideRequests}.
 */
public final class GlideApp {
    public static GlideRequests with(Context context) {
        return ((GlideRequests) Glide.b(context));
    }

    public static GlideRequests with(android.support.v4.app.h fragment) {
        return ((GlideRequests) Glide.a(fragment));
    }
}
