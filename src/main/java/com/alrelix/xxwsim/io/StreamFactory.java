/*
 * Callback type that opens a fresh InputStream on demand and may throw IOException.
 */
package com.alrelix.xxwsim.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamFactory {

    public interface InputStreamFactory {

        InputStream createInputSteam() throws IOException;
    }
}
