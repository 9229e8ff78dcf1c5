/*
 * Resolves Android layout resource ids to the generated binding class for each data-bound layout,
 * and maps between layout tag strings and resource ids. getDataBinder first turns the resource id
 * into a small case number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag
 * against the expected tag string before it constructs the binding. getLayoutId runs the other way
 * through InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup. The constants, the
 * lookup entries, the switch cases and the tag strings form four parallel tables that must agree
 * for every layout.
 */
package com.alrelix.xxwsim;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrelix.xxwsim.databinding.ActivityAuditJoinGroupBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityBinDingUkeyBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityChangePwdactivityBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityChatDetailsBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityEditPinCodeBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityEditUserBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityForgetPwdBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityGroupDetailsBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityInitBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityInviteToJoinGroupsBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityLicenseBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityLoginBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityMainBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityMyQrCodeBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityNewGroupBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityPeopleNearbyBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityPersonDetailsBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityRealNameVerifyBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityRegisterBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityReportBindingImpl;
import com.alrelix.xxwsim.databinding.ActivitySafeSettingBindingImpl;
import com.alrelix.xxwsim.databinding.ActivitySecrecyFolderSettingBindingImpl;
import com.alrelix.xxwsim.databinding.ActivitySelectFriendBindingImpl;
import com.alrelix.xxwsim.databinding.ActivitySetFriendRemarkBindingImpl;
import com.alrelix.xxwsim.databinding.ActivitySettingBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityViewAllMemberBindingImpl;
import com.alrelix.xxwsim.databinding.ActivityWebBindingImpl;
import com.alrelix.xxwsim.databinding.DialogBottomSheetSelectAgeRangeBindingImpl;
import com.alrelix.xxwsim.databinding.DialogMoveFileBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentChatListBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentFriendListBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentMakeFriendsBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentPeopleNearbyBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentSecrecyFolderBindingImpl;
import com.alrelix.xxwsim.databinding.FragmentUserBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the library's DataBinderMapper. Each override answers one kind of query about the 35
 * data-bound layouts listed here, and no instance state is kept, since every table is static.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Case numbers run from 1 to 35 without gaps. None may be 0, because SparseIntArray.get returns
   * 0 for an absent key and getDataBinder treats 0 as an unknown layout. Beyond that, each value
   * only has to be unique within this class.
   */
  private static final int LAYOUT_ACTIVITYAUDITJOINGROUP = 1;

  private static final int LAYOUT_ACTIVITYBINDINGUKEY = 2;

  private static final int LAYOUT_ACTIVITYCHATDETAILS = 3;

  private static final int LAYOUT_ACTIVITYEDITPINCODE = 4;

  private static final int LAYOUT_ACTIVITYEDITUSER = 5;

  private static final int LAYOUT_ACTIVITYFORGETPWD = 6;

  private static final int LAYOUT_ACTIVITYGROUPDETAILS = 7;

  private static final int LAYOUT_ACTIVITYINIT = 8;

  private static final int LAYOUT_ACTIVITYINVITETOJOINGROUPS = 9;

  private static final int LAYOUT_ACTIVITYLICENSE = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMAIN = 12;

  private static final int LAYOUT_ACTIVITYMYQRCODE = 13;

  private static final int LAYOUT_ACTIVITYNEWGROUP = 14;

  private static final int LAYOUT_ACTIVITYPEOPLENEARBY = 15;

  private static final int LAYOUT_ACTIVITYPERSONDETAILS = 16;

  private static final int LAYOUT_ACTIVITYREALNAMEVERIFY = 17;

  private static final int LAYOUT_ACTIVITYREGISTER = 18;

  private static final int LAYOUT_ACTIVITYREPORT = 19;

  private static final int LAYOUT_ACTIVITYSAFESETTING = 20;

  private static final int LAYOUT_ACTIVITYSECRECYFOLDERSETTING = 21;

  private static final int LAYOUT_ACTIVITYSELECTFRIEND = 22;

  private static final int LAYOUT_ACTIVITYSETFRIENDREMARK = 23;

  private static final int LAYOUT_ACTIVITYSETTING = 24;

  private static final int LAYOUT_ACTIVITYVIEWALLMEMBER = 25;

  private static final int LAYOUT_ACTIVITYWEB = 26;

  /**
   * Dialog and fragment layouts share one numbering sequence with the activities, and the mapper
   * draws no distinction between kinds of layout.
   */
  private static final int LAYOUT_DIALOGBOTTOMSHEETSELECTAGERANGE = 27;

  private static final int LAYOUT_DIALOGMOVEFILE = 28;

  private static final int LAYOUT_FRAGMENTCHATLIST = 29;

  private static final int LAYOUT_FRAGMENTFRIENDLIST = 30;

  private static final int LAYOUT_FRAGMENTMAKEFRIENDS = 31;

  private static final int LAYOUT_FRAGMENTPEOPLENEARBY = 32;

  private static final int LAYOUT_FRAGMENTSECRECYFOLDER = 33;

  private static final int LAYOUT_FRAGMENTUSER = 34;

  /**
   * The change-password layout takes number 35 even though it sorts earlier by name. Numbering
   * order has no effect. A new layout needs a fresh positive number, here 36, plus matching
   * entries in the lookup, the switch and the tag table.
   */
  private static final int LAYOUT_ACTIVITYCHANGEPWDACTIVITY = 35;

  /**
   * Maps resource layout ids to the fixed 1..35 constants used as case labels below. The capacity
   * of 35 equals the number of entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Filled once, at class initialization. Every R.layout key here has a matching tag string in
    // InnerLayoutIdLookup and a case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audit_join_group, LAYOUT_ACTIVITYAUDITJOINGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bin_ding_ukey, LAYOUT_ACTIVITYBINDINGUKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_details, LAYOUT_ACTIVITYCHATDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_pin_code, LAYOUT_ACTIVITYEDITPINCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_user, LAYOUT_ACTIVITYEDITUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget_pwd, LAYOUT_ACTIVITYFORGETPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_details, LAYOUT_ACTIVITYGROUPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_init, LAYOUT_ACTIVITYINIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_to_join_groups, LAYOUT_ACTIVITYINVITETOJOINGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_license, LAYOUT_ACTIVITYLICENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_qr_code, LAYOUT_ACTIVITYMYQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_group, LAYOUT_ACTIVITYNEWGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_people_nearby, LAYOUT_ACTIVITYPEOPLENEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_person_details, LAYOUT_ACTIVITYPERSONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_real_name_verify, LAYOUT_ACTIVITYREALNAMEVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_safe_setting, LAYOUT_ACTIVITYSAFESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_secrecy_folder_setting, LAYOUT_ACTIVITYSECRECYFOLDERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_friend, LAYOUT_ACTIVITYSELECTFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_friend_remark, LAYOUT_ACTIVITYSETFRIENDREMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_all_member, LAYOUT_ACTIVITYVIEWALLMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_sheet_select_age_range, LAYOUT_DIALOGBOTTOMSHEETSELECTAGERANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_move_file, LAYOUT_DIALOGMOVEFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_list, LAYOUT_FRAGMENTCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_friend_list, LAYOUT_FRAGMENTFRIENDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_make_friends, LAYOUT_FRAGMENTMAKEFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_people_nearby, LAYOUT_FRAGMENTPEOPLENEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_secrecy_folder, LAYOUT_FRAGMENTSECRECYFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user, LAYOUT_FRAGMENTUSER);
    // Put last, matching its case number 35. SparseIntArray keeps its keys sorted, so insertion
    // order here does not matter.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_pwdactivity, LAYOUT_ACTIVITYCHANGEPWDACTIVITY);
  }

  /**
   * Returns a new binding for a single-root layout, or null when layoutId is not one of the 35
   * known layouts. For example, R.layout.activity_web maps to 26, the view's tag must equal
   * layout/activity_web_0, and an ActivityWebBindingImpl wrapping that view comes back. For a
   * known layout, a root with no tag raises RuntimeException, and a different tag raises
   * IllegalArgumentException naming the layout and the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table yields 0, the SparseIntArray default, which skips the whole
    // block and goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views inflated from any other layout never need
      // one here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests the tag with equals. A tag holding another layout's string, such as
      // layout/activity_main_0 on an activity_login view, fails the match and throws rather than
      // returning null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUDITJOINGROUP: {
          // With the literal on the left, String.equals does the comparison, and it returns false
          // for any tag object that is not a String.
          if ("layout/activity_audit_join_group_0".equals(tag)) {
            return new ActivityAuditJoinGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audit_join_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDINGUKEY: {
          if ("layout/activity_bin_ding_ukey_0".equals(tag)) {
            return new ActivityBinDingUkeyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bin_ding_ukey is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATDETAILS: {
          if ("layout/activity_chat_details_0".equals(tag)) {
            return new ActivityChatDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPINCODE: {
          if ("layout/activity_edit_pin_code_0".equals(tag)) {
            return new ActivityEditPinCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_pin_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITUSER: {
          if ("layout/activity_edit_user_0".equals(tag)) {
            return new ActivityEditUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPWD: {
          if ("layout/activity_forget_pwd_0".equals(tag)) {
            return new ActivityForgetPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPDETAILS: {
          if ("layout/activity_group_details_0".equals(tag)) {
            return new ActivityGroupDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINIT: {
          if ("layout/activity_init_0".equals(tag)) {
            return new ActivityInitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_init is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITETOJOINGROUPS: {
          if ("layout/activity_invite_to_join_groups_0".equals(tag)) {
            return new ActivityInviteToJoinGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_to_join_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLICENSE: {
          if ("layout/activity_license_0".equals(tag)) {
            return new ActivityLicenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_license is invalid. Received: " + tag);
        }
        // For example, a call with R.layout.activity_login gets 11 from the lookup and lands here.
        // It returns an ActivityLoginBindingImpl only if the view's tag is exactly
        // layout/activity_login_0.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYQRCODE: {
          if ("layout/activity_my_qr_code_0".equals(tag)) {
            return new ActivityMyQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWGROUP: {
          if ("layout/activity_new_group_0".equals(tag)) {
            return new ActivityNewGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPEOPLENEARBY: {
          if ("layout/activity_people_nearby_0".equals(tag)) {
            return new ActivityPeopleNearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_people_nearby is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONDETAILS: {
          if ("layout/activity_person_details_0".equals(tag)) {
            return new ActivityPersonDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREALNAMEVERIFY: {
          if ("layout/activity_real_name_verify_0".equals(tag)) {
            return new ActivityRealNameVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_real_name_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORT: {
          if ("layout/activity_report_0".equals(tag)) {
            return new ActivityReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAFESETTING: {
          if ("layout/activity_safe_setting_0".equals(tag)) {
            return new ActivitySafeSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_safe_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSECRECYFOLDERSETTING: {
          if ("layout/activity_secrecy_folder_setting_0".equals(tag)) {
            return new ActivitySecrecyFolderSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_secrecy_folder_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTFRIEND: {
          if ("layout/activity_select_friend_0".equals(tag)) {
            return new ActivitySelectFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETFRIENDREMARK: {
          if ("layout/activity_set_friend_remark_0".equals(tag)) {
            return new ActivitySetFriendRemarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_friend_remark is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWALLMEMBER: {
          if ("layout/activity_view_all_member_0".equals(tag)) {
            return new ActivityViewAllMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_all_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        // Dialog layouts go through the same check. The tag prefix is layout/ for every entry,
        // whatever kind of screen the layout belongs to.
        case  LAYOUT_DIALOGBOTTOMSHEETSELECTAGERANGE: {
          if ("layout/dialog_bottom_sheet_select_age_range_0".equals(tag)) {
            return new DialogBottomSheetSelectAgeRangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_sheet_select_age_range is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMOVEFILE: {
          if ("layout/dialog_move_file_0".equals(tag)) {
            return new DialogMoveFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_move_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATLIST: {
          if ("layout/fragment_chat_list_0".equals(tag)) {
            return new FragmentChatListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRIENDLIST: {
          if ("layout/fragment_friend_list_0".equals(tag)) {
            return new FragmentFriendListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_friend_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAKEFRIENDS: {
          if ("layout/fragment_make_friends_0".equals(tag)) {
            return new FragmentMakeFriendsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_make_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPEOPLENEARBY: {
          if ("layout/fragment_people_nearby_0".equals(tag)) {
            return new FragmentPeopleNearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_people_nearby is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSECRECYFOLDER: {
          if ("layout/fragment_secrecy_folder_0".equals(tag)) {
            return new FragmentSecrecyFolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_secrecy_folder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSER: {
          if ("layout/fragment_user_0".equals(tag)) {
            return new FragmentUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user is invalid. Received: " + tag);
        }
        // Last case, reached through number 35. The tag string and the binding class both keep the
        // pwdactivity spelling of the layout name, so changing only one side would make this check
        // throw.
        case  LAYOUT_ACTIVITYCHANGEPWDACTIVITY: {
          if ("layout/activity_change_pwdactivity_0".equals(tag)) {
            return new ActivityChangePwdactivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_pwdactivity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0. Every known layout either returns from its case or
    // throws, so it never arrives here.
    return null;
  }

  /**
   * Handles a binding spread over several root views. It returns null for a null or empty array
   * and for unknown ids. For a known id it still requires views[0] to carry a tag, throwing
   * RuntimeException otherwise.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, which would otherwise throw on a null reference or an empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is examined; the tags of the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch holds no cases, so after the tag check control falls through to return null for
      // every id.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag string into its R.layout id, returning 0 for null or for any string not in the
   * table. For example, layout/fragment_user_0 yields R.layout.fragment_user, while fragment_user
   * without the layout/ prefix and the _0 suffix yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null returns 0 at once without touching InnerLayoutIdLookup, so that table is not
    // initialized on this path.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test stops an unknown tag from throwing NullPointerException when the Integer is
    // unboxed to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable id's name. Only id 0 is registered, as _all, so every other id
   * returns null, which SparseArray.get gives for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a fresh one-element list holding a new instance of the base adapters
   * library's mapper. The capacity of 1 fits that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the id-to-name table in its own static nested class means it is built when
   * convertBrIdToString first reads it, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, and _all is the name convertBrIdToString returns for it.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-id table read only by getLayoutId. As a static nested class, it is initialized the
   * first time sKeys is accessed.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity matches the 35 layouts. Keys are the same tag strings compared in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Each key is the exact string that getDataBinder checks for the same layout, and each value
      // is a resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to a case number. Feeding a tag to
      // getLayoutId and passing the result to getDataBinder, with a view carrying that tag,
      // therefore reaches the right binding for every entry.
      sKeys.put("layout/activity_audit_join_group_0", R.layout.activity_audit_join_group);
      sKeys.put("layout/activity_bin_ding_ukey_0", R.layout.activity_bin_ding_ukey);
      sKeys.put("layout/activity_chat_details_0", R.layout.activity_chat_details);
      sKeys.put("layout/activity_edit_pin_code_0", R.layout.activity_edit_pin_code);
      sKeys.put("layout/activity_edit_user_0", R.layout.activity_edit_user);
      sKeys.put("layout/activity_forget_pwd_0", R.layout.activity_forget_pwd);
      sKeys.put("layout/activity_group_details_0", R.layout.activity_group_details);
      sKeys.put("layout/activity_init_0", R.layout.activity_init);
      sKeys.put("layout/activity_invite_to_join_groups_0", R.layout.activity_invite_to_join_groups);
      sKeys.put("layout/activity_license_0", R.layout.activity_license);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_my_qr_code_0", R.layout.activity_my_qr_code);
      sKeys.put("layout/activity_new_group_0", R.layout.activity_new_group);
      sKeys.put("layout/activity_people_nearby_0", R.layout.activity_people_nearby);
      sKeys.put("layout/activity_person_details_0", R.layout.activity_person_details);
      sKeys.put("layout/activity_real_name_verify_0", R.layout.activity_real_name_verify);
      sKeys.put("layout/activity_register_0", R.layout.activity_register);
      sKeys.put("layout/activity_report_0", R.layout.activity_report);
      sKeys.put("layout/activity_safe_setting_0", R.layout.activity_safe_setting);
      sKeys.put("layout/activity_secrecy_folder_setting_0", R.layout.activity_secrecy_folder_setting);
      sKeys.put("layout/activity_select_friend_0", R.layout.activity_select_friend);
      sKeys.put("layout/activity_set_friend_remark_0", R.layout.activity_set_friend_remark);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_view_all_member_0", R.layout.activity_view_all_member);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/dialog_bottom_sheet_select_age_range_0", R.layout.dialog_bottom_sheet_select_age_range);
      sKeys.put("layout/dialog_move_file_0", R.layout.dialog_move_file);
      sKeys.put("layout/fragment_chat_list_0", R.layout.fragment_chat_list);
      sKeys.put("layout/fragment_friend_list_0", R.layout.fragment_friend_list);
      sKeys.put("layout/fragment_make_friends_0", R.layout.fragment_make_friends);
      sKeys.put("layout/fragment_people_nearby_0", R.layout.fragment_people_nearby);
      sKeys.put("layout/fragment_secrecy_folder_0", R.layout.fragment_secrecy_folder);
      sKeys.put("layout/fragment_user_0", R.layout.fragment_user);
      // Insertion order has no effect on a HashMap, so a new tag can go anywhere in this block, as
      // long as its string matches the one in getDataBinder exactly.
      sKeys.put("layout/activity_change_pwdactivity_0", R.layout.activity_change_pwdactivity);
    }
  }
}
