/*
 * A full-screen barcode scanner that gives each decoded text to a caller's callback, and then
 * either closes or keeps scanning depending on the callback's reply. startThisActivity stores the
 * callback in a static field and launches this activity through the zxing IntentIntegrator.
 * onCreate copies that callback into the instance, or finishes at once if none is set. Text comes
 * either from the live camera through MyCaptureManager.returnResult or from an album image decoded
 * by QRCodeDecoder, and both paths go through parseH5Url. A null reply closes the screen. A
 * non-null reply is shown as a failure hint and scanning resumes; 3000 later the general aiming
 * hint returns unless a newer failure has happened since.
 */
package com.alrelix.common.optional.qrcode.scan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.alrelix.common.optional.R;
import com.alrelix.xxwsim.bean.CallbackMustReturn;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanActivity extends Activity implements View.OnClickListener {
    /**
     * The callback cannot travel inside the launch intent, so it is handed over through this
     * static slot. Nothing here clears it, so it keeps whatever startThisActivity last stored.
     */
    private static CallbackMustReturn<String, String> callbackStatic;
    private CallbackMustReturn<String, String> callback;
    private ScanActivity activity;
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private TextView txtParseFail;
    /**
     * Counts failure hints. Each delayed restore takes a snapshot of this value, so only the timer
     * from the latest failure can bring the general hint back.
     */
    private int operateIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance keeps its own copy, so a later startThisActivity that replaces the static
        // slot does not change this screen's callback.
        callback = callbackStatic;
        if (callback == null) {
            this.finish();
            return;
        }
        activity = this;
        setContentView(R.layout.activity_scan);
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        txtParseFail = findViewById(R.id.txtParseFail);

        capture = new MyCaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // decode arms one decode, and returnResult fires once per armed decode, which is why
        // parseH5Url re-arms it after a rejected result.
        capture.decode();
        initView();
    }

    /**
     * Reads the DATA column from the first row returned for the uri. If the resolver returns no
     * cursor at all, the uri's own path is used instead.
     */
    private String getRealFilePath(final Context context, final Uri uri) {
        String data;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (null == cursor) {
            data = uri.getPath();
        } else {
            cursor.moveToFirst();
            data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
        }
        return data;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.album) {
            // The picked image arrives as a Uri and is decoded here. When no code is found, the
            // decoder returns null, and that null is still passed to the callback to judge.
            TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.selectTempImg(this, data -> {
                ScanActivity.this.parseH5Url(QRCodeDecoder.syncDecodeQRCode(ScanActivity.this, data));
            });
        } else if (id == R.id.back) {
            this.finish();
        }
    }

    private void initView() {
        StatusBarAndNavigationUtils.setStatusBarTextMode(activity, false, true);
        Guideline statusBarLine = findViewById(R.id.statusBarLine);
        // Pushes the top guideline down by the status bar height so the layout starts below the
        // status bar.
        statusBarLine.setGuidelineBegin(StatusBarAndNavigationUtils.getStatusBarHeight(activity));
        // showGeneralHint reads the scanner view's measured width and height, which are zero
        // before layout. Posting it 500 later gives layout a chance to run first.
        ThreadManager.postMainDelayed(this::showGeneralHint, 500);
    }

    /**
     * Overrides returnResult so that a camera scan goes to parseH5Url instead of the base
     * CaptureManager handling.
     */
    private class MyCaptureManager extends CaptureManager {

        MyCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
            super(activity, barcodeView);
        }

        /**
         * @param rawResult 二维码解析结果
         */
        @Override
        protected void returnResult(BarcodeResult rawResult) {
            String text = rawResult.toString();
            ScanActivity.this.parseH5Url(text);

        }
    }


    private static void setScanContentCallback(CallbackMustReturn<String, String> callback) {
        callbackStatic = callback;
    }


    /**
     * The callback's return value is the contract: null accepts the text and closes the screen,
     * while any string is treated as a rejection message to show, including an empty one.
     */
    private void parseH5Url(String returnResult) {
        String msg = ScanActivity.this.callback.onCallback(returnResult);
        if (msg == null) {
            ScanActivity.this.finish();
        } else {
            showParseFailHint(msg);
            barcodeScannerView.resume();
            capture.decode();
            // For example, with two failures one second apart the index becomes 1 and then 2. The
            // first timer sees 1 against 2 and does nothing. The second timer restores the general
            // hint 3000 after the second failure.
            operateIndex++;
            ThreadManager.postMainDelayed(new Runnable() {
                final int currentOperateIndex = operateIndex;

                @Override
                public void run() {
                    if (currentOperateIndex == operateIndex) {
                        showGeneralHint();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate finishes without a capture when no caller's callback is set
        if (capture != null) {
            capture.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // CaptureManager saves its own state here, so that initializeFromIntent in onCreate can
        // restore it from savedInstanceState.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the camera permission result to CaptureManager, which started the request and
        // opens the camera once it is granted.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key press, and only keys it does not
        // handle reach the default Activity behaviour.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private void showParseFailHint(String hint) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) txtParseFail.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int baseShow = (int) (20 * density);
        // side = min(width, height) times (1 - 2 * marginFraction) gives the centred square scan
        // frame, and (height + side) / 2 is the frame's bottom edge, so the text sits 20dp below
        // it. For example, width 1080, height 1920, fraction 0.1 and density 3 give side =
        // min(864, 1536) = 864 and a margin of 60 + (1920 + 864) / 2 = 1452.
        lp.topMargin = baseShow + (barcodeScannerView.getHeight() + (int) Math.min(barcodeScannerView.getWidth() * (1.0 - 2 * barcodeScannerView.getBarcodeView().getMarginFraction()), barcodeScannerView.getHeight() * (1.0 - 2 * barcodeScannerView.getBarcodeView().getMarginFraction()))) / 2;
        txtParseFail.setLayoutParams(lp);
        // A null or empty message falls back to the generic string resource, so the hint line is
        // never blank.
        if (!StrUtils.isEmpty(hint)) {
            txtParseFail.setText(hint);
        } else {
            txtParseFail.setText(R.string.canNotHandleThisQrCode);
        }
        txtParseFail.setVisibility(View.VISIBLE);
    }

    private void showGeneralHint() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) txtParseFail.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int baseShow = (int) (20 * density);
        // This uses the same placement as showParseFailHint, so both hints appear in the same spot
        // under the scan frame.
        lp.topMargin = baseShow + (barcodeScannerView.getHeight() + (int) Math.min(barcodeScannerView.getWidth() * (1.0 - 2 * barcodeScannerView.getBarcodeView().getMarginFraction()), barcodeScannerView.getHeight() * (1.0 - 2 * barcodeScannerView.getBarcodeView().getMarginFraction()))) / 2;
        txtParseFail.setLayoutParams(lp);
        txtParseFail.setText("请对准需要识别的二维码");
        txtParseFail.setVisibility(View.VISIBLE);
    }

    private static class QRCodeDecoder {
        static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

        static {
            List<BarcodeFormat> formats = new ArrayList<>();
            formats.add(BarcodeFormat.AZTEC);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.DATA_MATRIX);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.MAXICODE);
            formats.add(BarcodeFormat.PDF_417);
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.RSS_14);
            formats.add(BarcodeFormat.RSS_EXPANDED);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.UPC_EAN_EXTENSION);

            HINTS.put(DecodeHintType.TRY_HARDER, true);
            // POSSIBLE_FORMATS limits the reader to QR codes only. TRY_HARDER trades speed for a
            // more thorough search, and CHARACTER_SET makes UTF-8 the text encoding.
            HINTS.put(DecodeHintType.POSSIBLE_FORMATS, ListUtils.newList(BarcodeFormat.QR_CODE));
            HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        }


        static String syncDecodeQRCode(String path) {
            return syncDecodeQRCode(getDecodeAbleBitmap(path));
        }
        @Nullable
        static String syncDecodeQRCode(Context context, Uri uri) {
            return syncDecodeQRCode(getDecodeAbleBitmap(context, uri));
        }

        /**
         * First it decodes with HybridBinarizer. If that throws, including when no code is found,
         * it retries once with GlobalHistogramBinarizer on the same luminance source. A null
         * bitmap throws before source is assigned, so the retry is skipped and null is returned.
         */
        static String syncDecodeQRCode(Bitmap bitmap) {
            RGBLuminanceSource source = null;
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                source = new RGBLuminanceSource(width, height, pixels);
                Reader reader = new MultiFormatReader();
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
                return result.getText();
            } catch (Exception e) {
                LogUtil.e(e);
                if(source!=null){
                    try {
                        Reader reader = new MultiFormatReader();
                        Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS);
                        return result.getText();
                    } catch (Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                }
            }
            return null;
        }
        @Nullable
        private static Bitmap getDecodeAbleBitmap(Context context, Uri uri) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The stream is read twice: a bounds-only pass, then a real decode. mark with a limit
            // just under the 1 MiB buffer lets reset rewind it, as long as the bounds pass stays
            // within that limit.
            try (InputStream is = new BufferedInputStream(context.getContentResolver().openInputStream(uri),1024*1024*1)) {
                is.mark(1024*1024*1-1);
                opt.inJustDecodeBounds = true;

                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                int rate = opt.outHeight / 600;
                // The sample size is the height divided by 600, rounded up to an even number with
                // a floor of 1. For example, a height of 3000 gives 5, then 5 / 2 + 1 = 3, then 6.
                // A height of 2400 gives 4, then 2, then 4. A height of 500 gives 0 and ends at 1.
                rate = rate / 2 + (rate % 2 == 0 ? 0 : 1);
                rate = rate * 2;
                rate = rate > 0 ? rate : 1;

                is.reset();
                opt.inSampleSize = rate;
                opt.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(is, null, opt);
                return bitmap;
            } catch (Exception e) {
                LogUtil.e(e);
            }
            return null;
        }

        private static Bitmap getDecodeAbleBitmap(String path) {
            Bitmap bitmap;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;

                bitmap = BitmapFactory.decodeFile(path, opt);
                // Unlike the Uri variant, this divides by 600 without even rounding, so a height
                // of 3000 gives a sample size of 5, and anything under 600 gives 1.
                int rate = opt.outHeight / 600;
                rate = rate > 0 ? rate : 1;
                opt.inSampleSize = rate;
                opt.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opt);
                return bitmap;
            } catch (Exception e) {
                // Any exception yields null, which syncDecodeQRCode(Bitmap) then turns into a null
                // result.
                return null;
            }
        }

    }

    ;

    public static void startThisActivity(Activity context, CallbackMustReturn<String, String> callback) {
        // The callback must be in the static slot before initiateScan, because onCreate reads it
        // there and finishes when it is null. Beep is turned off and the prompt is empty, since
        // this screen draws its own hint text.
        setScanContentCallback(callback);
        IntentIntegrator integrator = new IntentIntegrator(context);
        integrator.setBeepEnabled(false);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setPrompt("");
        integrator.initiateScan();
    }


}
