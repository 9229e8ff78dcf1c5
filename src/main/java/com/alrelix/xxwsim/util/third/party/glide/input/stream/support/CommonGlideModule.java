/*
 * Configures Glide for the app: it turns off manifest module parsing and registers
 * MyModelLoaderFactory, so InputStreamGlideModel models load as InputStream.
 */
package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * --------------> glide的配置
 */
public final class CommonGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips scanning the manifest for older-style GlideModule entries.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Load InputStreamGlideModel as InputStream
        registry.append(InputStreamGlideModel.class, InputStream.class, new MyModelLoaderFactory());
    }
}
