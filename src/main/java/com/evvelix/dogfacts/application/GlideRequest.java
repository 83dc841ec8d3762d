/*
 * Keeps a Glide request chain typed as GlideRequest. Each option method changes the current
 * options directly when they already are the app's RequestOptions subtype; otherwise it first
 * wraps them in a fresh subtype instance. The load, apply and copy methods cast the superclass
 * result back. The one- and two-letter methods only forward to these typed methods, so both ways
 * of calling share the inherited requestOptions field as their state.
 */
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
    public RequestBuilder a(com.evvelix.dogfacts.application.RequestOptions options) {
        return apply(options);
    }

    public RequestBuilder a(Object o) {
        return load(o);
    }

    public RequestBuilder a(String s) {
        return load(s);
    }

    public RequestBuilder b() {
        return copy();
    }

    /**
     * Package-private, so builders are created by GlideRequests.asResource and not by outside
     * code.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> aClass, Context context) {
        super(glide, requestManager, aClass, context);
    }

    // Options that are not yet our own subtype get wrapped before the change is applied.
    public GlideRequest<TranscodeType> placeholder(int i) {
        if (getMutableOptions() instanceof RequestOptions) {
            requestOptions = ((RequestOptions) getMutableOptions()).placeholder(i);
        } else {
            // The fallback copies the existing options into a new subtype instance through apply
            // and then sets the placeholder. Settings made earlier, such as an override size,
            // carry over into the stored options.
            requestOptions = new RequestOptions().apply(requestOptions).placeholder(i);
        }
        return this;
    }

    public GlideRequest<TranscodeType> override(int i, int i1) {
        if (getMutableOptions() instanceof RequestOptions) {
            requestOptions = ((RequestOptions) getMutableOptions()).override(i, i1);
        } else {
            requestOptions = new RequestOptions().apply(requestOptions).override(i, i1);
        }
        return this;
    }

    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof RequestOptions) {
            requestOptions = ((RequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new RequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof RequestOptions) {
            requestOptions = ((RequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new RequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    public GlideRequest<TranscodeType> apply(com.evvelix.dogfacts.application.RequestOptions options) {
        // Returns the superclass result cast back to GlideRequest, so later calls in the chain
        // still reach this class's overrides.
        return ((GlideRequest<TranscodeType>) super.apply(options));
    }

    public GlideRequest<TranscodeType> load(Object o) {
        return ((GlideRequest<TranscodeType>) super.load(o));
    }

    public GlideRequest<TranscodeType> load(String s) {
        return ((GlideRequest<TranscodeType>) super.load(s));
    }

    public GlideRequest<TranscodeType> copy() {
        return ((GlideRequest<TranscodeType>) super.clone());
    }

    /**
     * clone is routed through copy, so both names produce the same kind of separate builder; copy
     * a builder before changing it if others still hold it.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return copy();
    }
}
