/*
 * Converts plaintext and ciphertext through the device helper UsbDeviceUtil, for byte arrays, IM
 * messages and whole files, and adds the directory, file, deletion and download helpers those
 * operations use. The byte-array methods share one splitting rule. The largest 512-multiple prefix
 * goes to the device in one call. A 16-aligned part of the remainder is zero-padded to one
 * 512-byte block. A last piece under 16 bytes goes through UsbDeviceUtil.encryption77. File
 * methods read the source in blocks, classify its start with UsbDeviceUtil.checkHead, write a
 * header plus processed blocks, report progress, then delete either the output or the source.
 */
package com.alrelix.app.utils;

import android.os.Environment;

import com.alrelix.app.listener.EncryptProgressListener;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.util.DateUtil;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.StringByteUtil;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.android.ApplicationUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Lazily created singleton; the block size, progress counter and abort flag are instance fields,
 * so every caller of getInstance reads and writes the same values, and two file operations running
 * at once would overwrite each other's counter and flag.
 */
public class FileEncryptionDecodeUtil {

    /**
     * Static flag reached through the instance accessors below; no method in this class reads it,
     * so its meaning is set entirely by callers.
     */
    public static boolean occupy;//是否占用
    /**
     * Block size of 32768 bytes, used both as the read buffer size of the file methods and as the
     * divisor that turns a file length into the progress total.
     */
    public int encryptionMax = 32*1024;
    /**
     * Progress total for the running file operation: file length divided by encryptionMax,
     * truncated. For example, a 100000-byte file gives 3. It is set on entry to each file method
     * and reset to 0 once the block loop finishes normally; an exception path leaves the last
     * value.
     */
    public int encryptionFileNumber = 0;
    /**
     * Each file method sets this to true on entry, so a stop request only has effect while a call
     * is running. The block loop tests it before each read. If it is false afterwards and no
     * failure tag was set, the output is deleted and -3 is reported.
     */
    public boolean runStatus = true;//为false时中止加解密

    public boolean isOccupy() {
        return occupy;
    }

    /**
     * Assigns the static field through this, so the value is shared by the class, not held per
     * instance.
     */
    public void setOccupy(boolean occupy) {
        this.occupy = occupy;
    }

    // 单例设计模式
    private static volatile FileEncryptionDecodeUtil mInstance;

    private FileEncryptionDecodeUtil() {
    }

    /**
     * First check avoids taking the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static FileEncryptionDecodeUtil getInstance() {
        if (mInstance == null) {
            synchronized (FileEncryptionDecodeUtil.class) {
                if (mInstance == null) {
                    mInstance = new FileEncryptionDecodeUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Asks UsbDeviceUtil for its singleton on every call instead of caching it, so every method
     * here talks to whatever instance UsbDeviceUtil currently holds.
     */
    public UsbDeviceUtil getUsbDeviceUtil() {
        return UsbDeviceUtil.getInstance();
    }

    /**
     * 加密后文件存放目录
     */
    public static String pathEncryption = "/芯信卫士/加密/";
    /**
     * 解密后文件存放目录
     */
    public static String pathDecode = "/芯信卫士/解密/";
    /**
     * 下载文件存放目录
     */
    public static String pathNoEncryption = "/芯信卫士/下载/";
    /**
     * 共享文件存放目录
     */
    private static final String pathGX = "/芯信卫士/共享/";
    /**
     * Root directory; initPath creates it first, before the subdirectories below it.
     */
    private static final String path = "/芯信卫士/";//根目录

    /**
     * 名片存放目录
     */
    private static final String pathCard = "/芯信卫士/名片/";

    /**
     * Created by initPath together with the other working directories.
     */
    private static final String authFile = "/芯信卫士/认证/";//认证文件目录
    /**
     * Only used by initPath here; cardEncryption writes its output under the app cache directory,
     * not here.
     */
    private static final String pathWaiFa = "/芯信卫士/外发/";//外发文件目录

    /**
     * Target directory of createKeyFile.
     */
    private static final String pathPublicKEY = "/芯信卫士/密钥/";//密钥目录

    /**
     * 将文件全部内容转为二进制字节
     *
     * @param filePath 文件的路径
     * @return 二进制字节，如果发生异常，返回null
     */
    public byte[] getBytesByFile(String filePath) {
        // Result stays null unless the whole file was read; any exception (missing file, read
        // error) is logged and null is returned, so callers must check for null instead of
        // catching.
        byte[] bytes = null;
        File fc = new File(filePath);
            try (FileInputStream fis =new FileInputStream(fc)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
                byte[] buff = new byte[1024];
                int len = 0;
                // Copies in 1 KiB steps until end of stream, so a file of any size ends up in one
                // array; an empty file yields a zero-length array, not null.
                while ((len = fis.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
                fis.close();
                bytes = bos.toByteArray();
                bos.close();
            }catch (Exception e){
                LogUtil.e(e);
            }
        return bytes;
    }

    /**
     * 将byte序列保存为文件
     * @param filePath 文件路径
     * @param data 二进制byte序列
     */
    public void saveBytesToFile(String filePath, byte[] data) {

        //决定输入输出位置
        File file = new File(filePath);
        // Opens the file for writing without append, so existing content is replaced; failures are
        // only logged and the caller gets no indication of success.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //输出流被缓冲后效率高些
            bos = new BufferedOutputStream(fos);
            // 把数据写到文件中
            bos.write(data);
            bos.flush();
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * 本地消息加密
     * @param data
     * @return res.data
     */
    public static byte[] bytesEncryption(byte[] data) {
        // Static so the file loops can call it without an instance; it passes the whole array
        // length, and its null result is what the callers test to report -6.
        return UsbDeviceUtil.getInstance().encrypt(data, data.length);
    }

    /**
     * 本地消息(分组)加密
     * @param data
     * @return res.data
     */
    public byte[] bytesGroupEncryption(byte[] data) {
        // Hands the full array to the group routine of UsbDeviceUtil in one call, without the
        // 512/16 splitting used elsewhere.
        return getUsbDeviceUtil().groupEncrypt(data, data.length);
    }

    /**
     * 本地消息解密
     *
     * @param data
     * @return
     */
    public byte[] bytesDecode(byte[] data,int type) {
        // Picks the device routine from the header type that UsbDeviceUtil.checkHead returned.
        // Types 2 and 4 use cardDecrypt, type 3 uses groupDecode, and every other value, including
        // 1, falls through to plain decrypt.
        if (type == 2) {
            return getUsbDeviceUtil().cardDecrypt(data, data.length);
        } else if(type==3){
            return getUsbDeviceUtil().groupDecode(data,data.length);
        }else if (type==4){
            return getUsbDeviceUtil().cardDecrypt(data, data.length);
        }else{
            return getUsbDeviceUtil().decrypt(data, data.length);
        }


    }


    /**
     * 本地IM消息(分包)解密
     *
     * @param data
     * @return
     */
    public byte[] imLocalBytesDecode(byte[] data) {
        // a is the tail length beyond the last full 512-byte boundary. For a 1300-byte input, a is
        // 276, the first 1024 bytes go to decrypt in one call, and the 276-byte tail is handled by
        // the branches below. The split depends only on the length, so it matches
        // imLocalBytesEncryption for a same-length input.
        int a = data.length % 512;
        LogUtil.e("a=" + a);
        // Exactly 512 bytes is not greater than 512 and is handled by the single-block branch at
        // the end.
        if (data.length > 512) {
            if (a != 0) {
                //前面为512的倍数部分
                byte[] red = new byte[data.length - a];
                System.arraycopy(data, 0, red, 0, data.length - a);
                //后面尾部分
                byte[] red2 = new byte[a];
                System.arraycopy(data, data.length - a, red2, 0, a);

                LogUtil.e("加密red=" + red.length);
                // No null check on the device result here, unlike imBytesDecode; a null prefix
                // result makes byteMerger return null in the merge paths.
                byte[] datapre = getUsbDeviceUtil().decrypt(red, red.length);
                // b is the part of the tail that does not fill a 16-byte unit. For the 1300-byte
                // example, b is 4, so 272 tail bytes go through the padded block and 4 through
                // encryption77.
                int b = a % 16;
                /*尾数部分判断处理*/
                if (a < 16) {
                    //异或
                    data=byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                } else {
                    // Tail of at least 16 bytes that is not 16-aligned: the aligned part is sent
                    // padded and the last b bytes go through encryption77.
                    if (b != 0) {
                        // 非16的倍数，余数部分异或
                        byte[] dataSmall=new byte[a - b];
                        System.arraycopy(red2, 0, dataSmall, 0, a - b);
                        byte[] dataSmall2 = new byte[b];
                        System.arraycopy(red2,a - b, dataSmall2, 0, b);
                        //填充到512解密
                        byte[] red3 = new byte[512];
                        for (int i = 0; i < red3.length; i++) {
                            red3[i] = 0;
                        }
                        System.arraycopy(dataSmall, 0, red3, 0, a - b);
                        byte[] datapre2 = getUsbDeviceUtil().decrypt(red3, red3.length);
                        // Only the first a - b bytes of the device output are kept; what the
                        // device produced for the zero padding is discarded, so the tail keeps its
                        // length.
                        System.arraycopy(datapre2, 0, dataSmall, 0, a - b);
                        byte[] bytesDecode = byteMerger(dataSmall,
                                UsbDeviceUtil.encryption77(dataSmall2));
                        // Writes the processed tail back over red2 in place, so the merge below
                        // joins the decrypted prefix with the processed tail.
                        System.arraycopy(bytesDecode, 0, red2, 0, a);

                    }else {
                        // 16的倍数，普通解密填充的512，取原来文件长度
                        byte[] red3 = new byte[512];
                        for (int i = 0; i < red3.length; i++) {
                            red3[i] = 0;
                        }
                        // Tail is a multiple of 16 (for example 1040 bytes gives a = 16, b = 0):
                        // all of it is padded to 512 and the first a bytes of the result are kept.
                        System.arraycopy(red2, 0, red3, 0, a);
                        byte[] datapre2 = getUsbDeviceUtil().decrypt(red3, red3.length);
                        System.arraycopy(datapre2, 0, red2, 0, a);
                    }

                    byte[] bytesDecode = byteMerger(datapre,
                            red2);

                    data= bytesDecode;
                }
            } else {
                /*尾数部分判断处理*/
                byte[] datapre = getUsbDeviceUtil().decrypt(data, data.length);
                data = datapre;

            }
        } else {
            // Inputs of 0 to 512 bytes. For 100 bytes, b is 4: 96 bytes are padded and decrypted
            // and 4 go through encryption77. For 0 to 15 bytes, including an empty array, only
            // encryption77 is used.
            int b = data.length % 16;
            /*尾数部分判断处理*/
            if (data.length < 16) {
                //异或
                data=UsbDeviceUtil.encryption77(data);
            } else if (b != 0) {
                // 非16的倍数，余数部分异或
                byte[] dataSmall=new byte[data.length - b];
                System.arraycopy(data, 0, dataSmall, 0, data.length - b);
                byte[] dataSmall2 = new byte[b];
                System.arraycopy(data,data.length - b, dataSmall2, 0, b);
                //填充到512解密
                byte[] red3 = new byte[512];
                for (int i = 0; i < red3.length; i++) {
                    red3[i] = 0;
                }
                System.arraycopy(dataSmall, 0, red3, 0, data.length - b);
                byte[] datapre2 = getUsbDeviceUtil().decrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, dataSmall, 0, data.length - b);
                byte[] bytesDecode = byteMerger(dataSmall,
                        UsbDeviceUtil.encryption77(dataSmall2));
                // The result is written back into the caller's array, so on this path and the next
                // the argument is changed in place and the same array is returned.
                System.arraycopy(bytesDecode, 0, data, 0, data.length);

            }else {
                // 16的倍数，普通解密填充的512，取原来文件长度
                byte[] red3 = new byte[512];
                for (int i = 0; i < red3.length; i++) {
                    red3[i] = 0;
                }
                // A 512-byte input lands here with b = 0 and fills the whole padded block, so
                // nothing is padded.
                System.arraycopy(data, 0, red3, 0, data.length);
                byte[] datapre2 = getUsbDeviceUtil().decrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, data, 0, data.length);
            }
        }
        return data;
    }

    /**
     * 本地IM消息(分包)加密
     *
     * @param data
     * @return res.data
     */
    public byte[] imLocalBytesEncryption(byte[] data) {

        // Mirror of imLocalBytesDecode using encrypt: same split at the same offsets, so a result
        // produced here can be fed back through the decode method. Example: 700 bytes gives a =
        // 188, 512 bytes encrypted in one call, then b = 12, so 176 bytes padded and 12 bytes
        // through encryption77.
        int a = data.length % 512;
        LogUtil.e("a=" + a);
        if (data.length > 512) {
            if (a != 0) {
                //前面为512的倍数部分
                byte[] red = new byte[data.length - a];
                System.arraycopy(data, 0, red, 0, data.length - a);
                //后面尾部分
                byte[] red2 = new byte[a];
                System.arraycopy(data, data.length - a, red2, 0, a);

                LogUtil.e("加密red=" + red.length);
                // No null check here, so a device failure only shows up as a null result from the
                // later merge or as an exception when copying from a null array.
                byte[] datapre = getUsbDeviceUtil().encrypt(red, red.length);

                /*尾数部分判断处理*/
                int b = a % 16;
                if (a < 16) {
                    //异或
                    data=byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                } else {
                    if (b != 0) {
                        // 非16的倍数，余数部分异或
                        byte[] dataSmall=new byte[a - b];
                        System.arraycopy(red2, 0, dataSmall, 0, a - b);
                        byte[] dataSmall2 = new byte[b];
                        System.arraycopy(red2,a - b, dataSmall2, 0, b);
                        //填充到512加密
                        byte[] red3 = new byte[512];
                        for (int i = 0; i < red3.length; i++) {
                            red3[i] = 0;
                        }
                        System.arraycopy(dataSmall, 0, red3, 0, a - b);
                        byte[] datapre2 = getUsbDeviceUtil().encrypt(red3, red3.length);
                        System.arraycopy(datapre2, 0, dataSmall, 0, a - b);
                        byte[] bytesEncryption = byteMerger(dataSmall,
                                UsbDeviceUtil.encryption77(dataSmall2));
                        System.arraycopy(bytesEncryption, 0, red2, 0, a);

                    }else {
                        // 16的倍数，普通加密填充的512，取原来文件长度
                        byte[] red3 = new byte[512];
                        for (int i = 0; i < red3.length; i++) {
                            red3[i] = 0;
                        }
                        System.arraycopy(red2, 0, red3, 0, a);
                        byte[] datapre2 = getUsbDeviceUtil().encrypt(red3, red3.length);
                        System.arraycopy(datapre2, 0, red2, 0, a);
                    }

                    byte[] bytesEncryption = byteMerger(datapre,
                            red2);

                    data= bytesEncryption;
                }
            } else {

                // Whole 512-byte blocks only; the device result is returned directly, whatever its
                // length.
                byte[] datapre = getUsbDeviceUtil().encrypt(data, data.length);
                data= datapre;

            }
        } else {
            /*尾数部分判断处理*/
            int b = data.length % 16;
            // Under 16 bytes the data never reaches the device, only encryption77.
            if (data.length < 16) {
                //异或
                data=UsbDeviceUtil.encryption77(data);
            } else if (b != 0) {
                // 非16的倍数，余数部分异或
                byte[] dataSmall=new byte[data.length - b];
                System.arraycopy(data, 0, dataSmall, 0, data.length - b);
                byte[] dataSmall2 = new byte[b];
                System.arraycopy(data,data.length - b, dataSmall2, 0, b);
                //填充到512加密
                byte[] red3 = new byte[512];
                for (int i = 0; i < red3.length; i++) {
                    red3[i] = 0;
                }
                System.arraycopy(dataSmall, 0, red3, 0, data.length - b);
                byte[] datapre2 = getUsbDeviceUtil().encrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, dataSmall, 0, data.length - b);
                byte[] bytesEncryption = byteMerger(dataSmall,
                        UsbDeviceUtil.encryption77(dataSmall2));
                // As in the decode method, inputs of 16 to 512 bytes are changed in the caller's
                // own array before being returned.
                System.arraycopy(bytesEncryption, 0, data, 0, data.length);

            }else {
                // 16的倍数，普通加密填充的512，取原来文件长度
                byte[] red3 = new byte[512];
                for (int i = 0; i < red3.length; i++) {
                    red3[i] = 0;
                }
                System.arraycopy(data, 0, red3, 0, data.length);
                byte[] datapre2 = getUsbDeviceUtil().encrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, data, 0, data.length);
            }
        }
        return data;

    }

        /**
         * 用于解密IM消息使用
         *
         *
         * @param data 加密后byte
         * @return 解密失败返回null
         */
        public byte[] imBytesDecode(byte[] data){
            // Same split as imLocalBytesDecode, but through imDecrypt, and each device call is
            // checked: if any call returns null the method returns null at once, which is the
            // failure signal the documentation promises.
            int a = data.length % 512;
            LogUtil.e("a=" + a);
            if (data.length > 512) {
                if (a != 0) {
                    //前面为512的倍数部分
                    byte[] red = new byte[data.length - a];
                    System.arraycopy(data, 0, red, 0, data.length - a);
                    //后面尾部分
                    byte[] red2 = new byte[a];
                    System.arraycopy(data, data.length - a, red2, 0, a);

                    LogUtil.e("加密red=" + red.length);
                    // The 512-multiple prefix is decrypted first; failing here skips all tail
                    // work.
                    byte[] datapre = getUsbDeviceUtil().imDecrypt(red, red.length);
                    if(datapre==null){
                        return null;
                    }
                    int b = a % 16;
                    /*尾数部分判断处理*/
                    if (a < 16) {
                        //异或
                        data=byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                    } else {
                        if (b != 0) {
                            // 非16的倍数，余数部分异或
                            byte[] dataSmall=new byte[a - b];
                            System.arraycopy(red2, 0, dataSmall, 0, a - b);
                            byte[] dataSmall2 = new byte[b];
                            System.arraycopy(red2,a - b, dataSmall2, 0, b);
                            //填充到512解密
                            byte[] red3 = new byte[512];
                            for (int i = 0; i < red3.length; i++) {
                                red3[i] = 0;
                            }
                            System.arraycopy(dataSmall, 0, red3, 0, a - b);
                            // Padded 16-aligned part of the tail. A null here aborts even though
                            // the prefix succeeded, so callers never get a half-decoded message.
                            byte[] datapre2 = getUsbDeviceUtil().imDecrypt(red3, red3.length);
                            if(datapre2==null){
                                return null;
                            }
                            System.arraycopy(datapre2, 0, dataSmall, 0, a - b);
                            byte[] bytesDecode = byteMerger(dataSmall,
                                    UsbDeviceUtil.encryption77(dataSmall2));
                            System.arraycopy(bytesDecode, 0, red2, 0, a);

                        }else {
                            // 16的倍数，普通解密填充的512，取原来文件长度
                            byte[] red3 = new byte[512];
                            for (int i = 0; i < red3.length; i++) {
                                red3[i] = 0;
                            }
                            System.arraycopy(red2, 0, red3, 0, a);
                            byte[] datapre2 = getUsbDeviceUtil().imDecrypt(red3, red3.length);
                            if(datapre2==null){
                                return null;
                            }
                            System.arraycopy(datapre2, 0, red2, 0, a);
                        }

                        byte[] bytesDecode = byteMerger(datapre,
                                red2);
                        data = bytesDecode;
                    }
                } else {
                    /*尾数部分判断处理*/
                    byte[] datapre = getUsbDeviceUtil().imDecrypt(data, data.length);
                    if(datapre==null){
                        return null;
                    }
                    data = datapre;

                }
            } else {
                int b = data.length % 16;
                /*尾数部分判断处理*/
                if (data.length < 16) {
                    //异或
                    data=UsbDeviceUtil.encryption77(data);
                } else if (b != 0) {
                    // 非16的倍数，余数部分异或
                    byte[] dataSmall=new byte[data.length - b];
                    System.arraycopy(data, 0, dataSmall, 0, data.length - b);
                    byte[] dataSmall2 = new byte[b];
                    System.arraycopy(data,data.length - b, dataSmall2, 0, b);
                    //填充到512解密
                    byte[] red3 = new byte[512];
                    for (int i = 0; i < red3.length; i++) {
                        red3[i] = 0;
                    }
                    System.arraycopy(dataSmall, 0, red3, 0, data.length - b);
                    byte[] datapre2 = getUsbDeviceUtil().imDecrypt(red3, red3.length);
                    if(datapre2==null){
                        return null;
                    }
                    System.arraycopy(datapre2, 0, dataSmall, 0, data.length - b);
                    byte[] bytesDecode = byteMerger(dataSmall,
                            UsbDeviceUtil.encryption77(dataSmall2));
                    // Processed bytes replace the caller's array contents in place.
                    System.arraycopy(bytesDecode, 0, data, 0, data.length);

                }else {
                    // 16的倍数，普通解密填充的512，取原来文件长度
                    byte[] red3 = new byte[512];
                    for (int i = 0; i < red3.length; i++) {
                        red3[i] = 0;
                    }
                    System.arraycopy(data, 0, red3, 0, data.length);
                    byte[] datapre2 = getUsbDeviceUtil().imDecrypt(red3, red3.length);
                    if(datapre2==null){
                        return null;
                    }
                    // Only the first data.length bytes of the 512-byte device output are copied
                    // back, dropping what the zero padding produced.
                    System.arraycopy(datapre2, 0, data, 0, data.length);
                }
            }
            return data;
        }

        /**
         * 用于加密IM消息使用
         *
         *
         * @param data 原始byte
         * @return 加密失败返回null
         */
        public byte[] imBytesEncryption(byte[] data) {
            // imBytesEncryption is the counterpart of imBytesDecode with imEncrypt. The split uses
            // the same offsets, and a null from any device call makes the whole method return
            // null. Logging here is verbose level, where the decode side logs at error level.
            LogUtil.v("data.length="+data.length);
            int a = data.length % 512;
            LogUtil.v("a=" + a);
            if (data.length > 512) {
                if (a != 0) {
                    //前面为512的倍数部分
                    byte[] red = new byte[data.length - a];
                    System.arraycopy(data, 0, red, 0, data.length - a);
                    //后面尾部分
                    byte[] red2 = new byte[a];
                    System.arraycopy(data, data.length - a, red2, 0, a);

                    LogUtil.v("加密red=" + red.length);
                    // A null from the prefix call returns before any tail bytes are touched.
                    byte[] datapre = getUsbDeviceUtil().imEncrypt(red, red.length);
                    if(datapre==null){
                        return null;
                    }
                    int b = a % 16;
                    /*尾数部分判断处理*/
                    if (a < 16) {
                        //异或
                        data=byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                    } else {
                        if (b != 0) {
                            // 非16的倍数，余数部分异或
                            byte[] dataSmall=new byte[a - b];
                            System.arraycopy(red2, 0, dataSmall, 0, a - b);
                            byte[] dataSmall2 = new byte[b];
                            System.arraycopy(red2,a - b, dataSmall2, 0, b);
                            //填充到512加密
                            byte[] red3 = new byte[512];
                            for (int i = 0; i < red3.length; i++) {
                                red3[i] = 0;
                            }
                            System.arraycopy(dataSmall, 0, red3, 0, a - b);
                            // Padded block for the 16-aligned tail; a null result aborts the
                            // message.
                            byte[] datapre2 = getUsbDeviceUtil().imEncrypt(red3, red3.length);
                            if(datapre2==null){
                                return null;
                            }
                            System.arraycopy(datapre2, 0, dataSmall, 0, a - b);
                            byte[] bytesEncryption = byteMerger(dataSmall,
                                    UsbDeviceUtil.encryption77(dataSmall2));
                            System.arraycopy(bytesEncryption, 0, red2, 0, a);

                        }else {
                            // 16的倍数，普通加密填充的512，取原来文件长度
                            byte[] red3 = new byte[512];
                            for (int i = 0; i < red3.length; i++) {
                                red3[i] = 0;
                            }
                            System.arraycopy(red2, 0, red3, 0, a);
                            byte[] datapre2 = getUsbDeviceUtil().imEncrypt(red3, red3.length);
                            if(datapre2==null){
                                return null;
                            }
                            System.arraycopy(datapre2, 0, red2, 0, a);
                        }

                        byte[] bytesEncryption = byteMerger(datapre,
                                red2);
                        data = bytesEncryption;
                    }
                } else {
                    /*尾数部分判断处理*/
                    byte[] datapre = getUsbDeviceUtil().imEncrypt(data, data.length);
                    if(datapre==null){
                        return null;
                    }
                    data = datapre;

                }
            } else {
                int b = data.length % 16;
                /*尾数部分判断处理*/
                if (data.length < 16) {
                    //异或
                    data=UsbDeviceUtil.encryption77(data);
                } else if (b != 0) {
                    // 非16的倍数，余数部分异或
                    byte[] dataSmall=new byte[data.length - b];
                    System.arraycopy(data, 0, dataSmall, 0, data.length - b);
                    byte[] dataSmall2 = new byte[b];
                    System.arraycopy(data,data.length - b, dataSmall2, 0, b);
                    //填充到512加密
                    byte[] red3 = new byte[512];
                    for (int i = 0; i < red3.length; i++) {
                        red3[i] = 0;
                    }
                    System.arraycopy(dataSmall, 0, red3, 0, data.length - b);
                    byte[] datapre2 = getUsbDeviceUtil().imEncrypt(red3, red3.length);
                    if(datapre2==null){
                        return null;
                    }
                    System.arraycopy(datapre2, 0, dataSmall, 0, data.length - b);
                    byte[] bytesEncryption = byteMerger(dataSmall,
                            UsbDeviceUtil.encryption77(dataSmall2));
                    // The caller's array is reused for the result on this path and on the next
                    // one.
                    System.arraycopy(bytesEncryption, 0, data, 0, data.length);

                }else {
                    // 16的倍数，普通加密填充的512，取原来文件长度
                    LogUtil.v("够16补512");
                    byte[] red3 = new byte[512];
                    for (int i = 0; i < red3.length; i++) {
                        red3[i] = 0;
                    }
                    System.arraycopy(data, 0, red3, 0, data.length);
                    byte[] datapre2 = getUsbDeviceUtil().imEncrypt(red3, red3.length);
                    if(datapre2==null){
                        return null;
                    }
                    System.arraycopy(datapre2, 0, data, 0, data.length);
                    // The logged value is the encrypted content after the in-place copy.
                    LogUtil.v("data="+StrUtils.toStr(data));
                }
            }
            return data;

    }


    /**
     * 文件加解密
     *
     * @param filePathSource  源文件目录
     * @param filePathName  文件名称
     * @param enOrDeCode  加解密标志 1 加密  其他值解密
     * @param encryptProgressListener 加解密状态监听
     * @return 返回码：-5 目标与原文件路径相同或文件不存在，-3 中止，3 读写异常
     *        忙碌码 -6 加密失败 需重试
     */
    public int encryptOrDecrypt(String filePathSource, String filePathName, int enOrDeCode, EncryptProgressListener encryptProgressListener) {
        // Every call re-arms the abort flag, so a stop set before this call is cleared.
        runStatus = true;

        File file1 = new File(filePathSource + filePathName);
        // Progress total from the file length; file1.length() is 0 for a missing file, so that
        // case reaches FileNotFoundException further down instead.
        encryptionFileNumber = (int) (file1.length() / encryptionMax);
        if (encryptionFileNumber < 0) {
            encryptionFileNumber = 1;
        }
        String savePath;
        // Flag 1 writes into the encryption directory and any other value into the decryption
        // directory, both under external storage; the source is joined with filePathName the same
        // way.
        if (enOrDeCode == 1) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + pathEncryption;//加密后保存的文件路径
        } else {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + pathDecode;//解密后保存的文件路径
        }
        File url = new File(savePath);
        if (!url.exists()) {
            boolean mkdirs = url.mkdirs();
            LogUtil.v(mkdirs + "");
        }

        // Writing over the source while reading it would destroy the input, so an identical path
        // returns -5 before any stream is opened.
        if (file1.getPath().equals(savePath + filePathName)) {

            LogUtil.e("文件路径一样：" + file1.getPath() + "," + savePath + filePathName);
            return -5;
        }
        File file2 = new File(savePath + filePathName);
        LogUtil.e("file1.path=" + file1.getPath());
        LogUtil.e("file2.path=" + file2.getPath());

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        int operationTag = -1;
        // Source is opened first; a missing source throws FileNotFoundException and returns -5.
        // The output stream opened next has already created or truncated the target.
        try (FileInputStream fis = new FileInputStream(file1)) {
            fos = new FileOutputStream(file2);
            //输出流被缓冲后效率高些
            bos = new BufferedOutputStream(fos);
            int headLen = 0;
            ByteArrayOutputStream bos2 = new ByteArrayOutputStream(4096);//文件头部
            ByteArrayOutputStream bos3 = new ByteArrayOutputStream(encryptionMax);//数据块
            byte[] outBytes = null;
            byte[] fisBytes = new byte[encryptionMax];
            byte[] head = new byte[4096];//读取文件头部
            // The first read takes up to 4096 bytes. These bytes are classified by checkHead and
            // are handled apart from the block loop. An empty source skips everything below and
            // returns -1.
            int len = fis.read(head);
            if(len!=-1&&runStatus) {
                bos2.write(head, 0, len);
                // checkHead receives the mode and the leading bytes. Its result drives both
                // branches: in encryption 1 means the file already carries a header, and in
                // decryption it selects the header type that bytesDecode uses later.
                int i = UsbDeviceUtil.checkHead(enOrDeCode, bos2.toByteArray());//判断文件头
                if (enOrDeCode == 1) {
                    if (i == 1) {//加密判断如果有头直接跳过
                        operationTag = -1;
                    } else {
                        // A new file gets the device header of type 1 first. Then the leading
                        // bytes read above are encrypted as one piece and written after it, so the
                        // header always precedes the encrypted start of the file.
                        outBytes = getUsbDeviceUtil().getHeader(1);//初始化加密headBytes
                        bos.write(outBytes);
                        outBytes = bos2.toByteArray();
                        int a = outBytes.length % 16;
                        outBytes = getUsbDeviceUtil().encrypt(outBytes, outBytes.length);
                        if (outBytes == null) {
                            // -6 marks a device failure; it is one of the tags that make the
                            // output be deleted at the end.
                            operationTag = -6;
                        } else {
                            operationTag = 0;
                        }
                        bos.write(outBytes);
                    }
                } else {

                    // In decryption the bytes from the first read are only inspected and never
                    // written, so the output starts with the first block of the loop.
                    LogUtil.v("解密111111");
                    checkFilePath(filePathSource);
                    // Header types 1 to 4 all mean decryptable (tag 1). -4 is kept as is, -2 and
                    // -3 are folded into -2, and any other value becomes 2. Only tag 1 makes the
                    // loop write anything.
                    if (i == 1) {
                        LogUtil.e("判断头" + i);
                        operationTag = 1;
                    } else if (i == 2 || i == 3 || i == 4) {
                        operationTag = 1;
                    } else if (i == -4) {
                        operationTag = -4;
                    } else if (i == -2 || i == -3) {
                        operationTag = -2;
                    } else {
                        operationTag = 2;
                    }

                }
                //定位读取程序只能从前往后顺序，遍历每个部分都会访问到。
                int fisLen;
                // Each read returns up to 32768 bytes, and the abort flag is tested after each
                // read. For a 100000-byte file, 95904 bytes remain after the first read, giving
                // blocks of 32768, 32768 and 30368 bytes and progress calls 1, 2 and 3 against a
                // total of 3.
                while ((fisLen = fis.read(fisBytes)) != -1&&runStatus) {
                    // Device state is checked before every block; if it is not open, the loop
                    // stops with -6 and the partial output is deleted.
                    if (getUsbDeviceUtil().isOpen()) {//加解密过程增加usb状态判断，防止中途拔出USB导致加解密为空
                        bos3.write(fisBytes, 0, fisLen);
                        LogUtil.e("type="+enOrDeCode);
                        if(enOrDeCode == 1){
                            int a=bos3.toByteArray().length%16;
                            // Encryption passes each whole block to the device in one call; only a
                            // null result stops the loop. In encryption mode the loop runs even
                            // when the file already had a header (tag -1), and that output is
                            // deleted afterwards.
                            outBytes = bytesEncryption(bos3.toByteArray());
                            if (outBytes == null) {
                                operationTag = -6;
                                break;
                            }
                            bos.write(outBytes);
                        }else{
                            LogUtil.v("解密----------");
                            // Blocks are decrypted only when the header was recognised; for any
                            // other tag the block is read, counted for progress and dropped.
                            if (operationTag == 1) {//如果头标识是加密文件，进行操作
                                byte[] datapre = bos3.toByteArray();

                                /*短内容处理方式*/
                                int a = datapre.length % 512;
                                LogUtil.e("a=" + a);
                                LogUtil.e("data.length=" + datapre.length);
                                if (datapre.length > 512) {
                                    if (a != 0) {
                                        //前面为512的倍数部分
                                        byte[] red = new byte[datapre.length - a];
                                        System.arraycopy(datapre, 0, red, 0, datapre.length - a);
                                        //后面尾部分
                                        byte[] red2 = new byte[a];
                                        System.arraycopy(datapre, datapre.length - a, red2, 0, a);
                                        LogUtil.e("加密red=" + red.length);
                                        byte[] datapre2 = bytesDecode(red, i);
                                        int b = a % 16;
                                        /*尾数部分判断处理*/
                                        if (a < 16) {
                                            //异或
                                            datapre=byteMerger(datapre2, UsbDeviceUtil.encryption77(red2));
                                        } else {
                                            if (b != 0) {
                                                // 非16的倍数，余数部分异或
                                                byte[] dataSmall=new byte[a - b];
                                                System.arraycopy(red2, 0, dataSmall, 0, a - b);
                                                byte[] dataSmall2 = new byte[b];
                                                System.arraycopy(red2,a - b, dataSmall2, 0, b);
                                                //填充到512解密
                                                byte[] red3 = new byte[512];
                                                for (int f = 0; f < red3.length; f++) {
                                                    red3[f] = 0;
                                                }
                                                System.arraycopy(dataSmall, 0, red3, 0, a - b);
                                                byte[] datapre3 = bytesDecode(red3, i);
                                                System.arraycopy(datapre3, 0, dataSmall, 0, a - b);
                                                byte[] bytesDecode = byteMerger(dataSmall,
                                                        UsbDeviceUtil.encryption77(dataSmall2));
                                                System.arraycopy(bytesDecode, 0, red2, 0, a);

                                            }else {
                                                // 16的倍数，普通解密填充的512，取原来文件长度
                                                byte[] red3 = new byte[512];
                                                for (int f = 0; f < red3.length; f++) {
                                                    red3[f] = 0;
                                                }
                                                System.arraycopy(red2, 0, red3, 0, a);
                                                byte[] datapre3 = bytesDecode(red3, i);
                                                System.arraycopy(datapre3, 0, red2, 0, a);
                                            }

                                            datapre = byteMerger(datapre2,
                                                    red2);
                                        }
                                    } else {
                                        /*尾数部分判断处理*/
                                        byte[] datapre2 = bytesDecode(datapre, i);
                                        datapre=datapre2;

                                    }
                                } else {
                                    int b = datapre.length % 16;
                                    /*尾数部分判断处理*/
                                    if (datapre.length < 16) {
                                        //异或
                                        datapre=UsbDeviceUtil.encryption77(datapre);
                                    } else if (b != 0) {
                                        // 非16的倍数，余数部分异或
                                        byte[] dataSmall=new byte[datapre.length - b];
                                        System.arraycopy(datapre, 0, dataSmall, 0, datapre.length - b);
                                        byte[] dataSmall2 = new byte[b];
                                        System.arraycopy(datapre,datapre.length - b, dataSmall2, 0, b);
                                        //填充到512解密
                                        byte[] red3 = new byte[512];
                                        for (int f = 0; f < red3.length; f++) {
                                            red3[f] = 0;
                                        }
                                        System.arraycopy(dataSmall, 0, red3, 0, datapre.length - b);
                                        byte[] datapre2 = bytesDecode(red3, i);
                                        System.arraycopy(datapre2, 0, dataSmall, 0, datapre.length - b);
                                        byte[] bytesDecode = byteMerger(dataSmall,
                                                UsbDeviceUtil.encryption77(dataSmall2));
                                        System.arraycopy(bytesDecode, 0, datapre, 0, datapre.length);

                                    }else {
                                        // 16的倍数，普通解密填充的512，取原来文件长度
                                        byte[] red3 = new byte[512];
                                        for (int f = 0; f < red3.length; f++) {
                                            red3[f] = 0;
                                        }
                                        System.arraycopy(datapre, 0, red3, 0, datapre.length);
                                        byte[] datapre2 = bytesDecode(red3, i);
                                        System.arraycopy(datapre2, 0, datapre, 0, datapre.length);
                                    }
                                }
                                // The null check covers device failures that reach here as null
                                // through the byteMerger joins.
                                outBytes = datapre;

                                if (outBytes == null) {
                                    operationTag = -6;
                                    break;
                                }
                                bos.write(outBytes);
                            }
                        }
                        // headLen counts blocks for progress; the listener gets the fixed total
                        // and the running count after each block, even when decryption skipped the
                        // block.
                        headLen++;
                        if (encryptProgressListener != null) {
                            encryptProgressListener.encryptProgress(encryptionFileNumber, headLen);//进度加1  一个数据块加密一次
                        }
                    }else {//usb断开判断忙碌
                        operationTag = -6;
                        break;
                    }
                    // reset empties bos3 so each iteration holds exactly one block and earlier
                    // data is never processed twice.
                    bos3.reset();//清除项
                }


                fis.close();
                bos3.close();
                // The counter goes back to 0 after the loop, so a later progress total is not
                // mixed with this run.
                encryptionFileNumber = 0;
                bos.flush();
                LogUtil.e("TAG","结束加密operationTag" + operationTag);

                // Failure or already-processed tags remove the output, unless it is the source
                // itself. The path check at the start already ruled that out, so this is a second
                // guard.
                if (operationTag == -1||operationTag == -2||operationTag == 2||operationTag == -4||operationTag == -6) {
                    /*失败或已加密时删除输出文件*/
                    if (!file1.getPath().equals(file2.getPath())) {//与原文件路径相同时不删除
                        deleteSingleFile(file2);
                    }
                } else {
                    // Otherwise (tag 0 after encrypting or 1 after decrypting) an abort deletes
                    // the partial output and reports -3, while a completed run deletes the source
                    // file, leaving only the converted copy.
                    if (!runStatus) {
                        deleteSingleFile(file2);
                        operationTag = -3;
                    }else{
                        deleteSingleFile(file1);
                    }
                }

            }
            return operationTag;


        } catch (FileNotFoundException e) {
            LogUtil.e(e);
            return -5;
        } catch (IOException e) {
            LogUtil.e(e);
            return 3;
        } finally {
            // The buffered stream is closed here on every path, which also closes the
            // FileOutputStream; the input is closed by try-with-resources.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }



    }

    /**
     * 文件加解密 增加目标路径
     *
     * @param filePathSource  源文件目录
     * @param filePathTarget  加解密目标文件目录
     * @param filePathName    文件名称
     * @param enOrDeCode      加解密标志 1 加密  其他值解密
     * @param encryptProgressListener 加解密状态监听
     * @return 返回码：-5 文件不存在或路径冲突，-3 中止，3 读写异常
     *        忙碌码 -6 加密失败 需重试
     */
    public int encryptOrDecrypt(String filePathSource, String filePathTarget, String filePathName, int enOrDeCode, EncryptProgressListener encryptProgressListener) {
      // Same algorithm as the overload above, but the caller chooses the output directory instead
      // of the fixed encryption and decryption directories; return codes and the
      // delete-source-on-success rule are identical.
      runStatus = true;

        File file1 = new File(filePathSource + filePathName);

        encryptionFileNumber = (int) (file1.length() / encryptionMax);
        if (encryptionFileNumber < 0) {
            encryptionFileNumber = 1;
        }
        // The target directory is created if absent; a failed mkdirs is only logged, and the later
        // FileOutputStream then fails with FileNotFoundException, giving -5.
        File url = new File(filePathTarget);
        if (!url.exists()) {
            boolean mkdirs = url.mkdirs();
            LogUtil.v(mkdirs + "");
        }

        // Comparing normalised File paths catches a target that spells the same location as the
        // source, since then writing would truncate the input.
        if (file1.getPath().equals(new File(filePathTarget + filePathName).getPath())) {
            return -5;
        }
        File file2 = new File(filePathTarget + filePathName);
        LogUtil.e("file1.path=" + file1.getPath());
        LogUtil.e("file2.path=" + file2.getPath());

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        int operationTag = -1;
        try (FileInputStream fis = new FileInputStream(file1)) {
            fos = new FileOutputStream(file2);
            //输出流被缓冲后效率高些
            bos = new BufferedOutputStream(fos);

            ByteArrayOutputStream bos2 = new ByteArrayOutputStream(4096);//文件头部
            ByteArrayOutputStream bos3 = new ByteArrayOutputStream(encryptionMax);//数据块
            byte[] outBytes = null;
            byte[] fisBytes = new byte[encryptionMax];
            byte[] head = new byte[4096];//读取文件头部
            // As in the other overload, up to 4096 leading bytes are read for checkHead; in
            // encryption they are written encrypted after the header, in decryption they are not
            // copied to the output.
            int len = fis.read(head);
            if(len!=-1&&runStatus) {
                    bos2.write(head, 0, len);

                int i = UsbDeviceUtil.checkHead(enOrDeCode, bos2.toByteArray());//判断文件头
                if (enOrDeCode == 1) {
                    if (i == 1) {
                        operationTag = -1;
                    } else {
                        outBytes = getUsbDeviceUtil().getHeader(1);//初始化加密headBytes
                        bos.write(outBytes);
                        outBytes = bos2.toByteArray();
                        int a = outBytes.length % 16;
                        outBytes = getUsbDeviceUtil().encrypt(outBytes, outBytes.length);
                        if (outBytes == null) {
                            operationTag = -6;
                        } else {
                            operationTag = 0;
                        }
                        bos.write(outBytes);
                    }

                } else {

                    LogUtil.e("解密111111");
                    checkFilePath(filePathSource);
                    if (i == 1) {
                        LogUtil.e("判断头" + i);
                        operationTag = 1;
                    } else if (i == 2 || i == 3 || i == 4) {
                        operationTag = 1;
                    } else if (i == -4) {
                        operationTag = -4;
                    } else if (i == -2 || i == -3) {
                        operationTag = -2;
                    } else {
                        operationTag = 2;
                    }

                }


                //定位读取程序只能从前往后顺序，遍历每个部分都会访问到。
                int fisLen;

                // Block loop identical to the other overload: up to 32768 bytes per read, stop on
                // abort, a closed device or a null device result.
                while ((fisLen = fis.read(fisBytes)) != -1&&runStatus) {
                    if (getUsbDeviceUtil().isOpen()) {//加解密过程增加usb状态判断，防止中途拔出USB导致加解密为空

                        bos3.write(fisBytes, 0, fisLen);
                    LogUtil.e("type="+enOrDeCode);
                        if(enOrDeCode == 1){
                            int a=bos3.toByteArray().length%16;
                            outBytes = bytesEncryption(bos3.toByteArray());
                            if (outBytes == null) {
                                operationTag = -6;
                                break;
                            }
                            bos.write(outBytes);
                        }else{
                            LogUtil.e("解密----------");
                            if (operationTag == 1) {//如果头标识是加密文件，进行操作
                                byte[] datapre = bos3.toByteArray();

                            /*短内容处理方式*/
                                int a = datapre.length % 512;
                                LogUtil.e("a=" + a);
                                LogUtil.e("data.length=" + datapre.length);
                                if (datapre.length > 512) {
                                    if (a != 0) {
                                        //前面为512的倍数部分
                                        byte[] red = new byte[datapre.length - a];
                                        System.arraycopy(datapre, 0, red, 0, datapre.length - a);
                                        //后面尾部分
                                        byte[] red2 = new byte[a];
                                        System.arraycopy(datapre, datapre.length - a, red2, 0, a);
                                        LogUtil.e("加密red=" + red.length);
                                        // bytesDecode chooses the device routine from the header
                                        // type i, so all blocks of one file use the same routine.
                                        byte[] datapre2 = bytesDecode(red, i);
                                        int b = a % 16;
                                        /*尾数部分判断处理*/
                                        if (a < 16) {
                                            //异或
                                            datapre=byteMerger(datapre2, UsbDeviceUtil.encryption77(red2));
                                        } else {
                                            if (b != 0) {
                                                // 非16的倍数，余数部分异或
                                                byte[] dataSmall=new byte[a - b];
                                                System.arraycopy(red2, 0, dataSmall, 0, a - b);
                                                byte[] dataSmall2 = new byte[b];
                                                System.arraycopy(red2,a - b, dataSmall2, 0, b);
                                                //填充到512解密
                                                byte[] red3 = new byte[512];
                                                for (int f = 0; f < red3.length; f++) {
                                                    red3[f] = 0;
                                                }
                                                System.arraycopy(dataSmall, 0, red3, 0, a - b);
                                                byte[] datapre3 = bytesDecode(red3, i);
                                                System.arraycopy(datapre3, 0, dataSmall, 0, a - b);
                                                byte[] bytesDecode = byteMerger(dataSmall,
                                                        UsbDeviceUtil.encryption77(dataSmall2));
                                                System.arraycopy(bytesDecode, 0, red2, 0, a);

                                            }else {
                                                // 16的倍数，普通解密填充的512，取原来文件长度
                                                byte[] red3 = new byte[512];
                                                for (int f = 0; f < red3.length; f++) {
                                                    red3[f] = 0;
                                                }
                                                System.arraycopy(red2, 0, red3, 0, a);
                                                byte[] datapre3 = bytesDecode(red3, i);
                                                System.arraycopy(datapre3, 0, red2, 0, a);
                                            }

                                            datapre = byteMerger(datapre2,
                                                    red2);
                                        }
                                    } else {
                                        /*尾数部分判断处理*/
                                        byte[] datapre2 = bytesDecode(datapre, i);
                                        datapre=datapre2;
                                    }
                                } else {
                                    int b = datapre.length % 16;
                                    /*尾数部分判断处理*/
                                    if (datapre.length < 16) {
                                        //异或
                                        datapre=UsbDeviceUtil.encryption77(datapre);
                                    } else if (b != 0) {
                                        // 非16的倍数，余数部分异或
                                        byte[] dataSmall=new byte[datapre.length - b];
                                        System.arraycopy(datapre, 0, dataSmall, 0, datapre.length - b);
                                        byte[] dataSmall2 = new byte[b];
                                        System.arraycopy(datapre,datapre.length - b, dataSmall2, 0, b);
                                        //填充到512解密
                                        byte[] red3 = new byte[512];
                                        for (int f = 0; f < red3.length; f++) {
                                            red3[f] = 0;
                                        }
                                        System.arraycopy(dataSmall, 0, red3, 0, datapre.length - b);
                                        byte[] datapre2 = bytesDecode(red3, i);
                                        System.arraycopy(datapre2, 0, dataSmall, 0, datapre.length - b);
                                        byte[] bytesDecode = byteMerger(dataSmall,
                                                UsbDeviceUtil.encryption77(dataSmall2));
                                        System.arraycopy(bytesDecode, 0, datapre, 0, datapre.length);
                                    }else {
                                        // 16的倍数，普通解密填充的512，取原来文件长度
                                        byte[] red3 = new byte[512];
                                        for (int f = 0; f < red3.length; f++) {
                                            red3[f] = 0;
                                        }
                                        System.arraycopy(datapre, 0, red3, 0, datapre.length);
                                        byte[] datapre2 = bytesDecode(red3, i);
                                        System.arraycopy(datapre2, 0, datapre, 0, datapre.length);
                                    }
                                }
                                outBytes = datapre;

                                if (outBytes == null) {
                                    operationTag = -6;
                                    break;
                                }
                                bos.write(outBytes);
                            }
                        }
                        // Unlike the other overload, this one always reports 0 as the current
                        // block, so the listener only learns the total.
                        if (encryptProgressListener != null) {
                            encryptProgressListener.encryptProgress(encryptionFileNumber, 0);
                        }
                    }else {//usb断开判断忙碌
                        operationTag = -6;
                        break;
                    }
                    bos3.reset();//清除项
                }

                fis.close();
                bos3.close();
                encryptionFileNumber = 0;
                bos.flush();
                LogUtil.e("TAG","结束加密operationTag" + operationTag);

                // Cleanup matches the other overload: failure tags delete the output, an abort
                // deletes the output and returns -3, and success deletes the source.
                if (operationTag == -1||operationTag == -2||operationTag == 2||operationTag == -4||operationTag == -6) {
                    /*失败或已加密时删除输出文件*/
                    if (!file1.getPath().equals(file2.getPath())) {//与原文件路径相同时不删除
                        deleteSingleFile(file2);
                    }
                } else {
                    if (!runStatus) {
                        deleteSingleFile(file2);
                        operationTag = -3;
                    }else{
                        deleteSingleFile(file1);
                    }
                }

            }
            return operationTag;


        } catch (FileNotFoundException e) {
            LogUtil.e(e);
            return -5;
        } catch (IOException e) {
            LogUtil.e(e);
            return 3;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }



    }

    /**
     * 文件密卡加密 保存到安卓缓存临时目录
     *
     * @param designateName  加密文件命名前缀
     * @param publicKey      公钥
     * @param filePathSource  源文件目录
     * @param filePathName    文件名称
     * @param enOrDeCode      加解密标志 1 加密，其他值不写入数据
     * @param encryptProgressListener 加解密状态监听
     * @return 成功返回加密后文件路径，否则返回错误码：-1 已加密，-3 中止或创建目录失败，3 读写异常
     *        忙碌码 -6 加密失败 需重试
     */
    public String cardEncryption(String designateName ,byte[] publicKey, String filePathSource,  String filePathName, int enOrDeCode, EncryptProgressListener encryptProgressListener) {
        // Card encryption writes a new file under the app cache directory and returns its path, or
        // an error code as a string. The first 32768-byte block both decides whether to proceed
        // (via checkHead) and becomes the first encrypted data. The source file is never deleted
        // here.
        runStatus = true;

        File file1 = new File(filePathSource + filePathName);

        encryptionFileNumber = (int) (file1.length() / encryptionMax);
        if (encryptionFileNumber < 0) {
            encryptionFileNumber = 1;
        }

        // Output goes to the app-private cache rather than external storage. If the directory
        // cannot be created the method returns "-3" before opening any stream.
        File url=new File(ApplicationUtils.getApplicationContext().getCacheDir()+"/temp/外发");
        if (!url.exists()) {
            boolean mkdirs = url.mkdirs();
            if (!mkdirs) {
                LogUtil.w("加密时，创建外发目录失败");
                return "-3";
            }

        }

        // The output name is designateName, the full date-time, then the original name, joined
        // with underscores, so repeated runs on the same source get distinct names unless they
        // fall in the same date-time value.
        File file2 = new File(url ,designateName+"_"+ DateUtil.getFullDateTime()+"_"+filePathName);

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        int operationTag = -1;
        try (FileInputStream fis = new FileInputStream(file1)) {
            fos = new FileOutputStream(file2);
            //输出流被缓冲后效率高些
            bos = new BufferedOutputStream(fos);

            int headLen = 0;
            ByteArrayOutputStream bos3 = new ByteArrayOutputStream(encryptionMax);//读取文件
            byte[] buff = new byte[encryptionMax];

            //定位读取程序只能从前往后顺序，遍历每个部分都会访问到。
            int len;
            byte[] outBytes = null;
            // Each iteration reads up to 32768 bytes. The first block goes to the header check
            // below, and later blocks are encrypted only if flag 1 was given.
            while ((len = fis.read(buff)) != -1&&runStatus) {
                if (getUsbDeviceUtil().isOpen()) {
                bos3.write(buff, 0,len);

                // headLen is 0 only for the first block, which was already encrypted by the header
                // branch, so this branch handles blocks two onward.
                if (headLen != 0) {
                    if(enOrDeCode == 1){
                            /*短内容处理方式*/
                            byte[] datapre=bos3.toByteArray();
                            // Same 512/16 splitting as the other byte methods, through
                            // cardEncrypt. Full 32768-byte blocks take the single-call path, and
                            // only a short last block uses the tail rules.
                            int a = datapre.length % 512;
                            if (datapre.length > 512) {
                                if (a != 0) {
                                    //前面为512的倍数部分
                                    byte[] red = new byte[datapre.length - a];
                                    System.arraycopy(datapre, 0, red, 0, datapre.length - a);
                                    //后面尾部分
                                    byte[] red2 = new byte[a];
                                    System.arraycopy(datapre, datapre.length - a, red2, 0, a);
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red, red.length);
                                    int b = a % 16;
                                    /*尾数部分判断处理*/
                                    if (a < 16) {
                                        //异或
                                        datapre=byteMerger(datapre2, UsbDeviceUtil.encryption77(red2));
                                    } else {
                                        if (b != 0) {
                                            // 非16的倍数，余数部分异或
                                            byte[] dataSmall=new byte[a - b];
                                            System.arraycopy(red2, 0, dataSmall, 0, a - b);
                                            byte[] dataSmall2 = new byte[b];
                                            System.arraycopy(red2,a - b, dataSmall2, 0, b);
                                            //填充到512加密
                                            byte[] red3 = new byte[512];
                                            for (int f = 0; f < red3.length; f++) {
                                                red3[f] = 0;
                                            }
                                            System.arraycopy(dataSmall, 0, red3, 0, a - b);
                                            byte[] datapre3 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                                            System.arraycopy(datapre3, 0, dataSmall, 0, a - b);
                                            byte[] bytesEncryption = byteMerger(dataSmall,
                                                    UsbDeviceUtil.encryption77(dataSmall2));
                                            System.arraycopy(bytesEncryption, 0, red2, 0, a);
                                        }else {
                                            // 16的倍数，普通加密填充的512，取原来文件长度
                                            byte[] red3 = new byte[512];
                                            for (int f = 0; f < red3.length; f++) {
                                                red3[f] = 0;
                                            }
                                            System.arraycopy(red2, 0, red3, 0, a);
                                            byte[] datapre3 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                                            System.arraycopy(datapre3, 0, red2, 0, a);
                                        }

                                        datapre = byteMerger(datapre2,
                                                red2);
                                    }
                                } else {
                                    /*尾数部分判断处理*/
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(datapre, datapre.length);
                                    datapre=datapre2;

                                }
                            } else {
                                int b = datapre.length % 16;
                                /*尾数部分判断处理*/
                                if (datapre.length < 16) {
                                    //异或
                                    datapre=UsbDeviceUtil.encryption77(datapre);
                                } else if (b != 0) {
                                    // 非16的倍数，余数部分异或
                                    byte[] dataSmall=new byte[datapre.length - b];
                                    System.arraycopy(datapre, 0, dataSmall, 0, datapre.length - b);
                                    byte[] dataSmall2 = new byte[b];
                                    System.arraycopy(datapre,datapre.length - b, dataSmall2, 0, b);
                                    //填充到512加密
                                    byte[] red3 = new byte[512];
                                    for (int f = 0; f < red3.length; f++) {
                                        red3[f] = 0;
                                    }
                                    System.arraycopy(dataSmall, 0, red3, 0, datapre.length - b);
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3,red3.length);
                                    System.arraycopy(datapre2, 0, dataSmall, 0, datapre.length - b);
                                    byte[] bytesEncryption = byteMerger(dataSmall,
                                            UsbDeviceUtil.encryption77(dataSmall2));
                                    System.arraycopy(bytesEncryption, 0, datapre, 0, datapre.length);
                                }else {
                                    // 16的倍数，普通加密填充的512，取原来文件长度
                                    byte[] red3 = new byte[512];
                                    for (int f = 0; f < red3.length; f++) {
                                        red3[f] = 0;
                                    }
                                    System.arraycopy(datapre, 0, red3, 0, datapre.length);
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3,red3.length);
                                    System.arraycopy(datapre2, 0, datapre, 0, datapre.length);
                                }
                            }
                            outBytes = datapre;

                            // A null from cardEncrypt that reaches here through byteMerger stops
                            // the loop with -6, and the output is deleted.
                            if (outBytes == null) {
                                operationTag = -6;
                                break;
                            }
                            bos.write(outBytes);
                        }
                } else {
                    // For the first block checkHead decides the mode. 0 means a plain file, which
                    // is encrypted. Any other result gives -1 and stops at once, so an already
                    // processed file is never wrapped twice. With a flag other than 1 nothing is
                    // written and the tag stays -1.
                    int i = UsbDeviceUtil.checkHead(enOrDeCode, bos3.toByteArray());
                    if (enOrDeCode == 1) {
                        if (i == 0) {
                            // 进入加密

                            outBytes = getUsbDeviceUtil().getHeader(2);//初始化加密headBytes
                            bos.write(outBytes);
                            outBytes = bos3.toByteArray();
                            // The first block uses the same split. For a 5000-byte file the whole
                            // file is this block, so a = 392 and b = 8: 4608 bytes in one call,
                            // 384 padded, 8 via encryption77.
                            int a = outBytes.length % 512;
                            /*短内容处理方式*/
                            if (outBytes.length > 512) {
                                if (a != 0) {
                                    //前面为512的倍数部分
                                    byte[] red = new byte[outBytes.length - a];
                                    System.arraycopy(outBytes, 0, red, 0, outBytes.length - a);
                                    //后面尾部分
                                    byte[] red2 = new byte[a];
                                    System.arraycopy(outBytes, outBytes.length - a, red2, 0, a);
                                    LogUtil.e("加密red=" + red.length);
                                    byte[] datapre = getUsbDeviceUtil().cardEncrypt(red, red.length);
                                    int b = a % 16;
                                    /*尾数部分判断处理*/
                                    if (a < 16) {
                                        //异或
                                        outBytes = byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                                    } else {
                                        if (b != 0) {
                                            // 非16的倍数，余数部分异或
                                            byte[] dataSmall=new byte[a - b];
                                            System.arraycopy(red2, 0, dataSmall, 0, a - b);
                                            byte[] dataSmall2 = new byte[b];
                                            System.arraycopy(red2,a - b, dataSmall2, 0, b);
                                            //填充到512加密
                                            byte[] red3 = new byte[512];
                                            for (int f = 0; f < red3.length; f++) {
                                                red3[f] = 0;
                                            }
                                            System.arraycopy(dataSmall, 0, red3, 0, a - b);
                                            byte[] datapre3 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                                            System.arraycopy(datapre3, 0, dataSmall, 0, a - b);
                                            byte[] bytesEncryption = byteMerger(dataSmall,
                                                    UsbDeviceUtil.encryption77(dataSmall2));
                                            System.arraycopy(bytesEncryption, 0, red2, 0, a);
                                        }else {
                                            // 16的倍数，普通加密填充的512，取原来文件长度
                                            byte[] red3 = new byte[512];
                                            for (int f = 0; f < red3.length; f++) {
                                                red3[f] = 0;
                                            }
                                            System.arraycopy(red2, 0, red3, 0, a);
                                            byte[] datapre3 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                                            System.arraycopy(datapre3, 0, red2, 0, a);
                                        }

                                        datapre = byteMerger(datapre,
                                                red2);
                                        outBytes=datapre;
                                    }
                                } else {
                                    /*尾数部分判断处理*/
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(outBytes, outBytes.length);
                                    outBytes=datapre2;

                                }
                            } else {
                                int b = outBytes.length % 16;
                                /*尾数部分判断处理*/
                                if (outBytes.length < 16) {
                                    //异或
                                    outBytes=UsbDeviceUtil.encryption77(outBytes);
                                } else if (b != 0) {
                                    // 非16的倍数，余数部分异或
                                    byte[] dataSmall=new byte[outBytes.length - b];
                                    System.arraycopy(outBytes, 0, dataSmall, 0, outBytes.length - b);
                                    byte[] dataSmall2 = new byte[b];
                                    System.arraycopy(outBytes,outBytes.length - b, dataSmall2, 0, b);
                                    //填充到512加密
                                    byte[] red3 = new byte[512];
                                    for (int f = 0; f < red3.length; f++) {
                                        red3[f] = 0;
                                    }
                                    System.arraycopy(dataSmall, 0, red3, 0, outBytes.length - b);
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3,red3.length);
                                    System.arraycopy(datapre2, 0, dataSmall, 0, outBytes.length - b);
                                    byte[] bytesEncryption = byteMerger(dataSmall,
                                            UsbDeviceUtil.encryption77(dataSmall2));
                                    System.arraycopy(bytesEncryption, 0, outBytes, 0, outBytes.length);
                                }else {
                                    // 16的倍数，普通加密填充的512，取原来文件长度
                                    byte[] red3 = new byte[512];
                                    for (int f = 0; f < red3.length; f++) {
                                        red3[f] = 0;
                                    }
                                    System.arraycopy(outBytes, 0, red3, 0, outBytes.length);
                                    byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3,red3.length);
                                    System.arraycopy(datapre2, 0, outBytes, 0, outBytes.length);
                                }
                            }
                            if (outBytes == null) {
                                operationTag = -6;
                                break;
                            }

                            bos.write(outBytes);
                            // Tag 0 marks a successful start; later blocks only change it to -6 on
                            // failure.
                            operationTag = 0;
                        } else {
                            operationTag = -1;
                            break;
                        }
                    }
                }
                // Progress counts every block including the first, against the total of file
                // length / 32768.
                headLen++;
                if (encryptProgressListener != null) {
                    encryptProgressListener.encryptProgress(encryptionFileNumber, headLen);//进度加1  一个数据块加密一次
                }
                bos3.reset();
            }else{
                operationTag = -6;
                break;
            }
            }


            fis.close();
            bos3.close();
            encryptionFileNumber = 0;
            bos.flush();
            // Failure tags delete the output and clear file2, so the method returns the tag
            // instead of a path; an abort after a successful start does the same with -3.
            if (operationTag == -1||operationTag == 2||operationTag == -4||operationTag == -6) {
                deleteSingleFile(file2);
                file2=null;
            } else {
                if (!runStatus) {
                    deleteSingleFile(file2);
                    file2=null;
                    operationTag = -3;
                }

            }

        } catch (FileNotFoundException e) {
            LogUtil.e(e);
            operationTag = 3;
            deleteSingleFile(file2);
            file2 = null;
        } catch (IOException e) {
            LogUtil.e(e);
            operationTag = 3;
            deleteSingleFile(file2);
            file2 = null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
        // A non-null file2 means success, so callers tell success from failure by whether the
        // string is a path or a numeric code such as "-1" or "-6".
        if (file2!=null) {

            return file2.getPath();
        }
        return operationTag+"";
    }

    /**
     * 单个数据块的密卡加密
     * @param data 数据
     * @param type 未使用
     * @return 加密后的数据
     */
    private byte[] dataa(byte[] data, int type) {
        // Same 512/16 splitting as the file blocks in cardEncryption, through cardEncrypt, for a
        // single array; type is ignored. Inputs of 16 to 512 bytes are encrypted into the caller's
        // array in place.
        int a = data.length % 512;
        LogUtil.e("a=" + a);
        if (data.length > 512) {
            if (a != 0) {
                //前面为512的倍数部分
                byte[] red = new byte[data.length - a];
                System.arraycopy(data, 0, red, 0, data.length - a);
                //后面尾部分
                byte[] red2 = new byte[a];
                System.arraycopy(data, data.length - a, red2, 0, a);
                LogUtil.e("加密red=" + red.length);
                // The 512-multiple prefix is encrypted in one call; a tail under 16 bytes is then
                // joined through encryption77.
                byte[] datapre = getUsbDeviceUtil().cardEncrypt(red, red.length);
                int b = a % 16;
                /*尾数部分判断处理*/
                if (a < 16) {
                    //异或
                    data = byteMerger(datapre, UsbDeviceUtil.encryption77(red2));
                } else {
                    if (b != 0) {
                        // 非16的倍数，余数部分异或
                        byte[] dataSmall = new byte[a - b];
                        System.arraycopy(red2, 0, dataSmall, 0, a - b);
                        byte[] dataSmall2 = new byte[b];
                        System.arraycopy(red2, a - b, dataSmall2, 0, b);
                        //填充到512加密
                        byte[] red3 = new byte[512];
                        for (int f = 0; f < red3.length; f++) {
                            red3[f] = 0;
                        }
                        System.arraycopy(dataSmall, 0, red3, 0, a - b);
                        byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                        System.arraycopy(datapre2, 0, dataSmall, 0, a - b);
                        byte[] bytesEncryption = byteMerger(dataSmall,
                                UsbDeviceUtil.encryption77(dataSmall2));
                        System.arraycopy(bytesEncryption, 0, red2, 0, a);
                    } else {
                        // 16的倍数，普通加密填充的512，取原来文件长度
                        byte[] red3 = new byte[512];
                        for (int f = 0; f < red3.length; f++) {
                            red3[f] = 0;
                        }
                        System.arraycopy(red2, 0, red3, 0, a);
                        byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                        System.arraycopy(datapre2, 0, red2, 0, a);
                    }
                    data = byteMerger(datapre, red2);
                }
            } else {
                // Exact multiple of 512, such as a full 32768-byte block: one call, result
                // returned as is.
                data = getUsbDeviceUtil().cardEncrypt(data, data.length);
            }
        } else {
            int b = data.length % 16;
            /*尾数部分判断处理*/
            if (data.length < 16) {
                //异或
                data = UsbDeviceUtil.encryption77(data);
            } else if (b != 0) {
                // 非16的倍数，余数部分异或
                byte[] dataSmall = new byte[data.length - b];
                System.arraycopy(data, 0, dataSmall, 0, data.length - b);
                byte[] dataSmall2 = new byte[b];
                System.arraycopy(data, data.length - b, dataSmall2, 0, b);
                //填充到512加密
                byte[] red3 = new byte[512];
                for (int f = 0; f < red3.length; f++) {
                    red3[f] = 0;
                }
                System.arraycopy(dataSmall, 0, red3, 0, data.length - b);
                byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, dataSmall, 0, data.length - b);
                byte[] bytesEncryption = byteMerger(dataSmall,
                        UsbDeviceUtil.encryption77(dataSmall2));
                System.arraycopy(bytesEncryption, 0, data, 0, data.length);
            } else {
                // 16的倍数，普通加密填充的512，取原来文件长度
                byte[] red3 = new byte[512];
                for (int f = 0; f < red3.length; f++) {
                    red3[f] = 0;
                }
                System.arraycopy(data, 0, red3, 0, data.length);
                byte[] datapre2 = getUsbDeviceUtil().cardEncrypt(red3, red3.length);
                System.arraycopy(datapre2, 0, data, 0, data.length);
            }
        }
        return data;
    }

    /**
     * 补齐到512后密卡加密，取前length字节写回data
     */
    private int checkData512(byte[] data, int length, int tailLength) {
        // Pads to the next 512 boundary, given the tail length: data of 100 bytes with tailLength
        // 100 gives padLength 512. Only the first length bytes are copied in and written back, the
        // rest of the buffer stays zero, and the method always returns 0.
        int padLength = data.length + (512 - tailLength);
        byte[] padded = new byte[padLength];
        // A negative length skips both copies, so data is left untouched though the device is
        // still called.
        if (length >= 0) {
            System.arraycopy(data, 0, padded, 0, length);
        }
        byte[] encrypted = getUsbDeviceUtil().cardEncrypt(padded, padLength);
        if (length >= 0) {
            System.arraycopy(encrypted, 0, data, 0, length);
        }
        return 0;
    }


    /**
     * 生成4096大小的文件头byte数组
     * @return byte[]
     */
    public byte[] generateHead() {

        // Builds a 4096-byte header: bytes 0 to 7 hold the fixed tag, bytes 8 to 1031 and 3064 to
        // 4095 are set to 0x01, and bytes 1032 to 3063 stay zero.
        byte[] head = new byte[4096];
        byte[] headTag = {(byte)0x5A,(byte)0x00, (byte)0x5A,(byte)0x00,(byte)0x58,(byte)0x00, (byte)0x58,(byte)0x00};
        LogUtil.e("FILE_TAG", "headTag.size=" + headTag.length);

        byte[] fillHeadZero = new byte[1024 ];
        for (int i = 0; i <fillHeadZero.length; i++) {
            fillHeadZero[i]=0x01;
        }
        // The 8 tag bytes plus 1024 fill bytes give a 1032-byte prefix; the same length is reused
        // to size the trailing fill.
        byte[] bytes = byteMerger(headTag, fillHeadZero);

        //填充head1字节 头
        System.arraycopy(bytes, 0, head, 0, bytes.length);

        //填充head2 尾
        for (int i = head.length-bytes.length; i < head.length; i++) {
            head[i]=0x01;
        }
        return head;
    }

    //合并两个数组，把bt2的内容追加到bt1后面，任一为null时返回null
    public byte[] byteMerger(byte[] bt1, byte[] bt2){

        // Returning null when either part is null lets device failures pass through joins: the
        // file loops then see a null block and report -6.
        if (bt1 == null || bt2 == null) {
            return null;
        }

        // Result length is the sum, for example 3 + 2 gives 5, with bt1 first and bt2 after it.
        byte[] bt3 = new byte[bt1.length+bt2.length];

        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);

        return bt3;
    }

    /**
     * 删除文件或目录： ${path}
     * @param path String 文件的完整路径
     * @return boolean true:删除成功，false：删除失败
     */
    public boolean delete(String path) {
        // Dispatches on what the path points to: a regular file is deleted directly, and anything
        // else that exists is treated as a directory and removed recursively. A missing path
        // returns false without action.
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.e("FILE_TAG", "删除文件失败:" + path + "不存在！");
            return false;
        } else {
            if (file.isFile() == true) {
                return deleteSingleFile(path);
            } else {
                return deleteDirectory(path);
            }
        }
    }

    /**
     * 删除单个文件：${filePath}
     * @param filePath String 文件的完整路径
     * @return boolean 删除成功返回true，否则返回false
     */
    public boolean deleteSingleFile(String filePath) {
        // Deletes only regular files; a directory or missing path returns false and is logged, so
        // callers can use the result to stop a recursive delete.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete() == true) {
                LogUtil.e("FILE_TAG","--Method-- Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                LogUtil.e("FILE_TAG", "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            LogUtil.e("FILE_TAG", "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * 删除单个文件
     * @param file File 要删除的文件
     * @return boolean 删除成功返回true，否则返回false
     */
    public boolean deleteSingleFile(File file) {
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            // File overload used by the file methods to drop outputs or sources; a false result
            // there is only logged, and the return code of the operation does not change.
            if (file.delete() == true) {
                LogUtil.e("FILE_TAG","--Method-- Copy_Delete.deleteSingleFile: 删除单个文件" + file.getPath() + "成功！");
                return true;
            } else {
                LogUtil.e("FILE_TAG", "删除单个文件" + file.getPath() + "失败！");
                return false;
            }
        } else {
            LogUtil.e("FILE_TAG", "删除单个文件失败：" + file.getPath() + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件：${filePath}
     * @param filePath String 被删除目录的文件路径
     * @return boolean 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String filePath) {
        // Deletes depth first: files and subdirectories first, then the directory itself. The
        // first failure stops the walk and returns false, so entries already removed stay removed.
        boolean flag = false;
        //filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // The trailing separator is only added for the log messages and the File constructor;
            // it does not change which directory is opened.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtil.e("FILE_TAG", "删除目录失败：" + filePath + "不存在！");
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed; that is treated like an
        // empty directory, and the final delete then decides the result.
        if (files != null) {
            //遍历删除文件夹下的所有文件(包括子目录)
            for (File file : files) {
                if (file.isFile()) {
                    //删除子文件
                    flag = deleteSingleFile(file.getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } else if (file.isDirectory()) {
                    //删除子目录
                    flag = deleteDirectory(file.getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
        }
        if (!flag) {
            LogUtil.e("FILE_TAG", "删除目录失败！");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            LogUtil.e("FILE_TAG", "--Method--Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            return true;
        } else {
            LogUtil.e("FILE_TAG", "删除目录：" + filePath + "失败！");
            return false;
        }
    }


    /**
     * 在名片目录创建一个新的txt文件
     * @param fileName 文件名
     * @param content 内容
     * @return true创建成功
     */
    public boolean createFile(String fileName, String content) {
        // Writes into the card directory under external storage, replacing any existing file of
        // that name; only IOException is caught, and it returns false.
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + pathCard;//名片目录
        File file1 = new File(url);
        if (!file1.exists()) {
            boolean mkdirs = file1.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        File txt = new File(url + fileName);
        if (txt.exists()) {
            boolean delete = txt.delete();
            LogUtil.v(delete+"");
        }
        LogUtil.e(txt.getPath());
        try {
            boolean newFile = txt.createNewFile();
            LogUtil.v(newFile+"");
            try (FileOutputStream fos = new FileOutputStream(txt)) {
                // getBytes() without a charset uses the platform default charset, so a reader must
                // decode with the same one.
                byte bytes[] = content.getBytes();
                fos.write(bytes);
            }
            return true;
        }catch (IOException e){LogUtil.e(e);}
        return false;
    }

    /**
     * 创建一个新的txt文件
     * @param fileName 文件名
     * @param content //内容
     * @param sn 十六进制SN
     * @param path //创建的路径
     * @return true创建成功
     */
    public boolean createFile(String fileName, String content,String sn,String path) {
        // path is relative to external storage and should carry slashes like the constants,
        // because it is joined with fileName by plain concatenation.
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + path;//目录
        File file1 = new File(url);
        if (!file1.exists()) {
            boolean mkdirs = file1.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        File txt = new File(url + fileName);
        if (txt.exists()) {
            boolean delete = txt.delete();
            LogUtil.v(delete+"");
        }
        LogUtil.e(txt.getPath());
        try {
            boolean newFile = txt.createNewFile();
            LogUtil.v(newFile+"");
            // The stream is closed only on the success path; if write throws, the IOException is
            // logged and false returned.
            FileOutputStream fos = new FileOutputStream(txt);
            // The file starts with the sn hex string converted to bytes, then the content bytes.
            // An invalid hex string fails inside the conversion, which this method does not catch
            // unless it throws IOException.
            byte bytes[] = StringConvertUtil.concatAll(StringByteUtil.HexStringToByteArray(sn),
                    content.getBytes());
            fos.write(bytes);
            fos.close();
            return true;
        }catch (IOException e){LogUtil.e(e);}
        return false;
    }

    /**
     * 创建一个新的txt文件
     * @param fileName 文件名
     * @param content //内容
     * @param sn 加密后的SN，取前40字节
     * @param path //创建的路径
     * @return true创建成功
     */
    public boolean createFile(String fileName, String content,byte[] sn,String path) {
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + path;//目录
        File file1 = new File(url);
        if (!file1.exists()) {
            boolean mkdirs = file1.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        File txt = new File(url + fileName);
        if (txt.exists()) {
            boolean delete = txt.delete();
            LogUtil.v(delete+"");
        }
        LogUtil.e(txt.getPath());
        try {
            boolean newFile = txt.createNewFile();
            LogUtil.v(newFile+"");
            LogUtil.e("加密后的sn长度"+sn.length);
            // Exactly the first 40 bytes of sn are written before the content; an sn shorter than
            // 40 makes arraycopy throw IndexOutOfBoundsException, which the IOException handler
            // does not catch.
            byte[] bytes1 = new byte[40];
            System.arraycopy(sn, 0, bytes1, 0, 40);

            FileOutputStream fos = new FileOutputStream(txt);
            byte bytes[] = StringConvertUtil.concatAll(bytes1,
                    content.getBytes());
            fos.write(bytes);
            fos.close();
            return true;
        }catch (IOException e){LogUtil.e(e);}
        return false;
    }
    /**
     * create directory
     */
    public void initPath() {
        // Creates the root and then six subdirectories under external storage (encryption,
        // decryption, outbound, shared, card and authentication); existing ones are left alone,
        // and failures are only logged.
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + path;//根目录
        File file = new File(url);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            LogUtil.v(mkdirs+"");
            LogUtil.e("创建文件夹");
        }
        String url1 = Environment.getExternalStorageDirectory().getAbsolutePath() + pathEncryption;//加密目录
        File file1 = new File(url1);
        if (!file1.exists()) {
            boolean mkdirs = file1.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        String url2 = Environment.getExternalStorageDirectory().getAbsolutePath() + pathDecode;//解密目录
        File file2 = new File(url2);
        if (!file2.exists()) {
            boolean mkdirs = file2.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        String url3 = Environment.getExternalStorageDirectory().getAbsolutePath() + pathWaiFa;//外发文件目录
        File file3 = new File(url3);
        if (!file3.exists()) {
            boolean mkdirs = file3.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        String url4 = Environment.getExternalStorageDirectory().getAbsolutePath() + pathGX;//共享文件目录
        File file4 = new File(url4);
        if (!file4.exists()) {
            boolean mkdirs = file4.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        String url5 = Environment.getExternalStorageDirectory().getAbsolutePath() + pathCard;//名片目录
        File file5 = new File(url5);
        if (!file5.exists()) {
            boolean mkdirs = file5.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        String url6 = Environment.getExternalStorageDirectory().getAbsolutePath() + authFile;//认证目录
        File file6 = new File(url6);
        if (!file6.exists()) {
            boolean mkdirs = file6.mkdirs();
            LogUtil.v(mkdirs+"");
        }
    }


    /**
     * 以UTF-8读取文本文件
     */
    public String readSDFile(String fileName) throws IOException {
        // Sizes the buffer from available(), which for a local file is the remaining byte count,
        // and does a single read whose count is only logged; the bytes are decoded as UTF-8.
        File file = new File(fileName);
        // The stream is closed only on the normal path; an exception from read propagates with the
        // stream still open.
        FileInputStream fis = new FileInputStream(file);
        int length = fis.available();

        LogUtil.e("file.length=" + length);

        byte[] buffer = new byte[length];
        LogUtil.v(""+fis.read(buffer));
        String res = new String(buffer, StandardCharsets.UTF_8);
        fis.close();
        return res;
    }

    /**
     * 复制字节并转为字符串
     * @param buff
     * @return
     */
    private String ProgramAnaly(byte[] buff) {
        // Decodes a copy of the bytes with the platform default charset; the argument array itself
        // is not changed.
        byte[] buff1 = new byte[buff.length];
        System.arraycopy(buff, 0, buff1, 0, buff.length);
        return new String(buff1);
    }

    /**
     * 验证芯信卫士路径，加密和解密文件时使用
     * @param filePathSource
     * @return
     */
    private boolean checkFilePath(String filePathSource){
        // Only tests whether the path contains the root directory segment; it does not check that
        // the path exists.
        if (filePathSource.contains("/芯信卫士/")) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     *
     * @param responseBody 需要写文件流
     * @param saveDirPath 文件保存路径目录
     * @param fileName 文件保存名称
     */
    public String writeResponseBodyToDisk(ResponseBody responseBody, String saveDirPath, String fileName) {
        // Same download as writeResponseBodyToDiskThrowE, but an IOException becomes a null result
        // instead of an exception.
        try{
            return writeResponseBodyToDiskThrowE(responseBody,saveDirPath,fileName);
        }catch (IOException e){
            return null;
        }

    }
    /**
     * Creates the directory if needed, then streams the body to saveDirPath + fileName in
     * 4096-byte chunks until end of stream, replacing any existing file. Both streams are closed
     * by try-with-resources, and the saved path is returned.
     */
    public String writeResponseBodyToDiskThrowE(ResponseBody responseBody, String saveDirPath, String fileName) throws IOException{
        File url = new File(saveDirPath);
        if (!url.exists()) {
            boolean mkdirs = url.mkdirs();
            LogUtil.v(mkdirs + "");
        }
        LogUtil.v("saveDirPath=" + saveDirPath + fileName);
        File file1 = new File(saveDirPath + fileName);

        try(
            // read
            InputStream inputStream = responseBody.byteStream();

            // write
            OutputStream outputStream = new FileOutputStream(file1);
        ) {
            byte[] bytes = new byte[ 4096 ];
            int lengthRead;
            responseBody.contentLength();
            while (true) {
                lengthRead = inputStream.read(bytes);
                if ( lengthRead == -1 ) {
                    break;
                }
                outputStream.write(bytes, 0, lengthRead);

            }
            outputStream.flush();
            return file1.getPath();
        }
    }

    /**
     * Same copy loop, writing into the output stream supplied by androidFile instead of a path
     * built here; nothing is returned, and the caller learns of failure only through the declared
     * exceptions.
     */
    public void writeResponseBodyToDiskThrowE(ResponseBody responseBody, AndroidFile androidFile) throws IOException,NullPointerException{
        LogUtil.v("androidFile = " + androidFile);
        try(
            // read
            InputStream inputStream = responseBody.byteStream();

            // write
            OutputStream outputStream = androidFile.getOutputStream();
        ) {
            byte[] bytes = new byte[ 4096 ];
            int lengthRead;
            responseBody.contentLength();
            while (true) {
                lengthRead = inputStream.read(bytes);
                if ( lengthRead == -1 ) {
                    break;
                }
                outputStream.write(bytes, 0, lengthRead);

            }
            outputStream.flush();
        }
    }
    /**
     * 读取文件全部字节
     */
    public byte[] readFileByte(String fileName) throws IOException {
        // Same single-read pattern as readSDFile, returning raw bytes and logging their hex form.
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        int length = fis.available();

        LogUtil.e("file.length=" + length);

        byte[] buffer = new byte[length];
        LogUtil.v(""+fis.read(buffer));
        LogUtil.e("res="+ StringConvertUtil.byte2HexStr(buffer));

        fis.close();
        return buffer;
    }


    /**
     * 创建公钥文件
     * @param fileName
     * @param content
     * @return
     */
    public boolean createKeyFile(String fileName, String content) {
        // Writes content as platform-default bytes into the key directory under external storage,
        // replacing any file of that name. Only IOException is caught, which returns false.
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + pathPublicKEY;//密钥目录
        File file1 = new File(url);
        if (!file1.exists()) {
            boolean mkdirs = file1.mkdirs();
            LogUtil.v(mkdirs+"");
        }
        File txt = new File(url + fileName);
        if (txt.exists()) {
            boolean delete = txt.delete();
            LogUtil.v(delete+"");
        }
        LogUtil.e(txt.getPath());
        try{
            boolean newFileb = txt.createNewFile();
            LogUtil.v(newFileb+"");
            FileOutputStream fos = new FileOutputStream(txt);
            byte bytes[] = content.getBytes();
            fos.write(bytes);
            fos.close();
            return true;
        }catch (IOException e){LogUtil.e(e);}
        return false;
    }

}
