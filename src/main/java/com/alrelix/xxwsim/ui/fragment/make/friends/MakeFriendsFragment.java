/*
 * Shows the make-friends entry cards and routes each tap to the scan page, the nearby list, or,
 * after a VIP check and a verification check, to the 'special someone' or 'sincere person' lists.
 * Verification status is fetched when the view is created and kept in phoneVerify and faceVerify.
 * If a click arrives before that status is known, the click stores a retry in waitDataTask and
 * fetches again; the status callback then runs that retry once with directFromClick false, so a
 * second miss shows a toast instead of fetching again. After a trip to the verification page,
 * onResume fetches the status again.
 */
package com.alrelix.xxwsim.ui.fragment.make.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseFragment;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.CallbackSimple;
import com.alrelix.xxwsim.bean.make.frends.VerifyStatusForMakeFriendsBean;
import com.alrelix.xxwsim.databinding.FragmentMakeFriendsBinding;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.ui.activity.make.friends.nearby.people.PeopleNearbyActivity;
import com.alrelix.xxwsim.ui.activity.make.friends.verify.RealNameVerifyActivity;
import com.alrelix.xxwsim.ui.activity.mine.info.MyQrCodeActivity;
import com.alrelix.xxwsim.ui.fragment.make.friends.nearby.people.PeopleNearbyFragment;
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.android.BundleUtils;
import com.alrelix.xxwsim.util.android.ViewUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.async.aggregated.AsyncTaskAggregator;

public class MakeFriendsFragment extends BaseFragment implements View.OnClickListener {

    FragmentMakeFriendsBinding binding;

    /**
     * Last known phone verification status; null until a fetch returns it, and never reset to null
     * afterwards.
     */
    private VerifyStatusForMakeFriendsBean.PhoneVerify phoneVerify;
    /**
     * Last known face verification status; only the 'sincere person' path needs it.
     */
    private VerifyStatusForMakeFriendsBean.FaceVerify faceVerify;

    /**
     * Set once the user is sent to the verification page and never cleared, so every later resume
     * fetches the status again.
     */
    private boolean refreshWhenOnResume;

    /**
     * Retry left by a click that found the status missing; the status callback takes it and clears
     * it before running it.
     */
    private CallbackSimple waitDataTask;

    @Override
    public Context getContext() {
        return super.getContext_2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.vFormat("onCreateView(%s: LayoutInflater, %s: ViewGroup?, %s: Bundle?)", PrintUtils.objToStringNoPack(inflater), PrintUtils.objToStringNoPack(container), PrintUtils.objToStringNoPack(savedInstanceState));
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_make_friends, container, false);
        // Data is requested before the views are wired, so the status fetch can start while the
        // user is still reading the page.
        initData();
        initView();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshWhenOnResume) {
            initStatusData();
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        initStatusData();
    }

    /**
     * 获取状态数据
     */
    private void initStatusData() {
        AsyncTaskAggregator.AsyncTaskCallback callback = resultCallback -> {
            // A pending retry means a user is waiting on this answer; that fact is passed to
            // U.access as its last flag.
            boolean hasWaitTask = waitDataTask != null;
            U.access(U.getApi().queryVerifyStatusForMakeFriends(), bean -> {
                resultCallback.onSuccess(bean.getData());
                return null;
            }, () -> {
                resultCallback.onFailure("");
                return null;
            }, hasWaitTask);
        };
        // Receives the fetched bean, or null; it updates the cached status and then runs any
        // pending retry.
        CallbackSFValue<VerifyStatusForMakeFriendsBean, Object> statusCallback = bean -> {
            CallbackSimple waitDataTask = this.waitDataTask;
            // Cleared before the retry runs, because the retry may store a new waitDataTask and
            // must not have it wiped afterwards.
            this.waitDataTask = null;
            if (bean != null) {
                VerifyStatusForMakeFriendsBean.PhoneVerify threeElements = bean.getThreeElements();
                VerifyStatusForMakeFriendsBean.FaceVerify describeFace = bean.getDescribeFace();
                // Each part is stored only when present, so a partial answer keeps the part that
                // was fetched before.
                if (threeElements != null) {
                    phoneVerify = threeElements;
                }
                if (describeFace != null) {
                    faceVerify = describeFace;
                }
                // The retry runs checkAndGotoSpecialSomeonePage(false) or the sincere variant,
                // which toasts instead of fetching again if the status is still missing.
                if (waitDataTask != null) {
                    waitDataTask.run();
                }
            } else if (waitDataTask != null) {
                // No bean arrived, but a click is waiting, so the user is told the data is faulty;
                // with no click waiting, the failure stays silent.
                U.toast("数据异常#2");
            }
        };
        // The task key includes the current user's id string.
        AsyncTaskAggregator.execute("initMakeFriendsStatusData-" + U.getMineIdStr(), callback, statusCallback);
    }

    /**
     * UI初始化
     */
    private void initView() {
        ViewUtils.setOnClickListener(this, binding.cardNearby, binding.cardSpecial, binding.cardSincere, binding.cardScan);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.cardNearby) {
            gotoPeopleNearbyPage();
        } else if (id == R.id.cardSpecial) {
            checkAndGotoSpecialSomeonePage(true);
        } else if (id == R.id.cardSincere) {
            checkAndGotoSincerePersonPage(true);
        } else if (id == R.id.cardScan) {
            gotoScanPage();
        }
    }

    /** 跳转到扫描页-点击'扫一扫'按钮 */
    private static void gotoScanPage() {
        MyQrCodeActivity.gotoScanActivity();
    }

    /** 跳转到附近的人页面-点击'附近的人'按钮 */
    private static void gotoPeopleNearbyPage() {
        U.start(PeopleNearbyActivity.class, BundleUtils.newBundle("type", "nearby"));
    }

    /**
     * 跳转到'特别的人'页面 或 认证页
     * @param directFromClick 是否是用户点击触发
     */
    private void checkAndGotoSpecialSomeonePage(boolean directFromClick) {
        // The verification check runs only inside the callback passed to VipManager.vipCheck.
        VipManager.vipCheck(true, "FATED_PERSON", () -> {
            if (phoneVerify != null) {
                gotoSpecialSomeoneOrVerifyPage();
            } else {
                // A retry that still finds no status stops here, which ends the fetch-and-retry
                // chain after one round.
                if (!directFromClick) {
                    U.toast("数据异常");
                    return;
                }
                waitDataTask = () -> checkAndGotoSpecialSomeonePage(false);
                initStatusData();
            }
        });
    }

    private void gotoSpecialSomeoneOrVerifyPage() {
        // Verified users pick an age range first; the chosen type is handed on to the list page.
        if (phoneVerify.getThreeElementsStatus()) {
            SimpleDialogs.showBottomSheetDialog4SelectAgeRange(U.getActivity(), "筛选交友年龄段", (ageRangeType, label) -> {
                // A null choice logs an error and opens nothing.
                if (ageRangeType == null) {
                    LogUtil.e("ageRangeType is null");
                    return;
                }
                U.start(PeopleNearbyActivity.class, BundleUtils.newBundle("type", PeopleNearbyFragment.TYPE_SPECIAL_SOMEONE, "ageRangeType", ageRangeType));
            }, true);
        } else {
            String message = phoneVerify.getMessage();
            if (U.notEmpty(message)) {
                U.toast(message);
            }
            // Marks the status as stale, so it is fetched again when the user comes back from
            // verifying.
            refreshWhenOnResume = true;
            U.start(RealNameVerifyActivity.class, BundleUtils.newBundle("type", PeopleNearbyFragment.TYPE_SPECIAL_SOMEONE, "phoneVerifySuccess", false));
        }
    }

    /**
     * 跳转到'用心交友'页面 或 认证页
     * @param directFromClick 是否是用户点击触发
     */
    private void checkAndGotoSincerePersonPage(boolean directFromClick) {
        VipManager.vipCheck(true, "HEART_PERSON", () -> {
            // Both statuses must be known, unlike the 'special someone' path, which needs only the
            // phone status.
            if (phoneVerify != null && faceVerify != null) {
                gotoSincerePersonOrVerifyPage();
            } else {
                if (!directFromClick) {
                    U.toast("数据异常");
                    return;
                }
                waitDataTask = () -> checkAndGotoSincerePersonPage(false);
                initStatusData();
            }
        });
    }

    private void gotoSincerePersonOrVerifyPage() {
        boolean threeElementsStatus = phoneVerify.getThreeElementsStatus();
        boolean describeFaceStatus = faceVerify.getDescribeFaceStatus();
        // The list opens only when both the phone and the face checks have passed.
        if (threeElementsStatus && describeFaceStatus) {
            SimpleDialogs.showBottomSheetDialog4SelectAgeRange(U.getActivity(), "筛选交友年龄段", (ageRangeType, label) -> {
                if (ageRangeType == null) {
                    LogUtil.e("ageRangeType is null");
                    return;
                }
                U.start(PeopleNearbyActivity.class, BundleUtils.newBundle("type", PeopleNearbyFragment.TYPE_SINCERE_PERSON, "ageRangeType", ageRangeType));
            }, true);
        } else {
            String message = phoneVerify.getMessage();
            if (U.notEmpty(message)) {
                U.toast(message);
            }
            refreshWhenOnResume = true;
            // Both flags are passed on, so the verification page can tell which step is still
            // missing.
            U.start(RealNameVerifyActivity.class, BundleUtils.newBundle(
                    "type", PeopleNearbyFragment.TYPE_SINCERE_PERSON,
                    "phoneVerifySuccess", threeElementsStatus,
                    "faceVerifySuccess", describeFaceStatus
            ));
        }
    }
}
