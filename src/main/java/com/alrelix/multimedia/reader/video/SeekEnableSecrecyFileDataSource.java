/*
 * Supplies ExoPlayer with the decrypted bytes of an encrypted file stored on the device, starting
 * from any requested position so that playback can seek. open resolves the URI string to a file,
 * places an AutoDecryptInputStream over the decrypted range and reports a length. read then drains
 * that stream, and close releases it and ends the transfer. A transfer listener added beforehand
 * is told when each open starts and when each close ends.
 */
package com.alrelix.multimedia.reader.video;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.crypto.AutoDecryptInputStream;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description: 支持seekTo功能的本地加密文件数据源, 用于{@link com.alrelix.multimedia.reader.video.VideoPlayerActivity}
 */
public class SeekEnableSecrecyFileDataSource implements DataSource {

    private final Context context;

    /**
     * Null when the decrypting stream rejected the requested range, which makes read report end of
     * input at once.
     */
    private InputStream inputStream;

    private TransferListener transferListener;

    /**
     * Kept from the last open so that getUri and the end-of-transfer callback can refer to it; it
     * is null before the first open.
     */
    private DataSpec dataSpec;

    public SeekEnableSecrecyFileDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;

        String androidFileStr = dataSpec.uri.toString();
        AndroidFile androidFile = AndroidFile.create(context, StrUtils.get(androidFileStr));
        // The decrypted content: the stored file less its 4096-byte header.
        long sourceLength = androidFile.lengthNotNull() - 4096;
        long position = dataSpec.position;

        AutoDecryptInputStream autoDecryptInputStream = AutoDecryptInputStream.createLocalDecryptInputStream(androidFile);
        // The range runs from the requested position to the end of the decrypted content. When the
        // range is rejected, the stream is closed here, because with inputStream left null the
        // close method would never close it.
        if (autoDecryptInputStream.setRange(position, sourceLength)) {
            inputStream = autoDecryptInputStream;
        } else {
            StreamUtils.close(autoDecryptInputStream);
            inputStream = null;
        }

        // With no requested length, the rest of the content is returned, clamped at zero: 1000 bytes
        // of content opened at 400 gives 600, and opened at 1200 gives 0. A set length is returned
        // unchanged.
        long length = sourceLength - position;
        if (dataSpec.length == C.LENGTH_UNSET) {
            if (length < 0) {
                length = 0;
            }
        } else {
            length = dataSpec.length;
        }

        if (transferListener != null) {
            transferListener.onTransferStart(this, dataSpec, false);
        }
        // A length is returned even when the range was rejected; in that case the first read
        // reports end of input.
        return length;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return (inputStream == null) ? C.RESULT_END_OF_INPUT : inputStream.read(buffer, offset, length);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            StreamUtils.close(inputStream);
        }
        if (transferListener != null) {
            transferListener.onTransferEnd(this, dataSpec, false);
        }
    }

    @Nullable
    @Override
    public Uri getUri() {
        // Null until open has been called.
        return dataSpec != null ? dataSpec.uri : null;
    }

}
