package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.config.GlideRequests;
import com.alibaba.aligenie.wear.assistant.config.TgWearGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's @GlideModule: Glide loads this
 * class by name and hands its configuration to TgWearGlideModule; requests are built by the app's
 * GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final TgWearGlideModule appGlideModule = new TgWearGlideModule();

    /**
     * Glide creates this class by reflection through a Context constructor, so the parameter must
     * stay even though it is unused.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no library modules.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // With this factory, Glide.with(…) hands back the app's GlideRequests instead of a plain
        // RequestManager.
        return GlideRequests::new;
    }
}
