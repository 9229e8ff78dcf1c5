/*
 * Settings screen for where the secrecy folder is saved. Tapping the location row reads the stored
 * in-app flag, resets it to null when the base directory is empty, and opens the save-location
 * guide with that value. The activity registers on the default EventBus in onCreate and
 * unregisters in onDestroy. While it is open, it receives MessageStateBean events on the main
 * thread and closes itself when a matching one arrives.
 */
package com.alrelix.xxwsim.ui.activity.mine.setting

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.databinding.ActivitySecrecyFolderSettingBinding
import com.alrelix.xxwsim.manager.SecrecyFolderManager
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.util.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecrecyFolderSettingActivity : BaseActivity() {

    lateinit var binding: ActivitySecrecyFolderSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_secrecy_folder_setting)
        initView()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageStateBean?) {
        LogUtil.v("收到state" + event)
        // A null event throws here. Only the pair (-1, -1) closes the screen. For example,
        // friendPosition -1 with messagePosition 3 keeps it open.
        if (event!!.friendPosition == -1 && event.messagePosition == -1) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        binding.layoutSelectSecrecyFolderLocation.setOnClickListener {
            // This is a var because it may be replaced with null below.
            var b = SettingManager.isSecrecyFolderSaveInApp()
            if (b != null) {
                val baseDir = SecrecyFolderManager.getBaseDir(this)
                if (AndroidFile.isEmpty(baseDir)) { // 目录为空时把 b 置空
                    b = null
                }
            }
            // Here b is null either when no choice was stored or when the stored directory is
            // empty, so the guide sees both cases the same way.
            SecrecyFolderManager.showSecrecyFolderSaveLocationSettingGuide(this, "保存位置设置", b, null)
        }
        binding.linBack.setOnClickListener {
            finish()
        }
    }
}
