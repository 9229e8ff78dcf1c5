/*
 * Static hook that takes an audio buffer and stream type, and leaves the buffer unchanged.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class MyAudioDecryptor {
	public static void onDecrypt(ByteBuffer buffer, int streamType) {
	}
}
