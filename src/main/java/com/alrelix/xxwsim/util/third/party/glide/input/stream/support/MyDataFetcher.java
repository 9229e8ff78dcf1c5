/*
 * Glide DataFetcher that gets an InputStream from an InputStreamGlideModel's factory and hands it
 * to the callback. It records each opened stream so that cleanup can close them. An IOException is
 * reported through onLoadFailed, while other exceptions propagate. Results are tagged as LOCAL
 * data.
 */
package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.alrelix.xxwsim.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MyDataFetcher implements DataFetcher<InputStream> {

    private final InputStreamGlideModel model;
    /**
     * Streams opened by loadData, created on first use, which cleanup closes and drops.
     */
    private List<InputStream> inputList;

    public MyDataFetcher(InputStreamGlideModel model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        InputStream result;
        try {
            result = loadDataFromYourSource(model);
        } catch (IOException ex) {
            callback.onLoadFailed(ex);
            return;
        }
        // The callback sits outside the try so that an IOException thrown by onDataReady is not
        // reported as a load failure.
        callback.onDataReady(result);
    }

    private InputStream loadDataFromYourSource(InputStreamGlideModel model) throws IOException {
        InputStream inputStream = model.getInputStream();
        if (this.inputList == null) {
            this.inputList = new ArrayList<>();
        }
        this.inputList.add(inputStream);
        return inputStream;
    }

    @Override
    public void cleanup() {
        if (inputList != null) {
            // Swapping the field to null before closing means a later load starts a fresh list.
            List<InputStream> curList = inputList;
            inputList = null;
            Iterator<InputStream> iterator = curList.iterator();
            while (iterator.hasNext()) {
                StreamUtils.close(iterator.next());
                iterator.remove();
            }
        }
    }

    @Override
    public void cancel() {
        // cannot cancel
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // LOCAL marks the data as coming from the device, so under the default AUTOMATIC disk
        // strategy the raw stream is not written to the data cache.
        return DataSource.LOCAL;
    }
}
