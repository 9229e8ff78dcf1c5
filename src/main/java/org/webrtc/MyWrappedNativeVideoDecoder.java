/*
 * Native video decoder base class that runs each frame through the shared onDecrypt step before
 * the native decode.
 */
package org.webrtc;

public abstract class MyWrappedNativeVideoDecoder extends WrappedNativeVideoDecoder implements MyDecryptor {

	@Override
	public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
		return super.decode(onDecrypt(frame), info);
	}
}
