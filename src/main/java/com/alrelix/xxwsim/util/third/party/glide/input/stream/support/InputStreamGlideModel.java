package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide model whose data is read from the stream returned by an {@link InputStreamFactory}.
 */
public class InputStreamGlideModel {
    /**
     * Called on each request. The model itself neither holds nor closes streams.
     */
    private final InputStreamFactory factory;

    public interface InputStreamFactory {
        InputStream create() throws IOException;
    }

    /**
     * Without equals or hashCode, two models with the same factory count as different cache keys.
     */
    public InputStreamGlideModel(InputStreamFactory factory) {
        this.factory = factory;
    }

    /**
     * A new stream on every call; the caller closes it.
     */
    public InputStream getInputStream() throws IOException {
        return factory.create();
    }
}
