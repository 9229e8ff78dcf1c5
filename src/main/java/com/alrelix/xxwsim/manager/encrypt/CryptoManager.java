/*
 * Gathers static crypto helpers: tagging voice messages with the newer scheme, building a card
 * crypto context from a friend's serial and public key, checking file headers before encryption or
 * decryption, and obtaining a friend's 128-byte session key. Session keys come first from the copy
 * cached on the friend, then from derivation on the key device, and last from refreshed friend
 * info fetched from the server. On the server path, derivation runs on the UKey thread and the
 * result is posted back to the main thread. Block encryption sends whole 16-byte groups to the
 * device and encrypts the remainder separately.
 */
package com.alrelix.xxwsim.manager.encrypt;

import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.app.utils.sub.CryptoContext4Card;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.IFriend;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.ByteUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StringByteUtil;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.app.U;

import java.util.Arrays;

/**
 * 加解密管理类
 **/

public class CryptoManager {
  /**
   * 使用MessageBean 的 localFileDecodeUrl 字段标识新版语音消息加密算法，默认没有标识的都是老版本
   */
  private static final String CRYPTO_VOICE_MSG_V2 = "cryptoVoiceMsg-V2";
  /**
   * Reuses the localFileDecodeUrl field as the scheme marker for the message.
   */
  public static void markCryptoVoiceV2Msg(final MessageBean msg) {
    msg.setLocalFileDecodeUrl(CRYPTO_VOICE_MSG_V2);
  }

  public static boolean isCryptoVoiceV2Msg(final MessageBean msg) {
    // Both message type "4" and the marker are required; a null message returns false.
    return msg != null && "4".equals(msg.getMessageType()) && CRYPTO_VOICE_MSG_V2.equals(msg.getLocalFileDecodeUrl());
  }


  /**
   * Both the serial and the public key are parsed as hex, but only the key has its spaces removed
   * first; isEncrypt is passed straight into the context.
   */
  public static CryptoContext4Card createCryptoContext4Card(final IFriend iFriend, final boolean isEncrypt) {
    return new CryptoContext4Card(
        StringConvertUtil.hexStringToByteArray(U.get(iFriend.getSn())),
        StringConvertUtil.hexStringToByteArray((U.get(iFriend.getPublicKey())).replace(" ", "")),
        isEncrypt);
  }

  /**
   * 返回是否是需要加密的文件
   */
  public static int checkFileHead4Encrypt(byte[] b) {
    // Indices 0, 2, 4 and 6 are read, so at least 7 bytes are needed; shorter input returns 0.
    if (b.length <= 6) {
      return 0;
    }

    // Samples only the even offsets 0, 2, 4 and 6, so the marker is read from every other byte.
    byte[] needCheck = new byte[]{b[0], b[2], b[4], b[6]};
    String checkStr = U.toStr(needCheck);

    // 判断是否是需要加密的文件
    String checkZZXX = checkStr.split(";")[0];
    // split(";")[0] keeps only the text before the first semicolon, so a semicolon among the four
    // sampled bytes makes this match fail.
    if (checkZZXX.equals("ZZXX")) {
      int isEncrypt = 1;// 要加密 返回1
      // Marked files under 4096 bytes return 0, so only marked files of at least 4 KiB return 1.
      if ((b.length < 1024 * 4)) {
        isEncrypt = 0;
      }
      return isEncrypt;
    }
    return 0;
  }

  /**
   * 返回是否是需要解密的文件
   */
  public static int checkAndImportFileHead4Decrypt(byte[] b) {
    if (b.length <= 6) {
      return 0;
    }

    byte[] needCheck = new byte[]{b[0], b[2], b[4], b[6]};
    String checkStr = U.toStr(needCheck);

    // 判断是否是需要解密的文件
    String checkZZXX = checkStr.split(";")[0];
    // The device header check runs only when the marker matches and the data is at least 4096
    // bytes; anything else logs the length and returns 0.
    if (checkZZXX.equals("ZZXX") && b.length >= 1024 * 4) {
      int tag = UsbDeviceUtil.getInstance().checkHeader(b);

      LogUtil.v("FILE_TAG", "tag=" + tag);

      // Tags 1 to 4 and -3 pass through unchanged, -2 is reported as -4, and any other tag becomes
      // 0.
      if (tag == 1) {
        return 1;
      } else if (tag == 2) {
        return 2;
      } else if (tag == 3) {
        return 3;
      } else if (tag == 4) {
        return 4;
      } else if (tag == -2) {
        return -4;
      } else if (tag == -3) {
        return -3;
      } else {
        return 0;
      }

    } else {
      LogUtil.e("checkFileHead4Decrypt(...) b.length = " + b.length);
      return 0;
    }
  }


  /**
   * 加载指定好友 sessionKey
   *
   * @param friendId 好友ID
   * @param callback 成功后会回调
   */
  public static void loadFriendSessionKey(String friendId, Callback<byte[]> callback) {
    loadFriendSessionKey(U.getFriend(friendId), callback);
  }

  /**
   * 加载指定好友 sessionKey
   *
   * @param friend   好友实体
   * @param callback 成功后会回调
   */
  public static void loadFriendSessionKey(FriendBean friend, Callback<byte[]> callback) {
    // callback is invoked here without a null check, so callers must pass a non-null callback.
    if (friend == null) {
      callback.onFailure();
      return;
    }

    // The cached or locally derived key is tried first; only a null result falls through to the
    // server refresh.
    byte[] sessionKey = getFriendSessionKey(friend);
    if (sessionKey != null) {
      callback.onSuccess(sessionKey);
      return;
    }

    LogUtil.v("loadFriendSessionKey 本地缺少publicKey");

    loadFriendSessionKeyFromServer(friend, callback);
  }

  public static void loadFriendSessionKeyFromServer(String friendId, Callback<byte[]> callback) {
    loadFriendSessionKeyFromServer(U.getFriend(friendId), callback);
  }

  public static void loadFriendSessionKeyFromServer(FriendBean friend, Callback<byte[]> callback) {
    if (friend == null) {
      callback.onFailure();
      return;
    }

    // An empty public key in the refreshed info counts as failure and leaves the local friend
    // unchanged.
    FriendManager.loadFriendInfoFromServer(friend.getId(), new Callback<FriendBean>() {
      @Override
      public void onSuccess(FriendBean friendBean) {
        if (U.isEmpty(friendBean.getPublicKey())) {
          callback.onFailure();
        } else {
          final String publicKey = friendBean.getPublicKey();

          // Card, key and the serial parsed from the card are copied onto the local friend first,
          // because updateFriendSessionKey reads the key and card from that friend.
          friend.setBusinessCard(friendBean.getBusinessCard());
          friend.setPublicKey(publicKey);
          friend.setSn(getSN(friendBean.getBusinessCard()));

          // Derivation runs on the UKey thread, and its success or failure is then posted to the
          // main thread.
          U.postUKeyThread(() -> {

            final byte[] sessionKey = updateFriendSessionKey(friend);

            // The result is stored even when null, so a failed derivation clears any earlier
            // cached key.
            friend.setSessionKey(sessionKey);
            U.postMain(() -> {
              if (sessionKey != null) {
                callback.onSuccess(sessionKey);
              } else {
                callback.onFailure();
              }
            });
          });
        }
      }

      @Override
      public void onFailure() {
        callback.onFailure();
      }
    });
  }

  /**
   * Removes the "myBusinessCard" marker, splits on tabs, takes the fourth field, splits it on
   * colons, and returns the second part with NUL characters removed. For example,
   * "a\tb\tc\tSN:1234" gives "1234". Spaces are stripped only in the log line, not in the returned
   * value. A null card, a missing marker, or too few fields all return an empty string, because
   * any exception is swallowed.
   */
  public static String getSN(String businessCard) {
    try {
      if (null != businessCard && businessCard.contains("myBusinessCard")) {
        String strReadXmlContent = businessCard.replace("myBusinessCard", "");

        LogUtil.v("读取文件=" + strReadXmlContent);
        String[] split1 = strReadXmlContent.split("\t");
        String[] split2 = split1[3].split(":");
        LogUtil.v("读取文件=" + split2[1].replace(" ", ""));
        String sn = split2[1].replace("\0", "");
        return sn;
      }
    } catch (Throwable e) {
    }
    return "";
  }

  /**
   * 根据friend是否有sessionKey，有去sessionKey，没有则根据publickey计算一个sessionKey
   */
  public static byte[] getFriendSessionKey(final String friendId) {
    return getFriendSessionKey(U.getFriend(friendId));
  }

  /**
   * 根据friend是否有sessionKey，有去sessionKey，没有则根据publickey计算一个sessionKey
   */
  public static byte[] getFriendSessionKey(final FriendBean friend) {
    if (friend == null) {
      return null;
    }
    final byte[] sessionKey = friend.getSessionKey();
    // Only a cached key of exactly 128 bytes is reused; a key of any other length is derived
    // again.
    if (sessionKey != null && sessionKey.length == 128) {
      return sessionKey;//取存在app中的，一次性计算，提高效率
    }

    LogUtil.v("getFriendSessionKey sessionKey length: " + (sessionKey == null ? "null" : sessionKey.length));

    return updateFriendSessionKey(friend);
  }

  /**
   * Derives the key from the friend's public key through the device, and on success caches it on
   * the friend together with the serial parsed from the card. An empty public key clears both the
   * serial and the cached key. If the UKey is disabled, or the device result is not 128 bytes, it
   * returns null and leaves the friend unchanged.
   */
  public static byte[] updateFriendSessionKey(final FriendBean friend) {
    final String publicKey = friend.getPublicKey();
    if (U.notEmpty(publicKey)) {
      // 即便有publicKey，也要判断是否连接到设备上
      if (UKeyManager.isUKeyEnabled()) {
        final byte[] friendBusinessCardBytes = StringByteUtil.stringToByte(publicKey);
        final byte[] session_key = UsbDeviceUtil.getInstance().getCardKey(friendBusinessCardBytes, friendBusinessCardBytes.length);
        if (session_key != null && session_key.length == 128) {
          friend.setSn(CryptoManager.getSN(friend.getBusinessCard()));
          friend.setSessionKey(session_key);
          return session_key;
        }
      }
    } else {
      friend.setSn("");
      friend.setSessionKey(null);
    }

    LogUtil.v("getFriendSessionKey publicKey empty");
    return null;
  }


  /**
   * IM专用加解密 ，只用于加解密文本流
   */
  public static byte[] imEncryptOrDecrypt4Transfer(byte[] bytes, Boolean mEncryption) {
    // mEncryption is unboxed here, so a null Boolean throws NullPointerException.
    if (mEncryption) {
      return imEncrypt4Transfer(bytes);
    } else {
      return imDecrypt4Transfer(bytes);
    }
  }

  public static byte[] imDecrypt4Transfer(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    byte[] bytes1 = FileEncryptionDecodeUtil.getInstance().imBytesDecode(bytes);
    // Resets the shared instance's occupy flag to false once decoding returns; the encrypt path
    // below does the same.
    FileEncryptionDecodeUtil.getInstance().setOccupy(false);
    return bytes1;
  }

  public static byte[] imEncrypt4Transfer(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    byte[] bytes1 = FileEncryptionDecodeUtil.getInstance().imBytesEncryption(bytes);
    FileEncryptionDecodeUtil.getInstance().setOccupy(false);
    return bytes1;
  }

  /**
   * 每16字节一组，每一组数据分别加密，后面的余数也当做一组进行加密，通用的加密方法
   */
  public static byte[] encryptOneGroupData(byte[] data) throws UKeyException {
    // Null data throws NullPointerException at data.length before the null check in the
    // two-argument overload is reached.
    return encryptOneGroupData(data, data.length);
  }

  /**
   * 每16字节一组，每一组数据分别加密，后面的余数也当做一组进行加密，通用的加密方法
   */
  public static byte[] encryptOneGroupData(byte[] data, int length) throws UKeyException {
    // Null data or a non-positive length returns an empty array. A length smaller than data.length
    // encrypts only that prefix.
    if (data != null && length > 0) {
      final int yushu = length % 16;
      byte[] encryptedData = null;
      final UsbDeviceUtil usbDeviceUtil = UsbDeviceUtil.getInstance();

      // When length is a multiple of 16, the whole prefix goes to the device in one call.
      if (yushu == 0) {
        encryptedData = usbDeviceUtil.encrypt(data, length);
      } else {
        // Example: length 37 gives a remainder of 5, so bytes 0 to 31 go to the device as two
        // groups and bytes 32 to 36 go to encryption77, and the two outputs are concatenated in
        // that order.
        final byte[] data16 = Arrays.copyOf(data, length - yushu);
        final byte[] dataYushu = Arrays.copyOfRange(data, length - yushu, length);

        byte[] encryptedData16 = null;
        // When length is under 16 the grouped part is empty, so the connection check is skipped
        // and only encryption77 runs.
        if (ByteUtils.notEmpty(data16)) {
          if (!UKeyManager.isUKeyConnected()) {
            //防止此时加密盘断开
            throw new UKeyException("加密盘连接断开，加密失败");
          }
          encryptedData16 = usbDeviceUtil.encrypt(data16);
        }

        byte[] encryptedData77 = UsbDeviceUtil.encryption77(dataYushu);
        encryptedData = ArrUtils.merge(encryptedData16, encryptedData77);
      }

      // Any result that ArrUtils.isEmpty reports as empty is replaced with a fresh zero-length
      // array.
      if (ArrUtils.isEmpty(encryptedData)) {
        encryptedData = new byte[0];
      }
      return encryptedData;
    } else {
      LogUtil.w("data == null || length <= 0");
      return new byte[0];
    }
  }
}
