/*
 * Encoder-side hook placed between a video encoder and its downstream callback. onEncrypt sends
 * each encoded frame, encrypted when both crypto switches are on, to the callback it is given. The
 * per-encoder dataMap is passed through to encryptData, which does not read it.
 */
package org.webrtc;

import android.util.Log;

import com.alrelix.xxwsim.encrypt.Encryptor;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public interface MyEncryptor extends VideoEncoder.Callback {

	default void onEncrypt(EncodedImage frame, VideoEncoder.CodecSpecificInfo info, VideoEncoder.Callback callback, Map<String, Object> dataMap) {
		// With no downstream callback, the frame is dropped without being encrypted.
		if (callback == null) {
			return;
		}
		EncodedImage enFrame;

        enFrame = encryptData(frame, info, dataMap);

		callback.onEncodedFrame(enFrame, info);
	}

	private EncodedImage encryptData(EncodedImage frame, VideoEncoder.CodecSpecificInfo info, Map<String, Object> dataMap) {
		if (Encryptor.getInstance().isEnableEncrypt() && MyTool.enableV2Crypto) {
			// The copy gets a fresh direct buffer, and the original frame is released through the
			// copy's release callback, so the encoder's own output buffer is never altered.
			frame = MyTool.deepCopyEncodedImage(frame, frame::release);
			// The encrypted bytes are written back at absolute indices into the copy's buffer,
			// which MyTool.encryptOrDecrypt rewinds first.
			MyTool.encryptOrDecrypt(frame.buffer, "encryptor",true);
		}
		return frame;
	}


	private EncodedImage replaySaveAndExec(EncodedImage frame, VideoEncoder.CodecSpecificInfo info, Map<String, Object> dataMap) {

		EncodedImage enFrame;

		enFrame = frame;

		ByteBuffer sourceBuffer = frame.buffer;
		long firstKeyFrameTimestampNs = MapUtils.getValueAutoInit(dataMap, "firstKeyFrameTimestampNs", -1L);
		List<EncodedImage> savedBuffers = MapUtils.getListValueAutoInit(dataMap, "savedBuffers");
		Boolean isReplayPhase = (Boolean) dataMap.get("isReplayPhase");
		int replayIndex = MapUtils.getValueAutoInit(dataMap, "replayIndex", 0);
		boolean hasKeyFrame = MapUtils.getValueAutoInit(dataMap, "hasKeyFrame", false);
		long frameIntervalNs = MapUtils.getValueAutoInit(dataMap, "frameIntervalNs", 41666668L);
		long lastOriginalTimestampNs = MapUtils.getValueAutoInit(dataMap, "lastOriginalTimestampNs", -1L);
		long firstKeyNanoTime = MapUtils.getValueAutoInit(dataMap, "firstKeyNanoTime", -1L);

		if (!hasKeyFrame) {
			if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
				return enFrame;
			}
			firstKeyFrameTimestampNs = frame.captureTimeNs;
			dataMap.put("firstKeyFrameTimestampNs", firstKeyFrameTimestampNs);
			dataMap.put("firstKeyNanoTime", System.nanoTime());
			dataMap.put("hasKeyFrame", true);

			Log.d("FrameRecorder", "---------------------------First keyframe detected @" + firstKeyFrameTimestampNs);
		}

		long timestampFromStart = frame.captureTimeNs - firstKeyFrameTimestampNs;

		if (isReplayPhase == null) {
			isReplayPhase = false;
			dataMap.put("isReplayPhase", false);
			LogUtil.d("---------------------------准备保存5秒音视频");
		}

		if (!isReplayPhase && timestampFromStart < 5000000000L) {
			//保存视频，每次都保存数据和间隔信息
			if (lastOriginalTimestampNs != -1) {
				dataMap.put("frameIntervalNs", frame.captureTimeNs - lastOriginalTimestampNs);
			}
			LogUtil.d("captureTimeNs: " + frame.captureTimeNs);

			dataMap.put("lastOriginalTimestampNs", frame.captureTimeNs);
			savedBuffers.add(MyTool.deepCopyEncodedImage(frame));
			return enFrame;

		} else if (Boolean.FALSE.equals(isReplayPhase)) {

			isReplayPhase = true;
			dataMap.put("isReplayPhase", true);
			LogUtil.d("---------------------------开始重放");
		}

		if (savedBuffers.isEmpty()) {
			return enFrame;
		}

		EncodedImage replayBuffer = savedBuffers.get(replayIndex);
		ByteBuffer replayDataBuffer = ByteBuffer.allocateDirect(replayBuffer.buffer.remaining());

		replayDataBuffer.put(replayBuffer.buffer);
		replayDataBuffer.flip();
		enFrame = MyTool.deepCopyEncodedImage(frame, frame::release, frame.captureTimeNs, replayDataBuffer);

		LogUtil.d("captureTimeNs: " + frame.captureTimeNs + ", replayIndex: " + replayIndex);
		dataMap.put("replayIndex", (replayIndex + 1) % savedBuffers.size());

		return enFrame;
	}
}
