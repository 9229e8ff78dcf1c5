package com.alrelix.xxwsim.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager 的 Fragment 适配器
 * The list is kept by reference: the owner may add or remove fragments in it and then call
 * notifyDataSetChanged. Each fragment instance gets its own item id, so a fragment that moves to
 * another index is found again instead of being mixed up with the one cached for that index.
 * Fragments get setUserVisibleHint calls when they become the current page.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    /**
     * Item ids by fragment instance, handed out in order of first use.
     */
    private final Map<Fragment, Long> itemIdMap = new IdentityHashMap<>();

    private long nextItemId = 0;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = list.get(position);
        Long itemId = itemIdMap.get(fragment);
        if (itemId == null) {
            itemId = nextItemId++;
            itemIdMap.put(fragment, itemId);
        }
        return itemId;
    }

    /**
     * A fragment still in the list reports its current index; one that was taken out reports
     * POSITION_NONE, so the ViewPager drops its page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = list == null ? -1 : list.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
