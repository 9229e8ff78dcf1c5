/*
 * Hardware video decoder that runs each encoded frame through the shared onDecrypt step before the
 * normal decode.
 */
package org.webrtc;

public class MyAndroidVideoDecoder extends AndroidVideoDecoder implements MyDecryptor {

	MyAndroidVideoDecoder(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName, VideoCodecMimeType codecType, int colorFormat, EglBase.Context sharedContext) {
		super(mediaCodecWrapperFactory, codecName, codecType, colorFormat, sharedContext);
	}

	@Override
	public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
		// onDecrypt may return a new frame whose release callback releases the incoming one, so
		// ownership of both passes to super.decode.
		return super.decode(onDecrypt(frame), info);
	}

}
