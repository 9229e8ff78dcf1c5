/*
 * Native video encoder base class that sends encoded frames through onEncrypt to the callback
 * stored by initEncode. The callback given to super.initEncode is the original encodeCallback, and
 * onEncodedFrame forwards to the stored one with this encoder's own dataMap.
 */
package org.webrtc;

import java.util.HashMap;
import java.util.Map;

public abstract class MyWrappedNativeVideoEncoder extends WrappedNativeVideoEncoder implements MyEncryptor {


	private Callback outputCallback;
	Map<String, Object> dataMap = new HashMap<>();

	@Override
	public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
		this.outputCallback = encodeCallback;
		return super.initEncode(settings, encodeCallback);
	}

	@Override
	public void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info) {
		onEncrypt(frame, info, this.outputCallback, dataMap);
	}

}
