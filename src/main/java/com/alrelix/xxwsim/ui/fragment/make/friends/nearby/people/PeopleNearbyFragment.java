/*
 * Lists people for one of three page types: people near the device's location, or the 'special
 * someone' and 'sincere person' match lists filtered by an age range. Loading is lazy: the first
 * fetch starts only when the view exists, the page is visible and resumed, and nothing has loaded
 * yet, and the same test is made again after a 500 ms delay. The more-menu switches the gender
 * filter held in queryType and toggles whether the user is hidden from searches, held in delFlag.
 * Pull-to-refresh reloads with the current filter.
 */
package com.alrelix.xxwsim.ui.fragment.make.friends.nearby.people;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseFragment;
import com.alrelix.xxwsim.bean.CallbackCancelable;
import com.alrelix.xxwsim.bean.PeopleNearbyBean;
import com.alrelix.xxwsim.bean.StrangerBean;
import com.alrelix.xxwsim.bean.android.list.view.OnClickItemListener;
import com.alrelix.xxwsim.bean.make.frends.MakeFriendsListRequestBean;
import com.alrelix.xxwsim.bean.make.frends.MakeFriendsSelfVisibilityReqBean;
import com.alrelix.xxwsim.bean.stranger.GetNearbyPeopleListParam;
import com.alrelix.xxwsim.bean.stranger.MineLocationInfo;
import com.alrelix.xxwsim.databinding.FragmentPeopleNearbyBinding;
import com.alrelix.xxwsim.manager.stranger.PeopleNearbyManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.fragment.make.friends.nearby.people.sub.PeopleNearbyListAdapter;
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.android.optimize.ThrottleClickUtil;
import com.alrelix.xxwsim.util.app.U;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人页面Fragment
 */
public class PeopleNearbyFragment extends BaseFragment implements OnClickItemListener<PeopleNearbyListAdapter.MyViewHolder, PeopleNearbyBean> {

    /**
     * Page types compared in loadData and onMoreMenuClick; any other value only shows a parameter
     * error toast.
     */
    public static final String TYPE_NEARBY_PEOPLE = "nearby";
    public static final String TYPE_SINCERE_PERSON = "sincere";
    public static final String TYPE_SPECIAL_SOMEONE = "special";

    FragmentPeopleNearbyBinding binding;

    /**
     * Backing list shared with the adapter, which is given this same instance.
     */
    private final List<PeopleNearbyBean> list = new ArrayList<>();
    /**
     * The page setup is held in final fields set by the constructor, not in fragment arguments.
     */
    private final String type;
    private final String title;
    private final Activity currentActivity;
    /**
     * Sent with the special and sincere list requests; the nearby request does not use it.
     */
    private final int ageRangeType;

    {
        //默认查询全部
        this.queryType = null;
    }
    /** 查询类型: 0-只看男用户, 1-只看女用户, null: 查看全部 */
    private String queryType;
    /** 是否隐身: 0-否, 1-是 */
    private String delFlag = "0";
    /**
     * Created in initView, so it is only valid while a view exists.
     */
    private PeopleNearbyListAdapter adapter;
    /**
     * True between onCreateView and onDestroyView.
     */
    private boolean alreadyInit;
    private boolean isVisibleToUser;
    private boolean isResume;
    /**
     * Set only after a list request succeeds, so a failed load is tried again on the next resume
     * or visibility change.
     */
    private boolean loaded;

    @Override
    public Context getContext() {
        return super.getContext_2();
    }

    @StringDef({TYPE_NEARBY_PEOPLE, TYPE_SINCERE_PERSON, TYPE_SPECIAL_SOMEONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {}

    /**
     * For the fragment manager, which creates the fragment again when the page is restored; the
     * page then puts a new fragment of its own type in its place.
     */
    public PeopleNearbyFragment() {
        // Passes a null activity, so initView hides the back button, an empty title and age range
        // 0.
        this(TYPE_NEARBY_PEOPLE, false, "", null, 0);
    }

    /**
     * initVisibleToUser lets a page that is shown directly load without setUserVisibleHint ever
     * being called.
     */
    public PeopleNearbyFragment(@PageType String type, boolean initVisibleToUser, String title, Activity currentActivity, int ageRangeType) {
        this.type = type;
        this.isVisibleToUser = initVisibleToUser;
        this.title = title;
        this.currentActivity = currentActivity;
        this.ageRangeType = ageRangeType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.vFormat("onCreateView(%s: LayoutInflater, %s: ViewGroup?, %s: Bundle?)", PrintUtils.objToStringNoPack(inflater), PrintUtils.objToStringNoPack(container), PrintUtils.objToStringNoPack(savedInstanceState));
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_people_nearby, container, false);
        initView();
        // Set after initView, because loadData uses the binding and the adapter that initView
        // creates.
        alreadyInit = true;
        if (isEnableLoad()) {
            delayLoadData();
        }
        return binding.getRoot();
    }

    /**
     * A load needs all four conditions: nothing loaded yet, visible, view created and resumed.
     */
    public boolean isEnableLoad() {
        return !loaded && isVisibleToUser && alreadyInit && isResume;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.vFormat("setUserVisibleHint(boolean %s)", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The field is updated before isEnableLoad reads it; a hide only blocks later loads and
        // does not cancel one already queued.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isEnableLoad()) {
            delayLoadData();
        }
    }

    @Override
    public void onResume() {
        LogUtil.vFormat("onResume()");
        super.onResume();
        // Set after super.onResume and before the load check, which needs it true.
        isResume = true;
        if (isEnableLoad()) {
            delayLoadData();
        }
    }

    @Override
    public void onPause() {
        LogUtil.vFormat("onPause()");
        super.onPause();
        // A delayed load that fires after this pause finds isResume false and does nothing.
        isResume = false;
    }

    @Override
    public void onClickItemSubView(View clickView, PeopleNearbyListAdapter.MyViewHolder viewHolder, PeopleNearbyBean bean) {
        // A tap anywhere on a row opens that person's details.
        PersonDetailsActivity.startActivity(new StrangerBean(bean));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these forces a recreated view to become visible again before it can load;
        // loaded is kept, so that view does not reload by itself.
        alreadyInit = false;
        isVisibleToUser = false;
    }

    private void initView() {
        binding.txtTitle.setText(title);
        // The menu reads delFlag to show the current hidden state and reports the picked option
        // back through onMoreMenuClick.
        ThrottleClickUtil.setThrottleClickListener(binding.layoutMore, view -> SimpleDialogs.showBottomSheetDialog4PeopleNearbyMore(getContext_2(), delFlag, this::onMoreMenuClick));
        AppCompatActivity context = getContext_2();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        binding.listPeopleNearby.setLayoutManager(manager);
        binding.listPeopleNearby.setItemAnimator(new DefaultItemAnimator());
        adapter = new PeopleNearbyListAdapter(context, list, this, type);
        binding.listPeopleNearby.setAdapter(adapter);

        // Pull-to-refresh reloads with the current filter even after a first load, since it
        // bypasses isEnableLoad.
        binding.layoutRefresh4PeopleNearby.setOnRefreshListener(() -> loadData(queryType));

        // A page with no host activity to close has no back button.
        if (currentActivity == null) {
            binding.layoutBack.setVisibility(View.GONE);
        } else {
            binding.layoutBack.setOnClickListener(view -> currentActivity.finish());
        }
    }

    private void delayLoadData() {
        // The state is checked again after 500 ms, so a page that is paused, hidden or already
        // loaded in the meantime does not fetch.
        ThreadManager.postMainDelayed(() -> {
            if (isEnableLoad()) {
                loadData(queryType);
            }
        }, 500L);
    }

    private void loadData(String queryType) {
        LogUtil.vFormat("loadData(String %s)", queryType);
        // The filter is stored here, so refreshes and delayed loads reuse the last choice.
        this.queryType = queryType;
        // Every branch below clears this spinner when it ends; the parameter-error branch does
        // not.
        binding.layoutRefresh4PeopleNearby.setRefreshing(true);
        if (TYPE_NEARBY_PEOPLE.equals(type)) {
            // The nearby list needs the location first; failure or cancel of the lookup only stops
            // the spinner.
            PeopleNearbyManager.getLocationInfo(new CallbackCancelable<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The location's latitude and longitude go with the gender filter into the
                    // request.
                    U.access(U.getApi().getNearbyPeopleList(
                            new GetNearbyPeopleListParam(location.getLatitude(), location.getLongitude(), queryType)
                    ), bean -> {
                        PeopleNearbyFragment.this.loaded = true;
                        adapter.refresh(U.get(bean.getData()));
                        return null;
                    }, null, null, () -> {
                        // This last callback handed to U.access clears the spinner.
                        binding.layoutRefresh4PeopleNearby.setRefreshing(false);
                        return null;
                    });
                }

                @Override
                public void onFailure() {
                    binding.layoutRefresh4PeopleNearby.setRefreshing(false);
                }

                @Override
                public void onCancel() {
                    binding.layoutRefresh4PeopleNearby.setRefreshing(false);
                }
            });
        } else if (TYPE_SPECIAL_SOMEONE.equals(type) || TYPE_SINCERE_PERSON.equals(type)) {
            boolean isSpecial = TYPE_SPECIAL_SOMEONE.equals(type);
            // Loading a match list first sends a request to make the user visible; delFlag goes
            // back to "0" only when that request succeeds, and the list request below is sent
            // without waiting for it.
            U.access(U.getApi().setMakeFriendsSelfVisibility(new MakeFriendsSelfVisibilityReqBean(0)), bean -> {
                delFlag = "0";
                return null;
            }, false);
            // Category 1 asks for the 'special someone' list and 2 for the 'sincere person' list,
            // along with the age range and the gender filter.
            U.access(U.getApi().getMakeFriendsList(new MakeFriendsListRequestBean(isSpecial ? 1 : 2, ageRangeType, queryType)), bean -> {
                loaded = true;
                adapter.refresh(U.get(bean.getData()));
                return null;
            }, null, null, () -> {
                binding.layoutRefresh4PeopleNearby.setRefreshing(false);
                return null;
            });
        } else {
            // Unknown page types fetch nothing.
            U.toast("参数异常");
        }
    }

    private void onMoreMenuClick(String clickType) {
        switch (clickType) {
            case "OnlyMale":
                loadData("0");
                break;
            case "OnlyFemale":
                loadData("1");
                break;
            case "ViewAll":
                loadData(null);
                break;
            case "HideFromSearch":
                // Toggles the hidden state: "0" becomes a request for "1", and "1" becomes a
                // request for "0".
                boolean isHide = !"1".equals(delFlag);
                // This local shadows the field, which is why the success callbacks write through
                // PeopleNearbyFragment.this.
                final String delFlag = isHide ? "1" : "0";
                if (TYPE_NEARBY_PEOPLE.equals(type)) {
                    // The nearby page resends its last known location with the new flag; both
                    // coordinates are null when no location is known.
                    Location lastLocation = PeopleNearbyManager.getLastLocation();
                    Double latitude = lastLocation == null ? null : lastLocation.getLatitude();
                    Double longitude = lastLocation == null ? null : lastLocation.getLongitude();
                    // The field changes only after the server accepts the change, so a failed call
                    // leaves the menu showing the old state.
                    U.access(U.getApi().uploadPeopleNearbyInfo(new MineLocationInfo(null, null, latitude, longitude, delFlag)), bean -> {
                        PeopleNearbyFragment.this.delFlag = delFlag;
                        U.toast("设置成功");
                        return null;
                    });
                } else if (TYPE_SPECIAL_SOMEONE.equals(type) || TYPE_SINCERE_PERSON.equals(type)) {
                    // Match pages use visibility level 1 for hidden and 0 for visible.
                    U.access(U.getApi().setMakeFriendsSelfVisibility(new MakeFriendsSelfVisibilityReqBean(isHide ? 1 : 0)), bean -> {
                        PeopleNearbyFragment.this.delFlag = delFlag;
                        U.toast("设置成功");
                        return null;
                    });
                } else {
                    U.toast("参数异常");
                }
                break;
        }
    }
}
