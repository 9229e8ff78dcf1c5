/*
 * Supplies Glide's loader for InputStreamGlideModel to InputStream: each build returns a new
 * MyModelLoader without using the multi-factory, and teardown has nothing to release.
 */
package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class MyModelLoaderFactory implements ModelLoaderFactory<InputStreamGlideModel, InputStream> {

    @NonNull
    @Override
    public ModelLoader<InputStreamGlideModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new MyModelLoader();
    }

    @Override
    public void teardown() {

    }
}
