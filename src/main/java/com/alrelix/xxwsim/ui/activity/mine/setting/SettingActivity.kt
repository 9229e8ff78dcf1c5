/*
 * Builds the settings screen, which wires switches and rows for notification sound and vibration,
 * call reminder sound and vibration, teenage mode, system permission pages and the secrecy folder
 * entry. It keeps what they show in step with SettingManager's saved SettingBean and the system
 * notification channel. The switches consume their own touches; on ACTION_UP each handler checks
 * the ringer mode and notification permissions, may send the user to a system page instead, and
 * otherwise saves the setting and toggles the switch with performClick. onResume and
 * onWindowFocusChanged re-read the state so the switches match changes made outside the app, and
 * the companion's syncOutsideSetting copies the channel's sound and vibration into the saved
 * settings.
 */
package com.alrelix.xxwsim.ui.activity.mine.setting

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.CallbackSimple
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.SettingBean
import com.alrelix.xxwsim.databinding.ActivitySettingBinding
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.manager.SettingManager.save
import com.alrelix.xxwsim.manager.SettingManager.setting
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.push.honor.PushApi4Honor
import com.alrelix.xxwsim.push.huawei.PushApi4Huawei
import com.alrelix.xxwsim.push.vivo.PushApi4Vivo
import com.alrelix.xxwsim.push.xiaomi.PushApi4Xiaomi
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.VibratorUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.android.optimize.ThrottleClickUtil
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

class SettingActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener {
    lateinit var binding: ActivitySettingBinding
    /**
     * Nullable because getSystemService is cast with as?-style nullability; every ringer check
     * uses ?., so a null manager makes isNoVoiceMode and isSilentMode false and never blocks a
     * switch.
     */
    private var audioManager: AudioManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        initView()
        // Registered here and unregistered in onDestroy, so onEvent only runs while this activity
        // exists.
        EventBus.getDefault().register(this)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }


    /**
     * Runs again each time the user comes back from a system page opened by this screen, so the
     * master switch, the overlay switch and the folder row show the current system and UKey state.
     */
    override fun onResume() {
        super.onResume()
        val enableNotification = SettingManager.isNewMsgNotifyEnable()
        binding.switch4Notification.isChecked = enableNotification
        // Dims the sound and vibration switches when notifications are off; they stay touchable.
        setVoiceAndVibrateEnable(enableNotification)
        // Pulls the channel's sound and vibration into SettingBean before onWindowFocusChanged
        // reads them to set the switches.
        syncOutsideSetting()
        binding.layoutSecrecyFolderSetting.visibility =
            if (UKeyManager.isUKeyEnabled()) VISIBLE else GONE
        binding.switch4OverlayPermission.isChecked =
            PermissionUtils.hasOverlayPermission(this@SettingActivity)
    }

    /**
     * Recomputed on every focus gain rather than only in onResume, so the switches also update
     * after a dialog closes or a system settings panel hands focus back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val pushChannel = SettingManager.getPushChannel()
            val isNoVoiceMode =
                isNoVoiceMode()
            // With a channel, sound counts as on only if the channel has a sound, the ringer is in
            // normal mode and the importance is at least IMPORTANCE_DEFAULT; for example, a
            // channel with a sound but LOW importance shows the switch off.
            binding.switchVoice.isChecked =
                if (pushChannel != null) {
                    pushChannel.sound != null && !isNoVoiceMode && pushChannel.importance >= NotificationManager.IMPORTANCE_DEFAULT
                } else {
                    // Without a channel, sound counts as on when a sound URI is saved and the
                    // ringer is in normal mode.
                    U.notEmpty(setting.soundUri) && !isNoVoiceMode
                }
            binding.switchReminderVoice.isChecked =
                setting.isCallRingtoneEnable && !isNoVoiceMode

            val isSilentMode =
                isSilentMode()
            // Vibration differs from sound here: only silent mode turns it off, because vibrate
            // mode still vibrates.
            binding.switchVibration.isChecked =
                if (pushChannel != null) {
                    pushChannel.shouldVibrate() && !isSilentMode && pushChannel.importance >= NotificationManager.IMPORTANCE_DEFAULT
                } else {
                    setting.isVibration && !isSilentMode
                }
            binding.switchReminderVibration.isChecked =
                setting.isCallVibrationEnable && !isSilentMode
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutSafeSetting -> {
                U.start(SafeSettingActivity::class.java)
            }
        }
    }

    private fun initView() {
        // Sends the layoutSafeSetting click to onClick above; the other rows use lambdas.
        ActivityUtils.findViewSetOnClickListener(
            this,
            R.id.layoutSafeSetting
        )
        binding.layoutSecrecyFolderSetting.setOnClickListener {
            U.start(
                SecrecyFolderSettingActivity::class.java
            )
        }
        binding.sysPermission.setOnClickListener {
            PageUtils.gotoCurrentAppInfoPage(this)
        }
        val isAndroid30AndUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        // The all-files access page exists only from Android 11 (API 30), so the row is hidden
        // below it and gets no listener.
        binding.specialSysPermission.visibility =
            if (isAndroid30AndUp)
                VISIBLE
            else
                GONE
        if (isAndroid30AndUp) {
            binding.specialSysPermission.setOnClickListener {
                PermissionUtils.gotoManagerAllFileAccessPage(this)
            }
        }
        binding.linBack.setOnClickListener { finish() }
        // The touch is always consumed, so the switch never toggles itself; setTeenageMode and the
        // password dialog set isChecked only after a correct password. Releasing outside
        // U.inScope(event, v) does nothing.
        binding.switchForTeenageMode.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && U.inScope(event, v)) {
                setTeenageMode()
            }
            return@setOnTouchListener true
        }
        binding.switchForTeenageMode.isChecked = SettingManager.isTeenageModeOn()
        initView4Notify()
        initView4Reminder()
    }

    private fun initView4Reminder() {
        // Always consumed; the switch flips only through performClick after the checks pass and
        // the new value is saved, so a blocked change leaves it as it was.
        binding.switchReminderVoice.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The switch has not toggled yet, so the wanted state is the opposite of what it
                // shows.
                val wantEnable = !binding.switchReminderVoice.isChecked
                if (voiceOrVibrateSwitchClickCommonBaseHandled(wantEnable, true)) {
                    return@setOnTouchListener true
                }

                setting.isCallRingtoneEnable = wantEnable
                saveConfig(setting)
                // CompoundButton.performClick toggles the checked state, making the switch show
                // the value just saved.
                binding.switchReminderVoice.performClick()
            }
            return@setOnTouchListener true
        }
        binding.switchReminderVibration.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val wantEnable = !binding.switchReminderVibration.isChecked
                if (voiceOrVibrateSwitchClickCommonBaseHandled(wantEnable, false)) {
                    return@setOnTouchListener true
                }

                setting.isCallVibrationEnable = wantEnable
                saveConfig(setting)
                binding.switchReminderVibration.performClick()
            }
            return@setOnTouchListener true
        }

        // For any push type other than PushApi4Huawei, only the title text is set and the three
        // permission rows keep their layout visibility.
        if (U.push !is PushApi4Huawei) {
            binding.txtVideoCallTitle.text = "音视频通话"
            return
        }
        binding.layoutOverlayPermission.visibility = VISIBLE
        binding.layoutBackstagePopup.visibility = VISIBLE
        binding.layoutAssociateLaunch.visibility = VISIBLE
        // Consumes the touch and opens a guide dialog instead of toggling; the real state is read
        // back in onResume through hasOverlayPermission.
        binding.switch4OverlayPermission.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                CommonDialog.init(
                    "悬浮窗权限管理",
                    "　　该权限是后台弹窗的限制之一。开启需要前往悬浮窗权限管理页，找到并点击${getString(R.string.app_name)}。\n" +
                            "　　（后台提醒机制需要拥有悬浮窗、后台弹窗、关联启动权限，才能保障不受系统限制策略的影响）"
                ) {
                    PageUtils.gotoOverlayPermissionManagePage(this, false)
                }.setConfirmText("前往")
                    .show()
            }
            return@setOnTouchListener true
        }
        binding.layoutBackstagePopup.setOnClickListener {
            CommonDialog
                .init(
                    "后台弹窗权限管理",
                    "　　该权限是后台弹窗的限制之二。开启需要前往前往应用信息页，请在该页点击 权限或其他权限→后台弹窗 进行管理。\n"
                            + "　　（后台提醒机制需要拥有悬浮窗、后台弹窗、关联启动权限，才能保障不受系统限制策略的影响）"
                ) {
                    PageUtils.gotoCurrentAppInfoPage()
                }
                .setConfirmText("前往")
                .show()
        }
        binding.layoutAssociateLaunch.setOnClickListener {
            CommonDialog
                .init(
                    "关联启动权限管理",
                    "　　该权限是后台提醒在应用未启动时的限制原因，生效可能需要等待1~2分钟。开启需要前往“设置”，请在该页点击 应用和服务→应用启动管理，找到" +
                            "${getString(R.string.app_name)} 关闭或者先开后关“自动管理”后，可单独控制关联启动开关。\n"
                            + "　　（后台提醒机制需要拥有悬浮窗、后台弹窗、关联启动权限，才能保障不受系统限制策略的影响）"
                )
                { PageUtils.gotoSettings(this) }
                .setConfirmText("前往")
                .show()
        }
    }

    private fun initView4Notify() {
        // The same object as the imported SettingManager.setting, captured by the listeners below.
        val setting = SettingManager.setting
        binding.switch4Notification.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val wantEnable = !binding.switch4Notification.isChecked
                if (!wantEnable) {
                    // Turning off goes through the push implementation only; no permission checks
                    // are needed to disable.
                    U.push.turnOffNotification(this)
                } else {
                    if (U.push is PushApi4Vivo) {
                        // For PushApi4Vivo, turnOnNotification is given a callback that re-enables
                        // auto-init; the other types get null.
                        U.push.turnOnNotification(context) {
                            U.push.setAutoInitEnabled(context, true)
                        }
                    } else {
                        U.push.turnOnNotification(this, null)
                    }
                    // Its result is ignored here; it may ask for notification permission or send
                    // the user to the channel page, and the master switch is still saved below.
                    openNotifySwitchAndOpenNotifyChannelSwitch()
                }
                setting.newMsgNotification = wantEnable
                saveConfig(setting)
                // The switch shows what isNewMsgNotifyEnable reports after saving rather than
                // wantEnable, and the sound and vibration switches are dimmed to match.
                val enableNotification = SettingManager.isNewMsgNotifyEnable()
                binding.switch4Notification.isChecked = enableNotification
                setVoiceAndVibrateEnable(enableNotification)
            }
            return@setOnTouchListener true
        }
        // When the push type offers no voice and vibration management, the row is hidden instead
        // of wired.
        if (U.push.showNotifyVoiceAndVibrateManage()) {
            ThrottleClickUtil.setThrottleClickListener(binding.layoutVoiceAndVibrationManage) {
                hintAndGotoOutsideOfApp(U.push.checkNotifyVoiceAndVibrateManageHint, "前往检查") {
                    SettingManager.gotoAppNotifyManagePage(this)
                }
            }
        } else {
            binding.layoutVoiceAndVibrationManage.visibility = GONE
        }
        binding.switchVoice.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val wantEnable = !binding.switchVoice.isChecked
                // When the helper returns true the user has been warned or sent to a system page,
                // and nothing is saved.
                if (notifyVoiceOrVibrateSwitchClickCommonHandled(wantEnable, true)) {
                    return@setOnTouchListener true
                }

                // Turning sound on stores the default notification ringtone URI; turning it off
                // stores null.
                val soundUriStr =
                    if (wantEnable) getDefaultNotifyRingtone()?.toString() else null
                saveSoundSetting(wantEnable, soundUriStr)
                // Called after saving so the channel is rebuilt from the new sound or vibration
                // values.
                SettingManager.updateNotificationChannel(this)
                binding.switchVoice.performClick()
            }
            return@setOnTouchListener true
        }
        binding.switchVibration.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val wantEnable = !binding.switchVibration.isChecked
                if (notifyVoiceOrVibrateSwitchClickCommonHandled(wantEnable, false)) {
                    return@setOnTouchListener true
                }

                setting.isVibration = wantEnable
                saveConfig(setting)
                SettingManager.updateNotificationChannel(this)
                binding.switchVibration.performClick()
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Returns true when the click is fully handled and the caller must not save. On enable it
     * checks in order the ringer mode, app permission and channel, then the master switch,
     * stopping at the first failure. After that, whenever getPushChannel returns non-null it sends
     * the user to the channel settings and returns true, so the caller's save path runs only when
     * no channel is returned.
     */
    private fun notifyVoiceOrVibrateSwitchClickCommonHandled(
        wantEnable: Boolean, handleVoice: Boolean
    ): Boolean {
        if (wantEnable) {
            if (voiceOrVibrateSwitchClickCommonBaseHandled(
                    true,
                    handleVoice
                )
            ) {
                return true
            }

            if (openNotifySwitchAndOpenNotifyChannelSwitch()) {
                return true
            }

            if (!SettingManager.isNewMsgNotifyEnable()) {
                U.toast("请先开启 新消息通知 总开关")
                return true
            }
        }
        // wantEnable is passed as checkImportance, so the low-importance warning only appears when
        // enabling.
        if (whileExistGotoNewMsgNotifyChannelSettingPage(wantEnable, handleVoice)) {
            return true
        }
        return false
    }

    /**
     * Only blocks enabling: silent mode blocks both voice and vibration, while vibrate mode blocks
     * only voice. Disabling always returns false.
     */
    private fun voiceOrVibrateSwitchClickCommonBaseHandled(
        wantEnable: Boolean, handleVoice: Boolean
    ): Boolean {
        if (wantEnable) {
            if (audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                val text = String.format("请关闭%s", U.push.silentModeName)
                U.toast(text)
                return true
            }
            if (handleVoice) {
                if (audioManager?.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    val text = String.format("请关闭%s", U.push.vibrateModeName)
                    U.toast(text)
                    return true
                }
            }
        }
        return false
    }

    private fun setVoiceAndVibrateEnable(enable: Boolean) {
        // 1.0 when notifications are on and 0.2 when off; isChecked and listeners are left alone.
        val alpha = if (enable) 1.0f else 0.2f
        binding.switchVoice.alpha = alpha
        binding.switchVibration.alpha = alpha
    }

    @SuppressLint("MissingPermission")
    private fun isNoVoiceMode(): Boolean {
        val ringerMode = audioManager?.ringerMode
        // Normal ringer mode is the only state counted as having sound; a null manager gives null,
        // which matches neither constant.
        return ringerMode == AudioManager.RINGER_MODE_VIBRATE
                || ringerMode == AudioManager.RINGER_MODE_SILENT
    }

    private fun isSilentMode(): Boolean {
        return audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT
    }

    /**
     * Returns true when the user had to be sent elsewhere: app notifications off triggers a
     * permission request, and only its failure sends the user to the app's notification page; a
     * disabled new-message channel sends them to the channel page. Returns false only when both
     * are already on.
     */
    private fun openNotifySwitchAndOpenNotifyChannelSwitch(): Boolean {
        if (!SettingManager.isAppNotifyEnable()) {
            SettingManager.requestAppNotifyPermission(object : Callback<Void> {
                override fun onSuccess(data: Void?) {}
                override fun onFailure() {
                    hintAndGotoOutsideOfApp("请开启 艾米聊通知 开关", "前往开启") {
                        SettingManager.gotoAppNotifyManagePage(this@SettingActivity)
                    }
                }
            })
            return true
        }

        if (!SettingManager.isNewMsgNotifyChannelEnable()) {
            hintAndGotoOutsideOfApp(U.push.openNewMsgNotifyChannelHint, "前往开启") {
                SettingManager.gotoNewMsgNotifyChannelManagePage(this@SettingActivity)
            }
            return true
        }
        return false
    }

    /**
     * When no channel is returned it does nothing and returns false. With a channel it returns
     * true whatever it does: if checkImportance is set and the importance is below
     * IMPORTANCE_DEFAULT, it points the user to a page picked by push type; otherwise it shows the
     * sound or vibration hint and opens the channel settings page.
     */
    private fun whileExistGotoNewMsgNotifyChannelSettingPage(
        checkImportance: Boolean,
        handleVoice: Boolean
    ): Boolean {
        val pushChannel = SettingManager.getPushChannel()
        if (pushChannel != null) {
            if (checkImportance && pushChannel.importance < NotificationManager.IMPORTANCE_DEFAULT) {
                hintAndGotoOutsideOfApp(U.push.importanceToLowHint, "前往关闭") {
                    if (U.push is PushApi4Huawei || U.push is PushApi4Honor) {
                        PageUtils.gotoCurrentAppInfoPage(this@SettingActivity)
                    } else if (U.push is PushApi4Xiaomi) {
                        SettingManager.gotoNewMsgNotifyChannelManagePage(this@SettingActivity)
                    } else {
                        SettingManager.gotoAppNotifyManagePage(this@SettingActivity)
                    }
                }
                return true
            }
            val text =
                if (handleVoice)
                    U.push.gotoSetNotifyVoiceHint
                else
                    U.push.gotoSetNotifyVibrateHint
            hintAndGotoOutsideOfApp(text, "前往设置") {
                SettingManager.gotoNewMsgNotifyChannelManagePage(this@SettingActivity)
            }
            return true
        }
        return false
    }

    /**
     * For PushApi4Huawei the callback waits for the dialog's confirm button, unless both texts are
     * empty, when it runs at once. For every other type the hint goes to U.toastLong and the
     * callback runs immediately, without confirmation.
     */
    private fun hintAndGotoOutsideOfApp(
        hintText: String?,
        confirmBtnText: String?,
        continueCallback: CallbackSimple?
    ) {
        if (U.push is PushApi4Huawei) {
            if (U.notEmpty(hintText) || U.notEmpty(confirmBtnText)) {
                CommonDialog.init("操作指引", hintText) {
                    continueCallback?.run()
                }.setConfirmText(confirmBtnText).show()
            } else {
                continueCallback?.run()
            }
        } else {
            if (U.notEmpty(hintText)) {
                U.toastLong(hintText)
            }
            continueCallback?.run()
        }
    }

    /**
     * Both turning on and turning off go through the password dialog; turning on first needs a
     * confirmation dialog.
     */
    private fun setTeenageMode() {
        if (SettingManager.isTeenageModeOn()) {
            showInputTeenageModePasswordDialog();
        } else {
            CommonDialog.show(
                "青少年模式",
                "青少年模式下，将开启时间管控，晚上10点至次日早上8点无法使用APP，确定开启吗？"
            ) {
                showInputTeenageModePasswordDialog()
            }
        }
    }

    /**
     * The callback returns false on an empty entry or wrong password and true after a change.
     * Turning off clears the stored password when it matches, and turning on stores the entry as
     * the new password.
     */
    private fun showInputTeenageModePasswordDialog() {
        CommonInputDialog.show(
            "请输入青少年模式管理密码",
            if (U.DEBUG) "123456" else ""
        ) {
            val editStr = it.editStr
            if (U.isEmpty(editStr)) {
                U.toast("密码不可为空")
                return@show false
            }

            val setting = SettingManager.setting
            if (SettingManager.isTeenageModeOn()) {
                if (U.equals(editStr, setting.teenageModePassword)) {
                    setting.isTeenageMode = false
                    setting.setTeenageModePassword(null)
                    binding.switchForTeenageMode.isChecked = false
                    saveConfig(setting)
                    U.toast("关闭青少年模式")
                } else {
                    U.toast("密码错误")
                    return@show false
                }
            } else {
                setting.isTeenageMode = true
                setting.setTeenageModePassword(editStr)
                binding.switchForTeenageMode.isChecked = true
                saveConfig(setting)
                U.toast("开启青少年模式")
            }
            return@show true
        }
            .setInputType(
                InputType.TYPE_CLASS_TEXT
                        or InputType.TYPE_TEXT_VARIATION_PASSWORD
            )
            .setMaxLength(
                max(
                    18,
                    U.get(
                        SettingManager.setting.teenageModePassword
                    ).length
                )
            )
    }

    private fun saveConfig(data: SettingBean) {
        SettingManager.save(data)
    }

    /**
     * Posted on the main thread, so the views can be touched directly. Both position pairs, -1/-1
     * and -4/-4, rerun the same UKey check as onResume; any other pair is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: MessageStateBean) {
        LogUtil.v("收到state$state")
        when {
            state.friendPosition == -1 && state.messagePosition == -1 -> {
                binding.layoutSecrecyFolderSetting.visibility =
                    if (UKeyManager.isUKeyEnabled()) VISIBLE else GONE
            }

            state.friendPosition == -4 && state.messagePosition == -4 -> {
                binding.layoutSecrecyFolderSetting.visibility =
                    if (UKeyManager.isUKeyEnabled()) VISIBLE else GONE
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches onEvent while the activity is
        // being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /** Copies the system notification channel's sound and vibration state into the saved settings. */
        fun syncOutsideSetting() {
            // With a channel, the channel wins: a non-empty channel sound is saved as enabled when
            // it differs from soundUri or audio is off, and a missing sound saves audio off with a
            // null URI. Without a channel, enabled audio with no URI gets the default notification
            // ringtone.
            val pushChannel = SettingManager.getPushChannel()
            if (pushChannel != null) {
                val soundUriStr = pushChannel.sound?.toString()
                LogUtil.vFormat(
                    "pushChannel.sound: %s, setting.soundUri: %s",
                    soundUriStr,
                    setting.soundUri
                )
                if (U.notEmpty(soundUriStr)) {
                    if (soundUriStr != setting.soundUri || !setting.isAudio) {
                        saveSoundSetting(true, soundUriStr)
                    }
                } else {
                    saveSoundSetting(false, null)
                }
            } else if (setting.isAudio && U.isEmpty(setting.soundUri)) {
                val uri = getDefaultNotifyRingtone()
                saveSoundSetting(true, uri?.toString())
            }

            // With a channel, vibration follows shouldVibrate; without one it keeps the saved
            // value, so the check below saves only when the channel disagrees.
            val isVibration =
                if (pushChannel != null) {
                    pushChannel.shouldVibrate()
                } else {
                    setting.isVibration
                }
            if ((setting.isVibration != isVibration)) {
                setting.isVibration = isVibration
                save(setting)
            }
        }

        /**
         * Writes both sound fields together and clears VibratorUtil's ringtone by passing null
         * before saving.
         */
        private fun saveSoundSetting(enable: Boolean, soundUriStr: String?) {
            setting.isAudio = enable
            setting.soundUri = soundUriStr
            VibratorUtil.getInstance().setRingtone(null)
            save(setting)
        }

        /**
         * Returns the system's default notification sound URI from RingtoneManager, which may be
         * null.
         */
        private fun getDefaultNotifyRingtone(): Uri? {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
    }

}
