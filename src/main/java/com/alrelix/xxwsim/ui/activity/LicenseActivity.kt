/*
 * Lets the user install a license file onto a hardware key and shows the key's license state. When
 * the screen opens, a background task reads the license type and a configuration value from
 * JnaLibText and closes the screen if one character of that value is "0". The button checks
 * storage permission and opens a file picker. onActivityResult turns each picked Uri into a
 * directory and a file name and hands them to loadFile. loadFile expects a 40-byte record and
 * writes its signature and its start and end times to the key with JnaLibText, in that order.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.example.jindemo.JnaLibText
import com.example.jindemo.charReference
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.databinding.ActivityLicenseBinding
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.FileUrlUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringByteUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.app.U
import java.io.File

class LicenseActivity : BaseActivity() {
    /**
     * Set in onCreate before initView runs, because initView and the posted tasks read tvText and
     * btnClick through it.
     */
    lateinit var binding:ActivityLicenseBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=DataBindingUtil.setContentView(this,R.layout.activity_license)
        setWindow("#F4E2EA")
        // Must follow the setContentView call, because the listener and the task started here
        // touch views through binding.
        initView()
    }

    private fun initView() {
        // Reads the license type and shows it as text; any other return value than 1, 2 or 3
        // leaves tvText unchanged.
        U.postUKeyThread(Runnable {
            val ret = JnaLibText.getLicense_Data()
            LogUtil.e("ret=${ret}")
            when(ret){
                1->binding.tvText.setText("未初始化")
                2->binding.tvText.setText("试用版")
                3->binding.tvText.setText("正式版")
            }
            // The configuration value is converted to hex text, then to bytes, then to str2
            // through StringConvertUtil.get2Str, and only str2 is checked.
            val byte = JnaLibText.getFunctionDeal()
            LogUtil.e("配置${StringConvertUtil.Convert10To16(byte)}")
            val content = StringByteUtil.HexStringToByteArray(StringConvertUtil.Convert10To16(byte))
            val str2 = StringConvertUtil.get2Str(content)
            LogUtil.e("转换=${str2}")
            LogUtil.e("str2.substring(3,4)=${str2.substring(3,4)}")
            U.postMain {
                // If the character at index 3 of str2 is "0", the key is rejected: a message is
                // shown, the USB device is closed and the screen finishes.
                if (str2.substring(3,4)==0.toString()){
                    showMsg("加密盘错误,请更换加密盘")
                    UsbDeviceUtil.getInstance().close()
                    finish()
                }
            }
        })
        // Each tap repeats the permission check, so after granting all-files access in settings
        // the user must tap again to reach the picker.
        binding.btnClick.setOnClickListener {
            checkPermission()
        }
    }

    /**
     * path and names are parallel lists, so path[0]+names[0] rebuilds the full path of the first
     * picked file; later entries are not read.
     */
    fun loadFile(path:List<String>,names:List<String>){
        U.postUKeyThread(Runnable {
            // Stays -1 only when the list is empty; the state declared inside the 40-byte branch
            // is a separate variable, so the prompt below depends on the list size alone.
            var state=-1
            if (path.size>0){
                LogUtil.e("文件数量=${path.size}")
                state=0
                // The bytes read here are only logged for their length.
                LogUtil.e("读取文件数组长度=${FileEncryptionDecodeUtil.getInstance().readFileByte(path[0]+names[0]).size}")
                val data: ByteArray? = null
                U.postMain {
                    if (data!=null){
                        LogUtil.e("读取数组长度=${data.size}")
                        LogUtil.e("读取数组=${StringConvertUtil.byte2HexStr(data)}")
                        // The record layout is 4 bytes of start time, 4 bytes of end time and 32
                        // bytes of signature data; any other length shows no message.
                        if (data.size==40){
                            //解析 开始时间+结束时间+32字节签名数据
                            val startTime= charReference()

                            val endTime= charReference()

                            val licenseInfo =     charReference()

                            // The four bytes are taken in reverse, so a record starting 01 02 03
                            // 04 yields startTimeData 04 03 02 01 before it is turned into hex
                            // text and a number.
                            val startTimeData = byteArrayOf(data[3],data[2],data[1],data[0])

                            val endTimeData = byteArrayOf(data[7],data[6],data[5],data[4])

                            val infoData= ByteArray(32)
                            // Copies bytes 8 through 39, exactly the 32 that fill infoData for a
                            // 40-byte record.
                            data.copyInto(infoData,0,8,data.size)
                            LogUtil.e("infoData长度=${infoData.size}")

                            licenseInfo.Init(infoData)

                            LogUtil.e("startTime=${DateUtil.convertTimestampToDate(StringConvertUtil.hexToDecimal(StringConvertUtil.byte2HexStr2(startTimeData)).toLong())}")
                            LogUtil.e("endTime=${DateUtil.convertTimestampToDate(StringConvertUtil.hexToDecimal(StringConvertUtil.byte2HexStr2(endTimeData)).toLong())}")
                            LogUtil.e("endTime=${StringConvertUtil.byte2HexStr2(endTimeData)}")

                            //下面是设置license信息
                            var state= JnaLibText.setLicenseInfo_Data(licenseInfo,32)
                            LogUtil.e("setLicenseInfo_Data=${state}")
                            // The signature must be stored first; a non-zero result stops here, so
                            // setLicense_time runs only after setLicenseInfo_Data has returned 0.
                            if (state!=0){
                                when(state){
                                    225->showMsg("设置参数长度错误")
                                    226->showMsg("license设置权限不合法")
                                    227->showMsg( "存储失败")
                                    else->showMsg("传输异常")
                                }
                                return@postMain
                            }else{
                                // Both times are passed as the decimal values of their reversed
                                // hex text, the same values that were logged as dates above.
                                state=JnaLibText.setLicense_time(StringConvertUtil.hexToDecimal(StringConvertUtil.byte2HexStr2(startTimeData)),StringConvertUtil.hexToDecimal(StringConvertUtil.byte2HexStr2(endTimeData)))
                                LogUtil.e("setLicense_time=${state}")
                                if (state!=0){
                                    when(state){
                                        225->showMsg("设置的开始时间小于最近时间时间")
                                        226->showMsg("存储失败")
                                        227->showMsg("没有设置license")
                                        else->showMsg("传输异常")
                                    }
                                    return@postMain
                                }else{
                                    showMsg("设置成功")
                                    // The screen closes only when both calls returned 0.
                                    finish()
                                }
                            }
                        }
                    }else{
                        showMsg("解析出错")
                    }
                }

            }
            // This check is posted for every call, so an empty pick ends with the prompt to choose
            // a proper file.
            U.postMain {
                if (state==-1){
                    showMsg("请选择正确的名片文件")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is Activity.RESULT_OK; a cancelled picker or missing data only logs.
        if (resultCode==-1&&data!=null){
            LogUtil.e("resultCode=${resultCode}")
            var pathData=ArrayList<String>()
            var nameData=ArrayList<String>()
            // The picker fills ClipData when several files are chosen and getData when only one is
            // chosen; both branches build the same two lists.
            if (data.getClipData()!=null){ //选择多个文件
                val mClipData: ClipData = data?.getClipData()!!
                for (i in 0..(mClipData.getItemCount() - 1)) {
                    val item: ClipData.Item = mClipData.getItemAt(i)
                    // Paths under "/root" or "/document/raw:" already hold a file path once the
                    // prefix is removed; other Uris are resolved through FileUrlUtils.
                    val path=if (item.getUri().path!!.substring(0,5)=="/root"){
                        item.getUri().path!!.replace("/root","")
                    }else if (item.getUri().path!!.startsWith("/document/raw:")){
                        item.getUri().path!!.replace("/document/raw:","")
                    }else{
                        FileUrlUtils.getPathFromUri(this,item.getUri())
                    }

                    val filePath = File( path)// 获取到了 Uri 转成file所需要的 真实路径
                    LogUtil.e("文件：${path},${filePath.name},${filePath.path}")
                    nameData.add(filePath.name)
                    // Removing the name from the path leaves the directory with its trailing
                    // slash, e.g. "/sdcard/a.lic" gives name "a.lic" and directory "/sdcard/",
                    // which loadFile joins back.
                    pathData.add(filePath.path.replace(filePath.name,""))

                }
            }else{
                LogUtil.e("clipData=null")
                var uri = data.getData()//得到uri，后面就是将uri转化成file的过程。
                if (uri!=null){
                    LogUtil.e("uri："+uri)
                    LogUtil.e("uri："+uri.path)

                    val path=if (uri.path!!.substring(0,5)=="/root"){
                        uri.path!!.replace("/root","")
                    }else if (uri.path!!.startsWith("/document/raw:")){
                        uri.path!!.replace("/document/raw:","")
                    }else{
                        FileUrlUtils.getPathFromUri(this,uri)
                    }

                    val filePath = File(path )// 获取到了 Uri 转成file所需要的 真实路径
                    LogUtil.e("文件：${path},${filePath.name},${filePath.path}")
                    nameData.add(filePath.name)
                    pathData.add(filePath.path.replace(filePath.name,""))

                }
            }
            // Runs even when both lists stay empty, which leads to the prompt to choose a file.
            loadFile(pathData,nameData)
        }else{
            LogUtil.e("data==null")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun checkPermission(){
        // From API 30 the picker opens only with all-files access; without it the user is sent to
        // settings and nothing else happens here.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                LogUtil.e("TAG", "获取读写权限")
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("*/*")//选择任意类型文件
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)//设置多选
                // The request code is passed along, but onActivityResult does not read it.
                startActivityForResult(intent, 660066);
            } else {
                goManagerFileAccess(this)
            }
        } else {
            // Below API 30 the runtime read and write permissions are requested, and the picker
            // opens only when both are granted.
            SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object :
                    CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                        LogUtil.e("TAG", "获取读写权限")
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.setType("*/*")//选择任意类型文件
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)//设置多选

                        startActivityForResult(intent, 660066);
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                        Log.e("TAG", "拒绝读写权限")
                    }


                })
        }
    }




    /**
     * 去设置界面获取响应文件控制权限
     */
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        // Always true here, since checkPermission calls this only on API 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.setData(Uri.parse("package:" + getPackageName()))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                // If no screen handles the per-app settings action, the general all-files access
                // list is opened without a package.
                activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }
}
