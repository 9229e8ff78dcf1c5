/*
 * Turns each InputStreamGlideModel into load data that pairs a MyDataKey with a MyDataFetcher for
 * that model, ignoring the requested size and options.
 */
package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

class MyModelLoader implements ModelLoader<InputStreamGlideModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(InputStreamGlideModel inputStreamGlideModel, int width, int height, Options options) {
        MyDataKey key = new MyDataKey(inputStreamGlideModel);
        return new LoadData<>(key,new MyDataFetcher(inputStreamGlideModel));
    }

    @Override
    public boolean handles(InputStreamGlideModel model) {
        // Accepts every model, so this loader serves all such requests.
        return true;
    }

}
