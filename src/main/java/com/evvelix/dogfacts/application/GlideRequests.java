/*
 * Makes the request manager hand out GlideRequest builders. asResource creates one directly for
 * any resource class, and as routes through it. asBitmap, asDrawable and load cast the superclass
 * results. setRequestOptions stores default options only as the app's RequestOptions subtype,
 * which GlideRequest's option methods then detect with instanceof.
 */
package com.evvelix.dogfacts.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * A request manager that hands out {@link GlideRequest} builders.
 */
public class GlideRequests extends RequestManager {
    /**
     * Overriding as means any typed builder the superclass creates through as becomes a
     * GlideRequest, which the casts in asBitmap, asDrawable and load rely on.
     */
    @Override
    public RequestBuilder as(Class aClass) {
        return asResource(aClass);
    }

    public RequestBuilder a(String s) {
        return load(s);
    }

    public RequestBuilder f() {
        return asBitmap();
    }

    public RequestBuilder g() {
        return asDrawable();
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequest<ResourceType> asResource(Class<ResourceType> aClass) {
        return new GlideRequest<>(glide, this, aClass, context);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    public GlideRequest<Drawable> load(String s) {
        return (GlideRequest<Drawable>) super.load(s);
    }

    // Options of the plain library type are wrapped into our own subtype first.
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        if (options instanceof RequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Wrapping copies the plain library options into a new subtype instance through the
            // inherited apply, leaving the caller's object unchanged.
            super.setRequestOptions(new RequestOptions().apply(options));
        }
    }
}
