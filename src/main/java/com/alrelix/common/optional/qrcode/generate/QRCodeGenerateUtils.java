package com.alrelix.common.optional.qrcode.generate;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.alrelix.xxwsim.util.LogUtil;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeGenerateUtils {

    /**
     * 生成二维码图片，黑色码点、白色背景
     * <p>
     * The content is encoded as UTF-8 with error correction level M and a one-module quiet
     * zone, scaled to fill width x height.
     *
     * @return 二维码图片；内容为空、尺寸不合法或生成失败时返回 null
     */
    public static Bitmap generateQRCode(String content, int width, int height) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            LogUtil.e("generateQRCode: empty content or invalid size " + width + "x" + height);
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Throwable e) {
            // WriterException when the content is too long for a QR code, or OutOfMemoryError
            // for a huge size.
            LogUtil.e(e);
            return null;
        }
    }
}
