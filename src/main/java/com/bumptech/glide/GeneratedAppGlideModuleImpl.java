/*
 * Hooks the app's FactsGlideModule into Glide's setup. The options, component registration and
 * manifest-parsing calls that Glide makes here pass straight to one module instance. The request
 * manager factory returned here makes Glide build GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.evvelix.dogfacts.application.FactsGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class that Glide looks up by name: wraps the app's module and hands out GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this object, so all three forwarded calls reach the same module.
     */
    private final FactsGlideModule appGlideModule = new FactsGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module classes.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
