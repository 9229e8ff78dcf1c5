/*
 * Gives WebRTC a handle to an audio encoder factory that is built in native code.
 */
package org.webrtc;

public class MyBuiltinAudioEncoderFactoryFactory implements AudioEncoderFactoryFactory {

	static {
		// Both libraries load once, at class initialization, so the native method below can be
		// bound.
		System.loadLibrary("peerconnection_so");
		System.loadLibrary("webrtc-extend");
	}

	@Override
	public long createNativeAudioEncoderFactory() {
		return nativeCreateBuiltinAudioEncoderFactory();
	}

	private static native long nativeCreateBuiltinAudioEncoderFactory();
}
