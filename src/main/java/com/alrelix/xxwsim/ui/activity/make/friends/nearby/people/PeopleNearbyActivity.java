/*
 * Opens a people list in one of three modes: "nearby", "special" or "sincere". onCreate runs
 * initData before initView, so the mode and, for special and sincere, an age range index of 0 to 5
 * are read from the intent extras before they are used. initView then builds a
 * PeopleNearbyFragment from those values and a title picked from string resources, and places it
 * in the layout's fragment container.
 */
package com.alrelix.xxwsim.ui.activity.make.friends.nearby.people;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.base.BaseActivity;
import com.alrelix.xxwsim.databinding.ActivityPeopleNearbyBinding;
import com.alrelix.xxwsim.ui.fragment.make.friends.nearby.people.PeopleNearbyFragment;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;

public class PeopleNearbyActivity extends BaseActivity {

    private ActivityPeopleNearbyBinding binding;
    private String type;
    /**
     * Read from the extras only for special and sincere; in nearby mode it keeps the int default
     * of 0 when passed to the fragment.
     */
    private int ageRangeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_people_nearby);
        StatusBarAndNavigationUtils.setStatusBarTextMode(this, true);
        initData();
        initView();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            pageParamException();
            return;
        }
        // Defaults to "" so the switch never sees null; a missing or unknown type reaches the
        // default branch and pageParamException.
        type = extras.getString("type", "");
        switch (type) {
            case "nearby":
                break;
            case "special":
            case "sincere":
                ageRangeType = extras.getInt("ageRangeType", -1);
                // Accepts 0 to 5 inclusive; a missing extra gives -1 and is rejected, as is 6.
                if (ageRangeType < 0 || ageRangeType > 5) {
                    pageParamException();
                }
                break;
            default:
                pageParamException();
        }

    }

    private void initView() {
        String title = getTitleByType();
        PeopleNearbyFragment fragment = new PeopleNearbyFragment(type, true, title, this, ageRangeType);
        // replace rather than add, so the container holds just this one fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(binding.fragmentContainer.getId(), fragment).commit();
    }

    private String getTitleByType() {
        // An unrecognised type leaves the title as the empty string.
        String title = "";
        switch (type) {
            case "nearby":
                title = getString(R.string.peopleNearby);
                break;
            case "sincere":
                title = getString(R.string.sincerePerson);
                break;
            case "special":
                title = getString(R.string.specialSomeone);
                break;
        }
        return title;
    }

}
