/*
 * Requests runtime permissions behind an explanatory dialog. The shorter overloads pass null for
 * button texts they lack and empty lambdas for handlers they lack, ending at the full overload.
 * That overload calls onOk at once when PermissionUtils.checkPermission accepts the permissions.
 * Otherwise it shows a CommonDialog: confirming starts the request through PermissionUtils, and
 * cancelling dismisses the dialog and calls onCancel.
 */
package com.alrelix.xxwsim.manager

import com.alrelix.xxwsim.bean.CallbackSFValue
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.app.U
import kotlin.jvm.JvmStatic

object PermissionManager {

  /**
   * This is the shortest form, with default button texts and nothing done on denial or cancel.
   */
  @JvmStatic
  fun getPermissionWithHint(
    noPermissionHintTitle: String,
    hintContent: String?,
    onOk: () -> Unit,
    vararg permissions: String
  ) {
    getPermissionWithHint(noPermissionHintTitle, hintContent, null, null, onOk, {}, *permissions)
  }

  @JvmStatic
  fun getPermissionWithHint(
    noPermissionHintTitle: String,
    hintContent: String?,
    onOk: () -> Unit,
    onDenied: () -> Unit,
    vararg permissions: String
  ) {
    getPermissionWithHint(noPermissionHintTitle, hintContent, null, null, onOk, onDenied, *permissions)
  }

  /**
   * Only the confirm text is customised; null goes to setCancelText.
   */
  @JvmStatic
  fun getPermissionWithHint(
    noPermissionHintTitle: String,
    hintContent: String?,
    confirmText: String,
    onOk: () -> Unit,
    onDenied: () -> Unit,
    vararg permissions: String
  ) {
    getPermissionWithHint(noPermissionHintTitle, hintContent, confirmText, null, onOk, onDenied, *permissions)
  }

  @JvmStatic
  fun getPermissionWithHint(
    noPermissionHintTitle: String,
    hintContent: String?,
    confirmText: String?,
    cancelText: String?,
    onOk: () -> Unit,
    onDenied: () -> Unit,
    vararg permissions: String
  ) {
    getPermissionWithHint(noPermissionHintTitle, hintContent, confirmText, cancelText, onOk, onDenied, {}, *permissions)
  }

  @JvmStatic
  fun getPermissionWithHint(
    noPermissionHintTitle: String,
    hintContent: String?,
    confirmText: String?,
    cancelText: String?,
    onOk: () -> Unit,
    onDenied: () -> Unit,
    onCancel: () -> Unit,
    vararg permissions: String
  ) {
    //如果有权限，直接成功回调onOk
    if (PermissionUtils.checkPermission(*permissions)) {
      onOk.invoke()
      return
    }

    // Without a current activity the call returns quietly, and none of onOk, onDenied or onCancel
    // runs.
    val activity = U.activity ?: return
    //当前没有权限
    CommonDialog.init(noPermissionHintTitle, hintContent, {
      val dlg = it
      // The dialog is dismissed on success, denial or cancel.
      PermissionUtils.getPermissionV2(activity, object : CallbackSFValue<Void?, String?> {
        override fun onSuccess(success: Void?) {
          onOk.invoke()
          dlg.dismiss()
        }

        override fun onFailure(failMsg: String?) {
          onDenied.invoke()
          dlg.dismiss()
          // After onDenied runs, a non-null failure message is also shown as a toast.
          failMsg?.let { U.toast(it) }
        }
      }, *permissions)
    }).setBtnCancelClickListener {
      // Cancel dismisses the dialog first and then calls onCancel, and no permission request is
      // made.
      it.dismiss()
      onCancel.invoke()
    }.setConfirmText(confirmText).setCancelText(cancelText).show()
  }
}
