/*
 * Runs a two-step identity check for the special and sincere flows. The first step sends the name,
 * ID number and chosen age range to the server through execPhoneVerify. The second step starts a
 * face check from a server-issued certify id and then queries the server for the result. The
 * phoneVerifySuccess and faceVerifySuccess flags come from the extras and default to true, and
 * they decide which steps are still pending. initView and startVerify pick the first pending step,
 * and a successful phone step goes straight on to the face step. The activity finishes once the
 * pending steps succeed.
 */
package com.alrelix.xxwsim.ui.activity.make.friends.verify;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alipay.face.api.ZIMResponse;
import com.alrelix.common.optional.fach.verify.ali.FaceVerifyAliManager;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseActivity;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.bean.make.frends.InitFaceVerifyBean;
import com.alrelix.xxwsim.bean.make.frends.InitFaceVerifyResultBean;
import com.alrelix.xxwsim.bean.make.frends.PhoneVerifyBean;
import com.alrelix.xxwsim.bean.make.frends.PhoneVerifyResultBean;
import com.alrelix.xxwsim.bean.make.frends.QueryFaceVerifyBean;
import com.alrelix.xxwsim.databinding.ActivityRealNameVerifyBinding;
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.ColorUtils;
import com.alrelix.xxwsim.util.app.U;

public class RealNameVerifyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TYPE_SPECIAL = "special";
    public static final String TYPE_SINCERE = "sincere";

    /**
     * Starts as "" so getTitleByType and the type switch in initView get a non-null value even
     * when the extras are missing.
     */
    private String type = "";
    private boolean phoneVerifySuccess;
    private boolean faceVerifySuccess;
    ActivityRealNameVerifyBinding binding;
    /**
     * An Integer, so null means no age range has been picked yet; startVerify blocks the phone
     * step until the dialog sets it.
     */
    private Integer ageRangeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow(getColor(R.color.homeTitleBarBg));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_real_name_verify);
        initData();
        initView();
    }

    private void initData() {
        // The face SDK is initialised before the extras are checked, so it runs even when the page
        // parameters are rejected.
        FaceVerifyAliManager.init(this);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            pageParamException();
            return;
        }
        type = extras.getString("type", "");
        switch (type) {
            case TYPE_SPECIAL:
            case TYPE_SINCERE:
                break;
            default:
                pageParamException();
                return;
        }
        // A missing flag counts as already done, so a caller must pass false for each step still
        // required; if both flags are true, there is nothing to verify.
        phoneVerifySuccess = extras.getBoolean("phoneVerifySuccess", true);
        faceVerifySuccess = extras.getBoolean("faceVerifySuccess", true);
        if (phoneVerifySuccess && faceVerifySuccess) {
            LogUtil.e("No verify required");
            pageParamException();
        }
    }

    // 编辑框输入的时候，只允许输入数字和 x / X，禁止输入其他字符
    InputFilter digitsFilter = (source, start, end, dest, dstart, dend) -> {
        // Checks every character of the inserted span; one bad character makes the filter return
        // "" and drops the whole insertion, so pasting "12a4" inserts nothing. Returning null
        // keeps the input as typed.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c < '0' || c > '9') && c != 'x' && c != 'X') {
                return "";
            }
        }
        return null;
    };

    private void initView() {
        binding.txtTitle.setText(getTitleByType());
        binding.editIdCardNum.setFilters(new InputFilter[]{digitsFilter});
        binding.layoutSelectAgeRange.setOnClickListener(this);
        binding.linBack.setOnClickListener(this);
        binding.txtStart.setOnClickListener(this);
        UserInfoBean mine = U.getMine();
        // The later steps need a phone number on the signed-in user's record; without one the page
        // closes with a message.
        if (mine == null || U.isEmpty(mine.getPhonenumber())) {
            U.toastLong("用户信息异常，请退出登录重新登后再尝试");
            finish();
            return;
        }

        // If the phone step is already done and only the face step is pending, the input form is
        // hidden and the face check starts at once with empty name and ID number strings.
        if (phoneVerifySuccess) {
            if (faceVerifySuccess) {
                U.toast("已认证成功");
                finish();
                return;
            }
            binding.layoutInput.setVisibility(View.GONE);
            execFaceVerify("", "");
        } else {
            // When the phone step is pending, the user's own phone number is shown in the phone
            // field.
            binding.editPhone.setText(mine.getPhonenumber());
        }

        // Special returns with the "start verify" label; sincere breaks out to the "next" label
        // set below.
        switch (type) {
            case TYPE_SPECIAL:
                binding.txtStart.setText(R.string.startVerify);
                return;
            case TYPE_SINCERE:
                break;
            default:
                pageParamException();
                return;
        }
        binding.txtStart.setText(R.string.next);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_back) {
            finish();
        } else if (id == R.id.txtStart) {
            startVerify();
        } else if (id == R.id.layoutSelectAgeRange) {
            SimpleDialogs.showBottomSheetDialog4SelectAgeRange(this, "选择展示的年龄段",
                    (index, text) -> {
                        // The dialog's selected index becomes the age range value sent with the
                        // phone verification request.
                        ageRangeType = index;
                        binding.txtAgeRange.setText(text);
                    }, false);
        }
    }

    private void startVerify() {
        // 真实姓名 / 证件号
        String realName = binding.editRealName.getText().toString();
        String idCardNumber = binding.editIdCardNum.getText().toString();


        // The name, ID number and age range are required only while the phone step is pending; on
        // the face-only path, whatever the fields contain is passed on.
        if (!phoneVerifySuccess) {
            if (U.isEmpty(realName)) {
                showMsg(getString(R.string.pleaseInputRealName));
                return;
            }
            if (U.isEmpty(idCardNumber)) {
                showMsg(getString(R.string.pleaseInputIdCardNumber));
                return;
            }
            if (ageRangeType == null) {
                showMsg("请选择展示年龄段");
                return;
            }
        }

        if (!phoneVerifySuccess) {
            execPhoneVerify(realName, idCardNumber);
        } else {
            if (!faceVerifySuccess) {
                execFaceVerify(realName, idCardNumber);
            } else {
                U.toast("已认证成功");
                finish();
            }
        }
    }

    private void execPhoneVerify(String realName, String idCardNumber) {
        U.access(U.getApi().execPhoneVerifyByAli(new PhoneVerifyBean(realName, idCardNumber, ageRangeType)),
                bean -> {
                    PhoneVerifyResultBean data = bean.getData();
                    if (data == null) {
                        U.toast("认证结果数据异常");
                        return null;
                    }
                    // On an inconsistent result, phoneVerifySuccess stays false, so pressing start
                    // again retries the phone step.
                    if (!data.getConsistent()) {
                        U.toast(U.get(data.getMessage(), "实名认证失败"));
                        return null;
                    }
                    // Set before the face step, so if the face step fails, a later press of start
                    // skips straight to the face check.
                    phoneVerifySuccess = true;
                    if (faceVerifySuccess) {
                        U.toast(U.get(data.getMessage(), "实名认证成功"));
                        finish();
                        return null;
                    }
                    execFaceVerify(realName, idCardNumber);
                    return null;
                });
    }

    private void execFaceVerify(String realName, String idCardNumber) {
        // Device meta info is gathered first because the server's init request takes it along with
        // the name and ID number.
        String metaInfos = FaceVerifyAliManager.getMetaInfos(this);
        U.access(U.getApi().initFaceVerifyByAli(new InitFaceVerifyBean(realName, idCardNumber, metaInfos)),
                bean -> {
                    InitFaceVerifyResultBean data = bean.getData();
                    if (data == null || U.isEmpty(data.getCertifyId())) {
                        U.toast("认证初始化数据异常");
                        return null;
                    }
                    String certifyId = data.getCertifyId();
                    // The primary colour is converted to its string form and passed to the SDK as
                    // the theme colour.
                    FaceVerifyAliManager.start(this, certifyId,
                            ColorUtils.intColor2Str(context.getColor(R.color.colorPrimary)),
                            new CallbackSFValue<ZIMResponse, ZIMResponse>() {
                                @Override
                                public void onSuccess(ZIMResponse zimResponse) {
                                    // SDK success alone does not end the flow; the server is
                                    // queried with the same certify id, and its message is shown
                                    // before the page closes.
                                    U.access(U.getApi().queryFaceVerifyResultByAli(new QueryFaceVerifyBean(certifyId)),
                                            result -> {
                                                U.toast(U.get(result.getMsg(), "实名+人脸认证成功"));
                                                RealNameVerifyActivity.this.finish();
                                                return null;
                                            });
                                }

                                @Override
                                public void onFailure(ZIMResponse zimResponse) {
                                    // A failure only shows a toast; the page stays open so the
                                    // user can press start and try again.
                                    U.toast("人脸识别认证失败，请稍后重试");
                                }
                            });
                    return null;
                });
    }

    /**
     * Any other type falls back to the generic verify title.
     */
    private String getTitleByType() {
        switch (type) {
            case TYPE_SPECIAL:
                return getString(R.string.specialSomeoneVerify);
            case TYPE_SINCERE:
                return getString(R.string.sincerePersonVerify);
        }
        return getString(R.string.verify);
    }

}
