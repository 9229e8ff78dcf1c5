/*
 * Edits the remark shown for one friend. The friend id comes from the launching intent and is
 * resolved to a slot in DataCacheUtil's conversation list, and that slot's friend supplies the
 * prefilled remark. Tapping save sends the trimmed text through U.getApi().setRemark on the IO
 * executor. A response with code 200 writes the remark into the cached friend and the friend
 * table, shows the server message and closes the screen. Any other code goes to
 * HttpHandler.otherCodeHandle and leaves the screen open.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.databinding.ActivitySetFriendRemarkBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Lambda4
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SetFriendRemarkActivity : BaseActivity() {
    lateinit var binding: ActivitySetFriendRemarkBinding
    var fid: String = ""
    var fName: String = ""
    /**
     * Index of the friend's entry in the cached conversation list, or -1 when the cache has none.
     * The remark is prefilled only when this is not -1.
     */
    var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_set_friend_remark)
        initView()
    }

    private fun initView() {
        // Both extras must be present, because the non-null assertions throw if either is missing.
        // Callers have to put userId and userName in the intent.
        fid = intent.getStringExtra("userId")!!
        fName = intent.getStringExtra("userName")!!
        LogUtil.e("fid=${fid}")
        position = DataCacheUtil.getInstance().getFriend(fid)

        binding.linBack.setOnClickListener {
            finish()
        }
        binding.tvSave.setOnClickListener {
            if (binding.edRemark.text.toString().trim() != null) {
                setData(binding.edRemark.text.toString().trim())
            }
        }
        if (position != -1) {
            // Prefills only when the cached remark is non-null and non-empty, and leaves the field
            // untouched otherwise.
            if (DataCacheUtil.getInstance().getConversationBeanList()
                    .get(position).getFriend().getBz() != null
                && DataCacheUtil.getInstance().getConversationBeanList()
                    .get(position).getFriend().getBz().length > 0
            ) {
                binding.edRemark.setText(
                    DataCacheUtil.getInstance().getConversationBeanList()
                        .get(position).getFriend().getBz()
                )
            }
        }
    }

    private fun setData(bz: String) {
        U.getApi().setRemark(
            MyApplication.userBean.getUserId().toString(),
            bz,
            fid
        )
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen(subscribe3Lambda4())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                try {
                    val beanResp = it as BaseBean<*>
                    if (beanResp.getCode() == null || beanResp.getCode() != 200) {
                        HttpHandler.otherCodeHandle(beanResp)
                    } else {
                        LogUtil.e("修改备注=${beanResp}")
                        // The index is looked up again instead of reusing position, so it matches
                        // the cached list at response time. A -1 skips the cache and database
                        // update, but the message is still shown and the screen still finishes.
                        val friendPosition = DataCacheUtil.getInstance().getFriend(fid)
                        if (friendPosition != -1) {
                            val conversationBean =
                                DataCacheUtil.getInstance().getConversationBeanList()
                                    .get(friendPosition)
                            conversationBean.getFriend().setBz(bz)
                            // Persisting the same friend object that was just changed keeps the
                            // stored row in step with the cache.
                            UserDaoDataBase.getInstance(context)
                                .getFriendDao().updateData(conversationBean.getFriend())
                        }
                        showLongMsg(beanResp.getMsg())
                        finish()
                    }
                    // Runs after both successful and non-200 responses.
                    LogUtil.e("修改备注====${beanResp.getMsg()}")
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            }, Consumer {
                try {
                    // Receives errors that retryWhen passes on. Exceptions thrown by the handler
                    // are caught and logged so they do not escape the subscriber.
                    HttpHandler.onError(it)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }
}
