/*
 * Finds H.264-style NAL units in an encoded frame and transforms part of the payload of type-5
 * units in place through the Encryptor singleton, in either direction. encryptOrDecrypt copies the
 * frame bytes into an array, parseNal splits that array at start codes into NalInfo records whose
 * offsets point back into the frame, and encryptOrDecryptArr2Buffer writes the transformed bytes
 * back at those absolute indices. The deepCopy helpers build an EncodedImage on a fresh direct
 * buffer, and the encoder and decoder hooks call them first so the transform works on a copy.
 * enableV2Crypto is a process-wide switch that both hooks check.
 */
package org.webrtc;

import com.alrelix.xxwsim.encrypt.Encryptor;
import com.alrelix.xxwsim.util.BitUtils;
import com.alrelix.xxwsim.util.ByteUtils;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTool {

	public static boolean enableV2Crypto = false;

	/**
	 * Each NalInfo spans from its start code up to the next one, with the start code included. For
	 * example, 00 00 00 01 67 .. 00 00 01 68 .. gives one unit at offset 0 and one at the second
	 * code. Bytes before the first start code are dropped, and input with no start code gives an
	 * empty list.
	 */
	public static List<NalInfo> parseNal(byte[] byteArray) {
		List<NalInfo> nalInfos = new ArrayList<>();
		byte[] nalSep = {0, 0, 1};
		int fromIndex = 0;
		int preIndex = -1;
		int curIndex = -1;
		int nextIndex;
		while (true) {
			// A unit is emitted only once the start of the next one is known, so each loop pass
			// closes the previous unit.
			if (preIndex != curIndex && preIndex != -1) {
				NalInfo info = new NalInfo(Arrays.copyOfRange(byteArray, preIndex, curIndex), preIndex);
				nalInfos.add(info);
				preIndex = curIndex;
			}

			// 查找下一个nal分隔符，如果没有则退出
			nextIndex = ByteUtils.indexOf(byteArray, nalSep, fromIndex);
			if (nextIndex == -1) {
				//最后一帧数据需要加进去
				if (curIndex != -1) {
					nalInfos.add(new NalInfo(Arrays.copyOfRange(byteArray, curIndex, byteArray.length), curIndex));
				}
				break;
			} else if (nextIndex > 0 && byteArray[nextIndex - 1] == 0) {
				nextIndex--;
			}
			fromIndex = nextIndex + 3;
			preIndex = curIndex;
			curIndex = nextIndex;
		}

		return nalInfos;
	}


	/**
	 * Same output as parseNal, but it scans for every 00 00 pair and checks whether a 3- or 4-byte
	 * start code begins there. Pairs that are not start codes move the search forward by only one
	 * byte.
	 */
	public static List<NalInfo> parseNal2(byte[] byteArray) {
		List<NalInfo> nalInfos = new ArrayList<>();

		byte[] twoByte = {0, 0};
		byte[] nalSep3 = {0, 0, 1};
		byte[] nalSep4 = {0, 0, 0, 1};

		int fromIndex = 0;
		int preIndex = -1;
		int curIndex = -1;
		int nextIndex;
		while (true) {

			if (preIndex != curIndex && preIndex != -1) {
				NalInfo info = new NalInfo(Arrays.copyOfRange(byteArray, preIndex, curIndex), preIndex);
				nalInfos.add(info);
				preIndex = curIndex;
			}

			// 查找下一个两个字节为0，如果没有则退出
			nextIndex = ByteUtils.indexOf(byteArray, twoByte, fromIndex);
			if (nextIndex == -1) {
				//最后一帧数据需要加进去
				if (curIndex != -1) {
					nalInfos.add(new NalInfo(Arrays.copyOfRange(byteArray, curIndex, byteArray.length), curIndex));
				}
				break;
			}
			// 是三个字节的分隔符还是4个字节的
			else if (ByteUtils.startsWith(byteArray, nalSep4, nextIndex) || ByteUtils.startsWith(byteArray, nalSep3, nextIndex)) {

				if (curIndex == -1) {
					preIndex = -1;
				} else {
					preIndex = curIndex;
				}
				curIndex = nextIndex;

				fromIndex = nextIndex + 3;
			} else {
				fromIndex = nextIndex + 1;
			}
		}

		return nalInfos;
	}



	public static void encryptOrDecrypt(ByteBuffer buffer, String tag, boolean isEn) {

		// The buffer is rewound, so the array index of each byte matches its absolute index in the
		// buffer, and the later absolute puts land on the same bytes.
		buffer.rewind();

		byte[] byteArray = new byte[buffer.remaining()];
		buffer.get(byteArray);
		buffer.rewind();

		List<NalInfo> nalInfos = MyTool.parseNal(byteArray);
		StringBuilder typeString = new StringBuilder();
		if (ListUtils.notEmpty(nalInfos)) {
			for (int i = 0; i < nalInfos.size(); i++) {
				NalInfo info = nalInfos.get(i);
				// Only type 5 units (IDR slices in H.264 numbering) are transformed.
				if (info.getType() == 5) {
					int start = info.getOffsetInBuffer() + info.getRbspOffset();
					int end = start + info.getRbspLength();
					info.getRbspOffset();
					// The first 20 payload bytes after the NAL header stay in the clear. For a
					// unit at offset 0 with a 4-byte start code, start is 5, so bytes from 25 to
					// the end of the unit are transformed, and a unit of 25 bytes or fewer is
					// rejected and left unchanged.
					MyTool.encryptOrDecryptArr2Buffer(byteArray, start + 20, end, buffer, isEn);
					typeString.append(" (" + start + ", " + end + ")");
				}
			}
		}
	}

	/**
	 * XORs with 0x77 the absolute indices from 0 up to limit minus position, then rewinds.
	 */
	public static void xorInPlaceAll(ByteBuffer buffer) {
		xorInPlace(buffer, 0, buffer.limit() - buffer.position());
		buffer.rewind();
	}

	/**
	 * Start and end are relative to the buffer position, and the range is clipped to the limit
	 * after the overrun is logged.
	 */
	public static void xorInPlace2(ByteBuffer buffer, int start, int end) {
		int position = buffer.position();
		int end2 = end + position;
		if (end2 > buffer.limit()) {
			LogUtil.e("xorInPlace to over limit");
		}
		for (int i = start + position; i < Math.min(end2, buffer.limit()); i++) {
			buffer.put(i, (byte) (buffer.get(i) ^ 0x77));
		}
	}

	/**
	 * Start and end are absolute indices and the position is not used. An overrun is logged before
	 * the loop, and the exception it then raises is caught and logged, so bytes before the failing
	 * index stay XORed.
	 */
	public static void xorInPlace(ByteBuffer buffer, int start, int end) {
		int position = buffer.position();
		if( start>buffer.limit() || end>buffer.limit()){
			LogUtil.e("xorInPlace to over limit");
		}

		try {

			for (int i = start , end2 = end ; i < end2; i++) {
				buffer.put(i, (byte) (buffer.get(i) ^ 0x77));
			}
		} catch (Throwable e) {
			LogUtil.e( e);
		}
		System.out.println();
	}

	/**
	 * Transforms copyFrom[start, end) and writes the result into buffer at the same absolute
	 * indices. The result may differ in length from the input, so at most limit minus start bytes
	 * are written. A null result zero-fills the range and returns false.
	 */
	public static boolean encryptOrDecryptArr2Buffer(byte[] copyFrom, int start, int end, ByteBuffer buffer, boolean isEn) {

		if (start < 0 || end <= start) {
			LogUtil.e("encryptArr start or end error arr.length: " + copyFrom.length + ", start: " + start + ", end: " + end);
			return false;
		}

		int length = end - start;
		byte[] cp = new byte[length];
		System.arraycopy(copyFrom, start, cp, 0, length);
		byte[] arr4 = cp;
		byte[] arr2 = Encryptor.getInstance().imEncryptOrDecrypt4Transfer(arr4, isEn);

		boolean decryptSuccess = arr2 != null;

		if (decryptSuccess) {
			int count = Math.min(arr2.length, buffer.limit() - start);
			for (int i = 0; i < count; i++) {
				buffer.put(start + i, arr2[i]);
			}
		} else  {
			for (int i = 0; i < length; i++) {
				buffer.put(start + i, (byte) 0);
			}
		}

		return decryptSuccess;
	}

	/**
	 * put consumes the source, moving its position to its limit, and flip leaves the copy ready to
	 * read from 0 to the copied length.
	 */
	public static ByteBuffer deepCopyByteBuffer(ByteBuffer originalBuffer) {
		ByteBuffer copyBuffer = ByteBuffer.allocateDirect(originalBuffer.remaining());
		copyBuffer.put(originalBuffer);
		copyBuffer.flip();
		return copyBuffer;
	}

	public static EncodedImage deepCopyEncodedImage(EncodedImage frame) {
		return deepCopyEncodedImage(frame, null, frame.captureTimeNs);
	}

	public static EncodedImage deepCopyEncodedImage(EncodedImage frame, long newTime) {
		return deepCopyEncodedImage(frame, null, newTime);
	}

	public static EncodedImage deepCopyEncodedImage(EncodedImage frame, Runnable f) {
		return deepCopyEncodedImage(frame, f, frame.captureTimeNs );
	}

	public static EncodedImage deepCopyEncodedImage(EncodedImage frame, Runnable f, long newTime) {
		ByteBuffer enBuffer = MyTool.deepCopyByteBuffer(frame.buffer);
		return deepCopyEncodedImage(frame, f, newTime, enBuffer);
	}

	/**
	 * The release callback f may be null. Size, rotation, qp and frame type come from frame, while
	 * the buffer and capture time come from the arguments.
	 */
	public static EncodedImage deepCopyEncodedImage(EncodedImage frame, Runnable f, long newTime, ByteBuffer enBuffer) {
		return EncodedImage.builder().setBuffer(enBuffer, f).setEncodedWidth(frame.encodedWidth).setEncodedHeight(frame.encodedHeight).setCaptureTimeNs(newTime).setRotation(frame.rotation).setQp(frame.qp).setFrameType(frame.frameType).createEncodedImage();
	}


	/**
	 * Parsed view of one NAL unit, with the unit's bytes, including its start code, kept in
	 * original.
	 */
	public static class NalInfo {
		private final int offsetInBuffer;
		private final int rbspOffset;
		private final int rbspLength;
		private byte[] original;
		private int forbiddenBit;
		private int nalRefIdc;
		private int nalType;

		public NalInfo(byte[] byteArray, int offsetInBuffer) {
			original = byteArray;
			this.offsetInBuffer = offsetInBuffer;
			// The first byte with value 1 ends the start code, the next byte is the NAL header,
			// and the payload starts after it. For 00 00 00 01 65 .., the header is at 4 and the
			// payload at 5.
			int first1 = ByteUtils.indexOf(original, new byte[]{1});
			int nalIndex = first1 + 1;
			rbspOffset = nalIndex + 1;
			rbspLength = original.length - rbspOffset;
			// A unit that ends right after its start code reads its header as 0, which gives type
			// 0.
			byte typeByte = nalIndex < original.length ? original[nalIndex] : 0;
			// Bit ranges 0 to 1, 1 to 3 and 3 to 8 of the header byte give the forbidden bit,
			// nal_ref_idc and type.
			forbiddenBit = BitUtils.getValue(typeByte, 0, 1);
			nalRefIdc = BitUtils.getValue(typeByte, 1, 3);
			nalType = BitUtils.getValue(typeByte, 3, 8);
		}

		public int getOffsetInBuffer() {
			return offsetInBuffer;
		}

		public int getRbspOffset() {
			return rbspOffset;
		}

		public int getRbspLength() {
			return rbspLength;
		}

		public byte[] getOriginal() {
			return original;
		}

		public void setOriginal(byte[] original) {
			this.original = original;
		}

		public int getF() {
			return forbiddenBit;
		}

		public void setF(int forbiddenBit) {
			this.forbiddenBit = forbiddenBit;
		}

		public int getNri() {
			return nalRefIdc;
		}

		public void setNri(int nalRefIdc) {
			this.nalRefIdc = nalRefIdc;
		}

		public int getType() {
			return nalType;
		}

		public void setType(int type) {
			this.nalType = type;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

}
