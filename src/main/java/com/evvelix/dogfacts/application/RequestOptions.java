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
public final class RequestOptions extends com.evvelix.dogfacts.application.RequestOptions implements Cloneable {
    @Override
    public com.evvelix.dogfacts.application.RequestOptions a() {
        return copy();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(boolean b) {
        return useAnimationPool(b);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(int i) {
        return placeholder(i);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions b(boolean b) {
        return skipMemoryCache(b);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(int i, int i1) {
        return override(i, i1);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions b(com.bumptech.glide.load.f f) {
        return encodeFormat(f);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public <T> com.evvelix.dogfacts.application.RequestOptions a(Option<T> option, T value) {
        return set(option, value);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions b(Class<?> aClass) {
        return resourceClass(aClass);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions d() {
        return centerCrop();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions e() {
        return fitCenter();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions f() {
        return centerInside();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions g() {
        return circleCrop();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(Transformation<Bitmap> kBitmap) {
        return transform(kBitmap);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions a(com.evvelix.dogfacts.application.RequestOptions options) {
        return apply(options);
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions h() {
        return dontTransform();
    }

    @Override
    public com.evvelix.dogfacts.application.RequestOptions i() {
        return dontAnimate();
    }

    public final RequestOptions sizeMultiplier(float f) {
        return (RequestOptions) super.a(f);
    }

    public final RequestOptions useAnimationPool(boolean b) {
        return (RequestOptions) super.a(b);
    }

    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (RequestOptions) super.b(strategy);
    }

    public final RequestOptions priority(Priority priority) {
        return (RequestOptions) super.a(priority);
    }

    public final RequestOptions placeholder(int i) {
        return (RequestOptions) super.a(i);
    }

    public final RequestOptions skipMemoryCache(boolean b) {
        return (RequestOptions) super.b(b);
    }

    public final RequestOptions override(int i, int i1) {
        return (RequestOptions) super.a(i, i1);
    }

    public final RequestOptions encodeFormat(com.bumptech.glide.load.f f) {
        return (RequestOptions) super.b(f);
    }

    public final RequestOptions copy() {
        return (RequestOptions) super.a();
    }

    public final <T> RequestOptions set(Option<T> option, T value) {
        return (RequestOptions) super.a(option, value);
    }

    public final RequestOptions resourceClass(Class<?> aClass) {
        return (RequestOptions) super.b(aClass);
    }

    public final RequestOptions downsample(DownsampleStrategy strategy) {
        return (RequestOptions) super.a(strategy);
    }

    public final RequestOptions centerCrop() {
        return (RequestOptions) super.d();
    }

    public final RequestOptions fitCenter() {
        return (RequestOptions) super.e();
    }

    public final RequestOptions centerInside() {
        return (RequestOptions) super.f();
    }

    public final RequestOptions circleCrop() {
        return (RequestOptions) super.g();
    }

    public final RequestOptions transform(Transformation<Bitmap> kBitmap) {
        return (RequestOptions) super.a(kBitmap);
    }

    public final RequestOptions apply(com.evvelix.dogfacts.application.RequestOptions options) {
        return (RequestOptions) super.a(options);
    }

    public final RequestOptions dontTransform() {
        return (RequestOptions) super.h();
    }

    public final RequestOptions dontAnimate() {
        return (RequestOptions) super.i();
    }
}
