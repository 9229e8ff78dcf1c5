/*
 * Shows a bottom sheet with a group member's avatar and name, with Remove and Cancel actions.
 * Constructing the object builds and shows a separate BottomSheetDialog right away. The outer
 * Dialog this class extends is not shown by this code.
 */
package com.alrelix.xxwsim.ui.activity.group.member.all.internal

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.bean.GroupMemberBean
import com.alrelix.xxwsim.util.android.ImageViewUtils
import com.alrelix.xxwsim.util.app.U

class ManageGroupMemberDialog(
    private val context: Context,
    private val data: GroupMemberBean,
    val removeListener: View.OnClickListener
) : Dialog(context) {

    init {
        init()
    }

    /**
     * Runs from the constructor, so a caller only needs to create the object. Calling it again
     * would open a second sheet.
     */
    fun init() {
        val dialog = BottomSheetDialog(context)
        val bottomSheet = LayoutInflater.from(context)
            .inflate(R.layout.dialog_manage_group_member, dialog.findViewById(android.R.id.content), false)
        dialog.setContentView(bottomSheet)

        val imgAvatar = bottomSheet.findViewById<ImageView>(R.id.imgAvatar)
        ImageViewUtils.setAvatar(context, imgAvatar, data)
        bottomSheet.findViewById<TextView>(R.id.txtName).text = U.get(data.name)
        bottomSheet.findViewById<View>(R.id.layoutRemove).setOnClickListener {
            // The sheet is dismissed before the caller's remove handler runs, so the handler sees
            // it already closed.
            dialog.dismiss()
            removeListener.onClick(it)
        }
        bottomSheet.findViewById<View>(R.id.layoutCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
