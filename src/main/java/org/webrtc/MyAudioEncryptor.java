/*
 * Static hook that takes an audio buffer and stream type, and leaves the buffer unchanged.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class MyAudioEncryptor {
	public static void onEncrypt(ByteBuffer buffer, int streamType) {
	}
}
