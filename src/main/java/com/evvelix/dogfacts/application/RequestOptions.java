/*
 * Keeps Glide request options typed as this subtype through chained calls. Each final method calls
 * the library version and casts the result back. The one- and two-letter methods only forward to
 * those final methods, so every route ends in the same superclass call. GlideRequest and
 * GlideRequests wrap plain library options into this class and then depend on these overrides to
 * keep the type.
 */
package com.evvelix.dogfacts.application;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose chained calls keep returning this subtype.
 */
public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * Returns copy(), a separate instance, so changing the result leaves this object as it was.
     */
    public com.evvelix.dogfacts.application.RequestOptions a() {
        return copy();
    }

    public com.evvelix.dogfacts.application.RequestOptions a(float f) {
        return sizeMultiplier(f);
    }

    public com.evvelix.dogfacts.application.RequestOptions a(boolean b) {
        return useAnimationPool(b);
    }

    public com.evvelix.dogfacts.application.RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    public com.evvelix.dogfacts.application.RequestOptions a(Priority priority) {
        return priority(priority);
    }

    /**
     * The a and b overloads differ only by parameter type: a(int) sets a placeholder, while a(int,
     * int) sets an override width and height.
     */
    public com.evvelix.dogfacts.application.RequestOptions a(int i) {
        return placeholder(i);
    }

    public com.evvelix.dogfacts.application.RequestOptions b(boolean b) {
        return skipMemoryCache(b);
    }

    public com.evvelix.dogfacts.application.RequestOptions a(int i, int i1) {
        return override(i, i1);
    }

    public com.evvelix.dogfacts.application.RequestOptions b(Bitmap.CompressFormat f) {
        return encodeFormat(f);
    }

    /**
     * clone is overridden to return this subtype by going through copy.
     */
    @Override
    public RequestOptions clone() {
        return copy();
    }

    public <T> com.evvelix.dogfacts.application.RequestOptions a(Option<T> option, T value) {
        return set(option, value);
    }

    public com.evvelix.dogfacts.application.RequestOptions b(Class<?> aClass) {
        return resourceClass(aClass);
    }

    public com.evvelix.dogfacts.application.RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    public com.evvelix.dogfacts.application.RequestOptions d() {
        return centerCrop();
    }

    public com.evvelix.dogfacts.application.RequestOptions e() {
        return fitCenter();
    }

    public com.evvelix.dogfacts.application.RequestOptions f() {
        return centerInside();
    }

    public com.evvelix.dogfacts.application.RequestOptions g() {
        return circleCrop();
    }

    public com.evvelix.dogfacts.application.RequestOptions a(Transformation<Bitmap> kBitmap) {
        return transform(kBitmap);
    }

    public com.evvelix.dogfacts.application.RequestOptions a(com.evvelix.dogfacts.application.RequestOptions options) {
        return apply(options);
    }

    public com.evvelix.dogfacts.application.RequestOptions h() {
        return dontTransform();
    }

    public com.evvelix.dogfacts.application.RequestOptions i() {
        return dontAnimate();
    }

    /**
     * Each typed setter is final and casts the superclass result. The cast holds because the
     * library setters return either this object or a clone of it, and a clone keeps this runtime
     * class.
     */
    public final RequestOptions sizeMultiplier(float f) {
        return (RequestOptions) super.sizeMultiplier(f);
    }

    public final RequestOptions useAnimationPool(boolean b) {
        return (RequestOptions) super.useAnimationPool(b);
    }

    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (RequestOptions) super.diskCacheStrategy(strategy);
    }

    public final RequestOptions priority(Priority priority) {
        return (RequestOptions) super.priority(priority);
    }

    public final RequestOptions placeholder(int i) {
        return (RequestOptions) super.placeholder(i);
    }

    public final RequestOptions skipMemoryCache(boolean b) {
        return (RequestOptions) super.skipMemoryCache(b);
    }

    public final RequestOptions override(int i, int i1) {
        return (RequestOptions) super.override(i, i1);
    }

    public final RequestOptions encodeFormat(Bitmap.CompressFormat f) {
        return (RequestOptions) super.encodeFormat(f);
    }

    /**
     * Both clone() and a() end up here, so all copying of these options goes through this one
     * method.
     */
    public final RequestOptions copy() {
        return (RequestOptions) super.clone();
    }

    public final <T> RequestOptions set(Option<T> option, T value) {
        return (RequestOptions) super.set(option, value);
    }

    /**
     * Despite its name, this forwards to the library's decode, which sets the class the resource
     * is decoded into.
     */
    public final RequestOptions resourceClass(Class<?> aClass) {
        return (RequestOptions) super.decode(aClass);
    }

    public final RequestOptions downsample(DownsampleStrategy strategy) {
        return (RequestOptions) super.downsample(strategy);
    }

    /**
     * centerCrop, fitCenter, centerInside and circleCrop each hand a bitmap transformation to the
     * library and cast the result. GlideRequest.fitCenter reaches fitCenter here when its options
     * already are this subtype.
     */
    public final RequestOptions centerCrop() {
        return (RequestOptions) super.centerCrop();
    }

    public final RequestOptions fitCenter() {
        return (RequestOptions) super.fitCenter();
    }

    public final RequestOptions centerInside() {
        return (RequestOptions) super.centerInside();
    }

    public final RequestOptions circleCrop() {
        return (RequestOptions) super.circleCrop();
    }

    public final RequestOptions transform(Transformation<Bitmap> kBitmap) {
        return (RequestOptions) super.transform(kBitmap);
    }

    /**
     * This overload accepts only this subtype. Calls that pass plain library options, as in
     * GlideRequest and GlideRequests, resolve to the inherited apply instead.
     */
    public final RequestOptions apply(com.evvelix.dogfacts.application.RequestOptions options) {
        return (RequestOptions) super.apply(options);
    }

    public final RequestOptions dontTransform() {
        return (RequestOptions) super.dontTransform();
    }

    public final RequestOptions dontAnimate() {
        return (RequestOptions) super.dontAnimate();
    }
}
