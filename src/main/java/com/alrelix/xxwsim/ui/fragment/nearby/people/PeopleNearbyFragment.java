/*
 * Shows people near the user in a pull-to-refresh list and loads it once the view exists, the
 * fragment is visible and it is resumed. loadData asks PeopleNearbyManager for a location, then
 * requests the nearby list for those coordinates with an optional sex filter. It passes the result
 * to PeopleNearbyListAdapter, which fills the same `list` instance this fragment created. The
 * "more" button opens a menu that reloads with a different filter or switches hiding from search
 * on and off. Tapping a row opens the person's details screen.
 */
package com.alrelix.xxwsim.ui.fragment.nearby.people;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.alrelix.xxwsim.bean.stranger.GetNearbyPeopleListParam;
import com.alrelix.xxwsim.bean.stranger.MineLocationInfo;
import com.alrelix.xxwsim.databinding.FragmentPeopleNearbyBinding;
import com.alrelix.xxwsim.manager.stranger.PeopleNearbyManager;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.fragment.nearby.people.sub.PeopleNearbyListAdapter;
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.android.optimize.ThrottleClickUtil;
import com.alrelix.xxwsim.util.app.U;

import java.util.ArrayList;
import java.util.List;

public class PeopleNearbyFragment extends BaseFragment implements OnClickItemListener<PeopleNearbyListAdapter.MyViewHolder, PeopleNearbyBean> {


    /**
     * The adapter gets this exact instance and clears and refills it in refresh, so it backs what
     * the RecyclerView shows.
     */
    private final List<PeopleNearbyBean> list = new ArrayList<>();
    FragmentPeopleNearbyBinding binding;
    private boolean alreadyInit;//是否初始化完成
    private boolean isVisibleToUser;//当前fragment是否可见
    private boolean loaded;//是否已经加载过相应数据
    private PeopleNearbyListAdapter adapter;
    private boolean isResume;
    //筛选性别 不传: 全部 ;0: 仅男生;1: 仅女生
    private String queryType = null;
    // 是否从搜索中隐藏（0正常 1隐藏）
    private String delFlag = "0";

    @Override
    protected Context getContext() {
        return super.getContext_2();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LogUtil.vFormat("onCreateView(%s: LayoutInflater, %s: ViewGroup?, %s: Bundle?)", PrintUtils.objToStringNoPack(inflater),
                PrintUtils.objToStringNoPack(container), PrintUtils.objToStringNoPack(savedInstanceState));
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_people_nearby, container, false);
        initView();
        // Set only after initView, because loadData needs the binding and the adapter to exist.
        alreadyInit = true;
        if (isEnableLoad()) {//是否处于可加载数据的状态
            loadData(queryType);
        }
        return binding.getRoot();
    }

    /**
     * All four flags must hold. onCreateView, setUserVisibleHint and onResume each re-check this,
     * so whichever of them sets the last missing flag starts the load. For example, if the hint
     * arrives before the view exists, it is skipped here, and the load starts later from
     * onCreateView or onResume.
     */
    public boolean isEnableLoad() {
        return !loaded && isVisibleToUser && alreadyInit && isResume;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.vFormat("setUserVisibleHint(boolean %s)", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {//是否对用户可见
            if (isEnableLoad()) {//是否处于可加载数据的状态
                loadData(queryType);
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.vFormat("onResume()");
        super.onResume();
        isResume = true;
        if (isEnableLoad()) {//是否处于可加载数据的状态
            loadData(queryType);
        }
    }

    @Override
    public void onPause() {
        LogUtil.vFormat("onPause()");
        super.onPause();
        isResume = false;
    }

    @Override
    public void onClickItemSubView(View clickView, PeopleNearbyListAdapter.MyViewHolder viewHolder, PeopleNearbyBean peopleNearby) {
        PersonDetailsActivity.startActivity(new StrangerBean(peopleNearby));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these cleared, isEnableLoad stays false until a new view is created and made
        // visible. loaded is not reset, so after a first successful load a recreated view does not
        // load again on its own.
        alreadyInit = false;
        isVisibleToUser = false;
    }

    private void initView() {
        //底部菜单
        ThrottleClickUtil.setThrottleClickListener(binding.layoutMore, view -> SimpleDialogs.showBottomSheetDialog4PeopleNearbyMore(getContext_2(), delFlag, this::onMoreMenuClick));
        AppCompatActivity context = getContext_2();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.listPeopleNearby.setLayoutManager(layoutManager);
        binding.listPeopleNearby.setItemAnimator(new DefaultItemAnimator());
        adapter = new PeopleNearbyListAdapter(context, list, this);
        binding.listPeopleNearby.setAdapter(adapter);

        // A manual pull reloads with the current filter even after `loaded` is true, because it
        // skips isEnableLoad.
        binding.layoutRefresh4PeopleNearby.setOnRefreshListener(() -> {
            loadData(queryType);
        });
    }


    /**
     * The spinner starts at once and is stopped on every exit path: location failure, location
     * cancel, and the last lambda given to U.access.
     */
    private void loadData(String queryType) {
        LogUtil.vFormat("loadData(String %s)", queryType);
        // The filter is kept so that later refreshes and lifecycle loads reuse the last one chosen
        // from the menu.
        this.queryType = queryType;
        binding.layoutRefresh4PeopleNearby.setRefreshing(true);
        PeopleNearbyManager.getLocationInfo(new CallbackCancelable<Location>() {
            @Override
            public void onSuccess(Location location) {
                U.access(U.getApi().getNearbyPeopleList(new GetNearbyPeopleListParam(location.getLatitude(), location.getLongitude(), queryType)), bean -> {
                    // Set only on a successful response. A failed location lookup or request
                    // leaves automatic loading enabled for the next resume or visibility change.
                    loaded = true;
                    // The whole list is replaced, not appended to.
                    adapter.refresh(U.get(bean.getData()));
                    return null;
                }, null, null, () -> {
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
    }


    private void onMoreMenuClick(String type) {
        switch (type) {
            // The codes follow queryType's rule: null means everyone, "1" means only female, "0"
            // means only male.
            case "ViewAll" -> loadData(null);
            case "OnlyFemale" -> loadData("1");
            case "OnlyMale" -> loadData("0");
            case "HideFromSearch" -> {
                // This flips the current flag, for example "0" becomes "1" to hide. delFlag itself
                // changes only after the server accepts, so a failed upload leaves the menu
                // showing the old state.
                String s = "1".equals(delFlag) ? "0" : "1";
                Location lastLocation = PeopleNearbyManager.getLastLocation();

                // If no location has been recorded yet, the coordinates are sent as null and only
                // the hide flag carries a value.
                U.access(U.getApi().uploadPeopleNearbyInfo(new MineLocationInfo(null, null, lastLocation == null ? null : lastLocation.getLatitude(), lastLocation == null ? null : lastLocation.getLongitude(), s)), bean -> {
                    this.delFlag = s;
                    U.toast("设置成功");
                    return null;
                });
            }
        }
    }


}
