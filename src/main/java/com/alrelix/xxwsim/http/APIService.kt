/*
 * Declares the Retrofit contract for the app's backend: each abstract method maps one HTTP
 * endpoint, and HttpUtil.getIpInterface turns the interface into a live implementation bound to a
 * base URL and an OkHttpClient. Apart from download, every method returns an RxJava2 Observable
 * whose item is the reply wrapped in BaseBean, so a request is sent only when that Observable is
 * subscribed. Request bodies are serialized by Gson unless they are plain strings, which the
 * scalars converter sends as they are. The X- prefixed headers on some methods travel with the
 * request through the interceptors that HttpUtil installs on the client.
 */
package com.alrelix.xxwsim.http

import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.AddChatReq
import com.alrelix.xxwsim.bean.AddFriendReq
import com.alrelix.xxwsim.bean.AgreeFriendReq
import com.alrelix.xxwsim.bean.ApplyGroupBean
import com.alrelix.xxwsim.bean.BindingUKeyReq
import com.alrelix.xxwsim.bean.ChangePwdReq
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.FriendRes
import com.alrelix.xxwsim.bean.GetMsgStateReq
import com.alrelix.xxwsim.bean.GroupsApplyRes
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.bean.LoadFileBean
import com.alrelix.xxwsim.bean.LoginReq
import com.alrelix.xxwsim.bean.NewFriendBean
import com.alrelix.xxwsim.bean.NewGroupsReq
import com.alrelix.xxwsim.bean.PeopleNearbyBean
import com.alrelix.xxwsim.bean.RegisterReq
import com.alrelix.xxwsim.bean.ReportReq
import com.alrelix.xxwsim.bean.SearchFriendBean
import com.alrelix.xxwsim.bean.SetUserImgReq
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.bean.config.CertConfigBean
import com.alrelix.xxwsim.bean.config.ConfigBean
import com.alrelix.xxwsim.bean.customer.service.CustomerServiceBean
import com.alrelix.xxwsim.bean.keyword.matching.content.filtering.SensitiveWordConfig
import com.alrelix.xxwsim.bean.make.frends.InitFaceVerifyBean
import com.alrelix.xxwsim.bean.make.frends.InitFaceVerifyResultBean
import com.alrelix.xxwsim.bean.make.frends.MakeFriendsListRequestBean
import com.alrelix.xxwsim.bean.make.frends.MakeFriendsSelfVisibilityReqBean
import com.alrelix.xxwsim.bean.make.frends.PhoneVerifyBean
import com.alrelix.xxwsim.bean.make.frends.PhoneVerifyResultBean
import com.alrelix.xxwsim.bean.make.frends.QueryFaceVerifyBean
import com.alrelix.xxwsim.bean.make.frends.VerifyStatusForMakeFriendsBean
import com.alrelix.xxwsim.bean.stranger.GetNearbyPeopleListParam
import com.alrelix.xxwsim.bean.stranger.MineLocationInfo
import com.alrelix.xxwsim.bean.usb.key.UKeyLicenseBean
import com.alrelix.xxwsim.bean.user.login.BindStatusBean
import com.alrelix.xxwsim.bean.user.safe.PwdIvParamBean
import com.alrelix.xxwsim.bean.user.safe.PwdIvResultBean
import com.alrelix.xxwsim.bean.user.vip.UserVipInfoBean
import com.alrelix.xxwsim.bean.user.vip.VipGoodsInfoBean
import com.alrelix.xxwsim.ui.activity.user.ForgetPwdActivity

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Several methods map the same endpoint with different names or result types, so changing a server
 * path can mean editing more than one declaration.
 */
interface APIService {

    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>

    @GET("/cloudAuth/getUserStatus")
    fun queryVerifyStatusForMakeFriends(): Observable<BaseBean<VerifyStatusForMakeFriendsBean>>

    @POST("/cloudAuth/threeElementsVerification")
    fun execPhoneVerifyByAli(@Body bodyParam: PhoneVerifyBean): Observable<BaseBean<PhoneVerifyResultBean>>

    @POST("/cloudAuth/initFaceVerify")
    fun initFaceVerifyByAli(@Body bodyParam: InitFaceVerifyBean): Observable<BaseBean<InitFaceVerifyResultBean>>

    /**
     * The reply is typed Void?, so only the BaseBean wrapper itself carries any information back
     * to the caller.
     */
    @POST("/cloudAuth/describeFaceVerify")
    fun queryFaceVerifyResultByAli(@Body bodyParam: QueryFaceVerifyBean): Observable<BaseBean<Void?>>

    /**
     * The data list is nullable, so callers must handle a null list as well as an empty one.
     */
    @POST("/api/sys/users/getHeartPeople")
    fun getMakeFriendsList(@Body bodyParam: MakeFriendsListRequestBean): Observable<BaseBean<MutableList<PeopleNearbyBean>?>>

    @POST("/api/sys/users/hideOrDisplayUser")
    fun setMakeFriendsSelfVisibility(@Body bodyParam: MakeFriendsSelfVisibilityReqBean): Observable<BaseBean<String?>>

    @GET("/system/config/amlRunConfig")
    fun getConfig(): Observable<BaseBean<ConfigBean>>

    @GET("/system/config/getCrtConfig")
    fun getCertConfig(): Observable<BaseBean<CertConfigBean>>

    @GET("/system/config/getSensitiveWordConfig/V2")
    fun getSensitiveWordConfigV2(): Observable<BaseBean<SensitiveWordConfig>>

    /**
     * skuCode is appended to the URL as a query parameter, and Retrofit URL-encodes its value.
     */
    @GET("/api/sys/vip/getVipSkusAndFeatures")
    fun getVipGoodsInfo(@Query(value = "skuCode") skuCode: String): Observable<BaseBean<List<VipGoodsInfoBean>>>

    @GET("/api/sys/vip/getVipUsers")
    fun getUserVipInfo(): Observable<BaseBean<UserVipInfoBean>>

    //获取客服信息
    @GET("/api/sys/users/getCustomerService")
    fun getCustomerServiceInfo(): Observable<BaseBean<CustomerServiceBean>>

    @GET("/api/sys/users/getUkeyActivation")
    fun getUKeyLicense(@Query(value = "snCode") snHex: String): Observable<BaseBean<UKeyLicenseBean>>

    /**
     * The Authorization header is filled from the argument for this call only, so the caller
     * supplies the token in the exact form the server expects.
     */
    @POST("/logout")
    fun logout(@Header("Authorization") token: String): Observable<BaseBean<String>>

    /**
     * This POST has no body: the phone number travels only as a query parameter.
     */
    @POST("/registerSendSms")
    fun getCode(@Query(value = "phoneNumber") phone: String): Observable<BaseBean<String>>

    @POST("/register/V2")
    fun registerV2(@Body req: RegisterReq): Observable<BaseBean<String>>

    @POST("/register")
    fun register(@Body req: RegisterReq): Observable<BaseBean<String>>

    @Headers("X-Connect-Timeout: 10", "X-Read-Timeout: 240", "X-Write-Timeout: 240", "X-Base-Url-Type: upload")
    @Multipart
    @POST("/common/app_upload_minio")
    fun upload(@Part parts: List<MultipartBody.Part>): Observable<BaseBean<LoadFileBean>>

    /**
     * This overload of upload adds isSpecialPath as a query parameter, sent as the integer's
     * decimal text.
     */
    @Headers("X-Connect-Timeout: 10", "X-Read-Timeout: 240", "X-Write-Timeout: 240", "X-Base-Url-Type: upload")
    @Multipart
    @POST("/common/app_upload_minio")
    fun upload(@Query("isSpecialPath") isSpecialPath: Int, @Part parts: List<MultipartBody.Part>): Observable<BaseBean<LoadFileBean>>

    /**
     * chat1 and chat2 send the same AddChatReq to one path and differ only in using POST versus
     * PUT.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/sys/chat")
    fun chat1(@Body req: AddChatReq): Observable<BaseBean<String>>

    @Headers("Content-Type: application/json")
    @PUT("/api/sys/chat")
    fun chat2(@Body req: AddChatReq): Observable<BaseBean<String>>

    /**
     * The list inside BaseBean is nullable, so an absent list must be handled apart from an empty
     * one.
     */
    @GET("/api/sys/friends/validateList")
    @Headers("Content-Type: application/json")
    fun getAddFriendList(): Observable<BaseBean<MutableList<NewFriendBean>?>>

    @Headers("Content-Type: application/json")
    @PUT("/api/sys/users/complaint")
    fun sendReport(@Body req: ReportReq): Observable<BaseBean<String>>

    /**
     * 用户登录V2版本
     */
    @Headers(
        "X-Connect-Timeout: 10",
        "X-Read-Timeout: 60",
        "X-Write-Timeout: 60"
    )
    /**
     * Same request shape as login, posted to the V2 path: deviceInfo goes as a header and LoginReq
     * as a Gson JSON body.
     */
    @POST("/login/V2")
    fun loginV2(
        @Header("deviceInfo") deviceInfo: String,
        @Body req: LoginReq
    ): Observable<BaseBean<UserInfoBean>>

    /**
     *忘记用户密码V2
     */
    @POST("/api/sys/users/forgetPwd/V2")
    fun forgetPwdV2(@Body body: ForgetPwdActivity.ForgetPwdReq): Observable<BaseBean<Void?>>

    /**
     * 修改用户密码V2版本
     */
    @Headers(
        "Content-Type: application/json"
    )
    @PUT("/api/sys/users/updatePwd/V2")
    fun changePwdV2(@Body req: ChangePwdReq): Observable<BaseBean<String>>


    /**
     *忘记用户密码
     */
    @POST("/api/sys/users/forgetPwd")
    fun forgetPwd(@Body body: ForgetPwdActivity.ForgetPwdReq): Observable<BaseBean<Void?>>

    /**
     * 用户(开启通证，支付宝登录)登录
     */
    @Headers(
        "X-Connect-Timeout: 10",
        "X-Read-Timeout: 60",
        "X-Write-Timeout: 60"
    )
    /**
     * The authorization code is sent in the query string of a GET, and the reply has the same
     * UserInfoBean shape as the password logins.
     */
    @GET("/api/sys/oneClickLogin/AlipayLogin")
    fun alipayLogin(
        @Header("deviceInfo") deviceInfo: String,
        @Query(value = "code") authCode: String
    ): Observable<BaseBean<UserInfoBean>>


    /**
     * 通证模式，用户手机解绑(第三方：支付宝)
     */
    @GET("/api/sys/oneClickLogin/unBindAlipayAccount")
    fun unBindAlipayAccount(): Observable<BaseBean<Void?>>

    /**
     * 通证模式，用户手机绑定(第三方：支付宝)
     */
    @GET("/api/sys/oneClickLogin/bindAlipayAccount")
    fun bindAlipayAccount(@Query(value = "code") authCode: String): Observable<BaseBean<Void?>>

    /**
     *获取绑定状态
     */
    @GET("/api/sys/oneClickLogin/getBindStatus")
    fun getBindStatus(@Query(value = "thirdType") thirdType: String): Observable<BaseBean<BindStatusBean>>

    /**
     *用户密码验证
     */
    @GET("/verifyPassword")
    fun verifyPassword(@Query(value = "password") password: String): Observable<BaseBean<Void?>>

    /**
     * 用户密码验证接口V2
     */
    @GET("/verifyPassword/V2")
    fun verifyPasswordV2(@Query(value = "password") password: String): Observable<BaseBean<Void?>>

    /**
     * 用户登录
     */
    @Headers(
        "X-Connect-Timeout: 10",
        "X-Read-Timeout: 60",
        "X-Write-Timeout: 60"
    )
    @POST("/login")
    fun login(
        @Header("deviceInfo") deviceInfo: String,
        @Body req: LoginReq
    ): Observable<BaseBean<UserInfoBean>>


    @Headers("Content-Type: application/json")
    @POST("/bindkey")
    fun bindingUKey(@Body req: BindingUKeyReq): Observable<BaseBean<String>>

    /**
     * This is a GET with a Content-Type header but no body, so userId in the query string is the
     * only input.
     */
    @Headers("Content-Type: application/json")
    @GET("/unBindkey")
    fun unBindkey(@Query(value = "userId") userId: String): Observable<BaseBean<String>>

    /**
     * 修改用户密码
     */
    @Headers(
        "Content-Type: application/json"
    )
    @PUT("/api/sys/users/updatePwd")
    fun changePwd(@Body req: ChangePwdReq): Observable<BaseBean<String>>

    /**当前服务器时间*/
    @GET("/api/sys/call/getServerTime")
    fun getServerTimeMillis(): Observable<BaseBean<Long>>

    @POST("/api/sys/users/updatePushToken")
    @FormUrlEncoded
    fun updatePushToken(@Field("appToken") appToken: String,
                        @Field("deviceType")deviceType: Int):
            Observable<BaseBean<List<Boolean>>>

    @Headers("Content-Type: application/json")
    @PUT("/system/user/changeNameIco")
    fun setUserImg(@Body req: SetUserImgReq): Observable<BaseBean<String>>

    /**
     * 修改备注
     */
    @Headers("Content-Type: application/json")
    @GET("/api/sys/users/savebz")
    fun setRemark(
        @Query("id") id: String,
        @Query("bz") bz: String,
        @Query("fid") fid: String
    ): Observable<BaseBean<String>>

    /**
     * 添加好友
     */
    @Headers("Content-Type: application/json")
    @GET("/api/sys/users/search")
    fun searchFriend(@Query("mobile") phone: String): Observable<BaseBean<List<SearchFriendBean>>>

    @Headers("Content-Type: application/json")
    @POST("/api/sys/friends/add")
    fun addFriend(@Body req: AddFriendReq): Observable<BaseBean<String>>

    /**
     * The reply is a FriendBean, the same type that getFriendInfo returns.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/sys/friends/appAgree")
    fun agreeFriend(@Body req: AgreeFriendReq): Observable<BaseBean<FriendBean>>

    @Headers("Content-Type: application/json")
    @DELETE("/api/sys/users/apploggingAccount")
    fun signOut(): Observable<BaseBean<String>>

    /**
     * friendId fills the path segment URL-encoded, and bothDel is sent as isTwoWayDelete=true or
     * isTwoWayDelete=false.
     */
    @DELETE("/api/sys/friends/{friendId}")
    fun delFriendNew(@Path("friendId") friendId: String,
                     @Query("isTwoWayDelete") bothDel: Boolean) : Observable<BaseBean<String>>

    @Headers("Content-Type: application/json")
    @GET("/api/sys/friends")
    fun getFriendList(): Observable<BaseBean<List<FriendBean>>>

    /**
     * Calls the same endpoint as getFriendList, but Gson maps each item to FriendRes instead of
     * FriendBean.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/sys/friends")
    fun getFriendList2(): Observable<BaseBean<List<FriendRes>>>

    @GET("/api/sys/friends/getFriendInfo")
    fun getFriendInfo(@Query("friendId") friendId: String): Observable<BaseBean<FriendBean>>

    @POST("/api/sys/messages/getMessageState")
    fun getMessageState(@Body body: GetMsgStateReq):
            Observable<BaseBean<List<Boolean>>>

    @Headers("Content-Type: application/json")
    @GET("/api/sys/groups/allGroups")
    fun getGroups(): Observable<BaseBean<List<GroupsBean>>>

    @Headers("Content-Type: application/json")
    @POST("/api/sys/groups/createGroup")
    fun newGroups(@Body data: NewGroupsReq): Observable<BaseBean<GroupsBean>>

    /**
     * id replaces {id} in the path, and the same NewGroupsReq type used for creating a group
     * carries the edited values.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/sys/groups/{id}/UpdateGroup")
    fun editGroups(@Path("id") id: String, @Body data: NewGroupsReq): Observable<BaseBean<GroupsBean>>

    /**
     * Gson serializes the MutableList<String> body as a JSON array of ids. inviteToJoinGroups
     * below is an identical mapping of the same endpoint.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/sys/groups/{id}/addUsers")
    fun menberInviteToJoinGroups(
        @Path("id") id: String,
        @Body userId: MutableList<String>
    ): Observable<BaseBean<String>>

    @Headers("Content-Type: application/json")
    @POST("/api/sys/groups/{id}/addUsers")
    fun inviteToJoinGroups(
        @Path("id") id: String,
        @Body userId: MutableList<String>
    ): Observable<BaseBean<String>>

    @Headers("Content-Type: application/json")
    @GET("/api/sys/groupInvites/waitCheckList")
    fun getGroupsApply(): Observable<BaseBean<List<GroupsApplyRes>>>

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's own path instead of its host root. Both forms give the same URL only when the
     * base URL has no path segments. The returned list may also be null.
     */
    @GET("api/sys/groupInvites/allGroupInvites")
    @Headers("Content-Type: application/json")
    fun getGroupsApplyList(): Observable<BaseBean<MutableList<ApplyGroupBean>?>>

    /**
     * The parameter is named userId but fills the {groupInviteId} segment, so callers must pass
     * the invite id; groupsApplyNo below works the same way.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/sys/groupInvites/agree/{groupInviteId}")
    fun groupsApplyYes(@Path("groupInviteId") userId: String): Observable<BaseBean<String>>

    @Headers("Content-Type: application/json")
    @POST("/api/sys/groupInvites/refuse/{groupInviteId}")
    fun groupsApplyNo(@Path("groupInviteId") userId: String): Observable<BaseBean<String>>

    // DELETE with a request body
    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", path = "/api/sys/groups/{id}/delUsers", hasBody = true)
    fun expelGroupMember(@Path("id") id: String, @Body uId: List<String>): Observable<BaseBean<String>>

    @DELETE("/api/sys/groups/{id}/exit")
    @Headers("Content-Type: application/json")
    fun exitGroups(@Path("id") id: String): Observable<BaseBean<String>>

    /**
     * Unlike exitGroups, which adds /exit, this DELETE targets the group resource itself.
     */
    @DELETE("/api/sys/groups/{id}")
    @Headers("Content-Type: application/json")
    fun dissolveGroup(@Path("id") id: String): Observable<BaseBean<String>>

    //上传测速结果
    @Headers("Content-Type: application/json")
    @POST("/api/sys/call/saveCall")
    fun uploadSpeedRateInfo(@Body jsonParam: String): Observable<BaseBean<Void?>>

    /**
     * 上传用户信息供附近的人使用
     */
    @POST("/api/sys/users/pushDeviceInfo")
    fun uploadPeopleNearbyInfo(@Body info: MineLocationInfo):
            Observable<BaseBean<Void?>>

    /**
     * 获取密码盐
     */
    @POST("/system/user/pwd/getPwdIV")
    fun getPwdIV(@Body info: PwdIvParamBean):
            Observable<BaseBean<PwdIvResultBean>>

    /**
     * 获取附近的人
     */
    @POST("/api/sys/users/getNearbyPeople")
    fun getNearbyPeopleList(@Body info: GetNearbyPeopleListParam):
            Observable<BaseBean<List<PeopleNearbyBean>?>>


}
