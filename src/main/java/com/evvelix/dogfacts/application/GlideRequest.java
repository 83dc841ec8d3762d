package com.evvelix.dogfacts.application;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A request builder whose chained calls keep returning this subtype.
 * @param <TranscodeType> The type to be transcoded
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public RequestBuilder a(com.evvelix.dogfacts.application.RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestBuilder a(Object o) {
        return load(o);
    }

    @Override
    public RequestBuilder a(String s) {
        return load(s);
    }

    @Override
    public RequestBuilder b() {
        return copy();
    }

    GlideRequest(Glide glide, RequestManager k, Class<TranscodeType> aClass, Context context) {
        super(glide, k, aClass, context);
    }

    // Options that are not yet our own subtype get wrapped before the change is applied.
    public GlideRequest<TranscodeType> placeholder(int i) {
        if (a() instanceof RequestOptions) {
            b = ((RequestOptions) a()).placeholder(i);
        } else {
            b = new RequestOptions().apply(b).placeholder(i);
        }
        return this;
    }

    public GlideRequest<TranscodeType> override(int i, int i1) {
        if (a() instanceof RequestOptions) {
            b = ((RequestOptions) a()).override(i, i1);
        } else {
            b = new RequestOptions().apply(b).override(i, i1);
        }
        return this;
    }

    public GlideRequest<TranscodeType> fitCenter() {
        if (a() instanceof RequestOptions) {
            b = ((RequestOptions) a()).fitCenter();
        } else {
            b = new RequestOptions().apply(b).fitCenter();
        }
        return this;
    }

    public GlideRequest<TranscodeType> apply(com.evvelix.dogfacts.application.RequestOptions options) {
        return ((GlideRequest<TranscodeType>) super.a(options));
    }

    public GlideRequest<TranscodeType> load(Object o) {
        return ((GlideRequest<TranscodeType>) super.a(o));
    }

    public GlideRequest<TranscodeType> load(String s) {
        return ((GlideRequest<TranscodeType>) super.a(s));
    }

    public GlideRequest<TranscodeType> copy() {
        return ((GlideRequest<TranscodeType>) super.b());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
