package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.util.third.party.glide.input.stream.support.CommonGlideModule;

/**
 * The app's Glide module as Glide finds it (Glide loads this class by name): hands Glide's set-up to
 * CommonGlideModule, which registers the InputStreamGlideModel loader.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CommonGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new CommonGlideModule();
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
}
