/*
 * MediaCodec video encoder that places itself as the encoder's callback, so each encoded frame
 * passes through onEncrypt before it reaches the callback WebRTC supplied. initEncode must run
 * before any frame arrives, because onEncodedFrame forwards to the stored outputCallback, and a
 * null callback makes onEncrypt drop frames.
 */
package org.webrtc;

import java.util.HashMap;
import java.util.Map;

public class MyHardwareVideoEncoder extends HardwareVideoEncoder implements MyEncryptor {


	private Callback outputCallback;

	public MyHardwareVideoEncoder(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName, VideoCodecMimeType codecType, Integer surfaceColorFormat, Integer yuvColorFormat, Map<String, String> params, int keyFrameIntervalSec, int forceKeyFrameIntervalMs, BitrateAdjuster bitrateAdjuster, EglBase14.Context sharedContext) {
		super(mediaCodecWrapperFactory, codecName, codecType, surfaceColorFormat, yuvColorFormat, params, keyFrameIntervalSec, forceKeyFrameIntervalMs, bitrateAdjuster, sharedContext);
	}

	/**
	 * Per-encoder state map handed to onEncrypt on every frame.
	 */
	Map<String, Object> dataMap = new HashMap<>();


	@Override
	public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
		this.outputCallback = encodeCallback;
		// Passing this instead of encodeCallback sends the encoder's output back through
		// onEncodedFrame.
		return super.initEncode(settings, this);
	}

	@Override
	public void onEncodedFrame(EncodedImage frame, VideoEncoder.CodecSpecificInfo info) {
		onEncrypt(frame, info, this.outputCallback, dataMap);
	}

}
