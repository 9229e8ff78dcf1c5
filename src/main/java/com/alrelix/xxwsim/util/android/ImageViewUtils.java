/*
 * Loads avatar images into ImageViews with Glide and falls back to bundled drawables when there is
 * no image. The bean overloads pull the avatar string, and sex where there is one, and pass them
 * on to the string overloads. A null avatar or one of length 0 or 1 counts as absent: the view's
 * pending Glide request is cleared and a default drawable chosen by sex is shown. Otherwise
 * setAvatarByGlide loads the value with 4sp rounded corners and an error drawable. Group avatars
 * take the same path with their own default.
 */
package com.alrelix.xxwsim.util.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.bean.GroupsBean;

public class ImageViewUtils {

    /**
     * Returns null instead of throwing when there is no context; imgId must be a drawable resource
     * id.
     */
    public static Drawable getDrawable(final Context context,final int imgId){
        if(context==null) return null;
        return context.getDrawable(imgId);
    }

    /**
     * data must be non-null; its avatar and sex go to the sex-aware string overload.
     */
    public static void setAvatar(final Context context, final ImageView imgAvatar, final GroupMemberBean data){
        setAvatar(context,imgAvatar,data.getAvatar(),data.getSex());
    }

    /**
     * A friend wins over a group when both are set; with neither, the view is cleared and left
     * empty rather than given a default image.
     */
    public static void setAvatar(final Context context, final ImageView imgAvatar, final ConversationBean data){
        final FriendBean friendBean=data.getFriend();
        final GroupsBean groupsBean=data.getGroupsBean();
        if(friendBean!=null){
            setAvatar(context,imgAvatar,friendBean.getAvatar(),friendBean.getSex());
        }
        else if(groupsBean!=null){
            setGroupAvatar(context,imgAvatar,groupsBean.getAvatar());
        }
        else {
            // Clearing cancels any Glide load still running for this view, so a late result cannot
            // overwrite the emptied view.
            Glide.with(context).clear(imgAvatar);
            imgAvatar.setImageDrawable(null);
        }
    }

    public static void setGroupAvatar(final Context context, final ImageView imgAvatar, final String avatar){
        // Length 0 or 1 counts as missing, so "" or "x" shows icon_group_head at once with no
        // request made.
        if(avatar==null||avatar.length()<=1){
            // Clearing first stops a pending load from replacing the default once it finishes.
            Glide.with(context).clear(imgAvatar);
            imgAvatar.setImageResource(R.mipmap.icon_group_head);
            return;
        }
        // Loaded images get corners of 4sp converted to pixels, but the default group drawable set
        // above is shown without rounding.
        Glide.with(context).load(avatar)
                .apply(new RequestOptions().transform(new RoundedCorners(
                        DisplayUtils.spToPx(context,4.0F))))
                .error(R.mipmap.icon_group_head)
                .into(imgAvatar);
    }

    public static void setAvatar(final Context context, final ImageView imgAvatar,
                                 final String avatar,final String sex){
        // Same length rule as group avatars: a null or one-character value goes to the sex-based
        // default without touching Glide.
        if(avatar==null||avatar.length()<=1){
            Glide.with(context).clear(imgAvatar);
            setDefaultAvatar(imgAvatar,sex);
            return;
        }
        // The request manager is bound to the context passed in, which is also used below for the
        // sp-to-pixel conversion.
        final RequestManager requestManager=Glide.with(context);
        setAvatarByGlide(requestManager,context,imgAvatar,avatar);
    }

    public static void setAvatar(final Context context, final ImageView imgAvatar,
                                 final String imgFilePath){
        // Unlike the sex-aware overload, there is no length check and no sex-based default; a
        // failed load shows icon_head2_new.
        final RequestManager requestManager=Glide.with(context);
        setAvatarByGlide(requestManager,context,imgAvatar,imgFilePath);
    }

    public static void setAvatar(final Fragment fragment, final ImageView imgAvatar,
                                 final String avatar,final String sex){
        if(avatar==null||avatar.length()<=1){
            // Glide.with(fragment) ties the request to the fragment's lifecycle;
            // fragment.getContext() is only used for the corner radius.
            Glide.with(fragment).clear(imgAvatar);
            setDefaultAvatar(imgAvatar,sex);
            return;
        }
        final RequestManager requestManager=Glide.with(fragment);
        setAvatarByGlide(requestManager,fragment.getContext(),imgAvatar,avatar);
    }

    /**
     * Load step shared by the string overloads; Glide.load(String) accepts both a remote URL and a
     * local file path.
     */
    private static void setAvatarByGlide(final RequestManager requestManager, final Context context,
                                         final ImageView imgAvatar,
                                         final String urlOrPath){
        requestManager
                .load(urlOrPath)
                .apply(new RequestOptions().transform(new RoundedCorners(
                        DisplayUtils.spToPx(context,4.0F))))
                .error(R.mipmap.icon_head2_new)
                .into(imgAvatar);
    }

    private static void setDefaultAvatar(final ImageView imgAvatar,final String sex){
        // "0".equals(sex) keeps a null sex from throwing; "0" selects icon_head_men, "1"
        // icon_head_women, and any other value, null included, gets icon_head2_new, which is also
        // the load error image.
        if("0".equals(sex)){
            imgAvatar.setImageResource(R.mipmap.icon_head_men);
        }
        else if("1".equals(sex)){
            imgAvatar.setImageResource(R.mipmap.icon_head_women);
        }
        else {
            imgAvatar.setImageResource(R.mipmap.icon_head2_new);
        }
    }

}
