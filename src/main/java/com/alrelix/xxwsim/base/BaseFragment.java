/*
 * Base fragment that sends page jumps and toasts through the host activity returned by
 * getActivity(). Each method first checks that activity for null, so a call made before attach or
 * after detach logs an error and returns instead of throwing.
 */
package com.alrelix.xxwsim.base;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.ToastUtils;

/**
 * 所有 Fragment 的基类
 * Page jumps and toasts go through the host activity; when the fragment is not attached they do
 * nothing.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主 Activity，未关联或不是 AppCompatActivity 时为 null
     */
    protected AppCompatActivity getContext_2() {
        // getActivity() is null while the fragment is detached, and instanceof is false for null,
        // so that case also ends in return null.
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return (AppCompatActivity) activity;
        }
        return null;
    }

    public void jumpActivity(Class<?> cls) {
        Context context = getActivity();
        if (context == null) {
            LogUtil.e("jumpActivity: fragment is not attached");
            return;
        }
        // Fragment.startActivity needs the fragment to be attached, which the null check above has
        // just confirmed.
        startActivity(new Intent(context, cls));
    }

    /**
     * 跳转到聊天类页面，目标页面通过 "id" 和 "name" 取得会话对象
     */
    public void jumpActivity(Class<?> cls, String id, String name) {
        Context context = getActivity();
        if (context == null) {
            LogUtil.e("jumpActivity: fragment is not attached");
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    public void showMsg(CharSequence msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.e("showMsg(" + msg + "): fragment is not attached");
            return;
        }
        // The activity is held in a local, so the toast keeps its context even if the fragment
        // detaches before the posted runnable runs. runOnUiThread runs the runnable at once when
        // the call is already on the main thread.
        activity.runOnUiThread(() -> ToastUtils.show(activity, msg));
    }
}
