package com.alrelix.xxwsim.manager.encrypt;

import com.alrelix.app.listener.EncryptProgressListener;
import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.app.utils.sub.CryptoContext;
import com.alrelix.app.utils.sub.CryptoContext4Card;
import com.alrelix.app.utils.sub.CryptoContext4Local;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.CallbackOutput;
import com.alrelix.xxwsim.bean.CommonResult;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.UKeyBaseManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.app.U;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件加解密管理类
 **/

public class FileCryptoManager {
  /**
   * 加密文件头长度，文件头之后按 32K 分组加解密
   */
  private static final int FILE_HEADER_SIZE = 4096;
  private static final int GROUP_SIZE = UsbDeviceUtil.CRYPTO_ONE_PACKAGE_SIZE_MAX;

  /**
   * 发卡模式加密的文件（收到的加密文件/语音）解密后，转为本地加密保存，明文不落盘
   * Must run on the UKey thread. Each 32K group after the 4096-byte header is card-decrypted
   * and at once locally encrypted; the target gets the local header followed by those groups,
   * the layout AutoDecryptInputStream reads. On success the source (a temporary download) is
   * deleted; on any failure the target is deleted.
   *
   * @param src      发卡模式加密的源文件
   * @param target   本地加密后的目标文件，可为 null（返回 -5）
   * @param listener 进度监听，encryptProgress(总分组数, 已完成分组数)，与 FileEncryptionDecodeUtil 一致
   * @return 1 成功，2 不是加密文件（已解密过），-2 文件头错误，-3 中止，-4 无权限解密该文件，
   * -5 路径错误或文件不存在，11 文件读写错误，-6 加密盘连接异常或加解密失败
   */
  public static int cardEncrypt2LocalEncrypt(AndroidFile src, AndroidFile target, EncryptProgressListener listener) {
    LogUtil.v("cardEncrypt2LocalEncrypt(...) src: " + src + ", target: " + target);
    if (AndroidFile.isEmpty(src) || !src.exists() || AndroidFile.isEmpty(target) || AndroidFile.equals(src, target)) {
      return -5;
    }
    if (!UKeyBaseManager.isUKeyConnected()) {
      return -6;
    }
    FileEncryptionDecodeUtil util = FileEncryptionDecodeUtil.getInstance();
    // Cleared by the progress dialog's stop button while this runs.
    util.runStatus = true;

    InputStream input = null;
    int ret;
    try {
      input = src.getInputStream();
      byte[] head = new byte[FILE_HEADER_SIZE];
      int headLen = readFully(input, head);
      if (headLen < FILE_HEADER_SIZE) {
        // Shorter than a header: cannot be an encrypted file.
        ret = 2;
      } else {
        // 校验并导入文件头，解密前必须执行
        int headType = CryptoManager.checkAndImportFileHead4Decrypt(head);
        LogUtil.v("cardEncrypt2LocalEncrypt(...) headType: " + headType);
        if (headType == 2 || headType == 4) {
          ret = convert(input, src.lengthNotNull(), target, new CryptoContext4Card(false), util, listener);
        } else if (headType == 1) {
          ret = convert(input, src.lengthNotNull(), target, new CryptoContext4Local(false), util, listener);
        } else if (headType == -4) {
          ret = -4;
        } else if (headType == -2 || headType == -3) {
          ret = -2;
        } else if (headType == 3) {
          // Group-encrypted files are not handled here.
          ret = 11;
        } else {
          ret = 2;
        }
      }
    } catch (FileNotFoundException e) {
      LogUtil.e(e);
      ret = -5;
    } catch (UKeyException e) {
      LogUtil.e(e);
      ret = -6;
    } catch (IOException | RuntimeException e) {
      LogUtil.e(e);
      ret = 11;
    } finally {
      StreamUtils.close(input);
    }

    LogUtil.v("cardEncrypt2LocalEncrypt(...) ret: " + ret);
    if (ret == 1) {
      src.delete();
    } else {
      target.delete();
    }
    return ret;
  }

  /**
   * 明文文件本地加密保存到 target（密件夹添加文件），在 UKey 线程执行，结果在 UI 线程回调
   * The target gets the local header followed by the locally encrypted 32K groups; on failure
   * the target is deleted.
   */
  public static void localEncrypt(AndroidFile src, AndroidFile target, EncryptProgressListener listener, CallbackOutput<CommonResult> callback) {
    U.postUKeyThread(() -> {
      CommonResult result;
      InputStream input = null;
      OutputStream output = null;
      try {
        if (AndroidFile.isEmpty(src) || !src.exists() || AndroidFile.isEmpty(target)) {
          result = new CommonResult(false, "文件不存在");
        } else if (!UKeyBaseManager.isUKeyConnected()) {
          result = new CommonResult(false, "加密盘未连接");
        } else {
          CryptoContext encryptContext = new CryptoContext4Local(true);
          encryptContext.init();
          int groupCount = (int) Math.max(1, (src.lengthNotNull() + GROUP_SIZE - 1) / GROUP_SIZE);
          input = src.getInputStream();
          output = target.getOutputStream();
          output.write(encryptContext.getFileHeader());
          byte[] buff = new byte[GROUP_SIZE];
          int done = 0;
          int len;
          while ((len = readFully(input, buff)) > 0) {
            output.write(encryptContext.cryptoOneGroupData(buff, len, true));
            done++;
            if (listener != null) {
              listener.encryptProgress(groupCount, done);
            }
          }
          output.flush();
          result = new CommonResult(true, "");
        }
      } catch (IOException | RuntimeException e) {
        LogUtil.e(e);
        result = new CommonResult(false, "加密失败");
      } finally {
        StreamUtils.close(input);
        StreamUtils.close(output);
      }
      if (!result.isSuccess() && !AndroidFile.isEmpty(target)) {
        target.delete();
      }
      U.callbackOnUI(result, callback);
    });
  }

  /**
   * 逐组解密后本地加密写入目标文件
   *
   * @return 1 成功，-3 中止，-6 加密盘断开
   */
  private static int convert(InputStream input, long srcLength, AndroidFile target, CryptoContext decryptContext,
                             FileEncryptionDecodeUtil util, EncryptProgressListener listener) throws IOException {
    CryptoContext encryptContext = new CryptoContext4Local(true);
    decryptContext.init();
    encryptContext.init();
    int groupCount = (int) Math.max(1, (srcLength - FILE_HEADER_SIZE + GROUP_SIZE - 1) / GROUP_SIZE);
    OutputStream output = null;
    try {
      output = target.getOutputStream();
      output.write(encryptContext.getFileHeader());
      byte[] buff = new byte[GROUP_SIZE];
      int done = 0;
      int len;
      // Full groups are read, so they line up with the groups the sender encrypted.
      while ((len = readFully(input, buff)) > 0) {
        if (!util.runStatus) {
          return -3;
        }
        if (!UKeyBaseManager.isUKeyConnected()) {
          return -6;
        }
        byte[] plain = decryptContext.cryptoOneGroupData(buff, len, false);
        output.write(encryptContext.cryptoOneGroupData(plain, plain.length, true));
        done++;
        if (listener != null) {
          listener.encryptProgress(groupCount, done);
        }
      }
      output.flush();
      return 1;
    } finally {
      StreamUtils.close(output);
    }
  }

  /**
   * 读满 buff 或读到结尾，返回读到的字节数（结尾时为 0）
   */
  public static int readFully(InputStream input, byte[] buff) throws IOException {
    int total = 0;
    while (total < buff.length) {
      int read = input.read(buff, total, buff.length - total);
      if (read < 0) {
        break;
      }
      total += read;
    }
    return total;
  }
}
