/*
 * When the Encryptor switch and MyTool.enableV2Crypto are both on, this decrypts the protected
 * payloads of a copy of the frame; otherwise it returns the frame unchanged.
 */
package org.webrtc;

import com.alrelix.xxwsim.encrypt.Encryptor;

public interface MyDecryptor {
	default EncodedImage onDecrypt(EncodedImage frame) {

		if(Encryptor.getInstance().isEnableEncrypt() && MyTool.enableV2Crypto){
			// The copy keeps the original capture time, and its release callback releases the
			// incoming frame, so the caller's buffer is never modified.
			frame = MyTool.deepCopyEncodedImage(frame, frame::release, frame.captureTimeNs );
			MyTool.encryptOrDecrypt(frame.buffer, "decryptor",false);
		}

		return frame;
	}
}
