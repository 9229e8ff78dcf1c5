/*
 * Stands in for the app's backend: each route hands a request to one handler, which checks it
 * against Store and answers in the shapes the app reads. Friend and group changes are also pushed
 * over the WebSocket. The real-name and face checks are decided here, with no identity or face
 * verification service behind them, unlike the services those endpoints imitate.
 */
package com.alrelix.stub.server;

import com.alrelix.stub.server.HttpApi.Fail;
import com.alrelix.stub.server.HttpApi.Part;
import com.alrelix.stub.server.HttpApi.Reply;
import com.alrelix.stub.server.HttpApi.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

/**
 * The REST endpoints of the backend that the app calls (http/APIService.kt), one handler per path.
 * Passwords reach the V2 endpoints encrypted with the AES key and iv that
 * /system/user/pwd/getPwdIV last issued for the phone; the V1 endpoints take them as plain text.
 * Friend requests and group changes are also announced on the WebSocket (WsHub.notify): a friend
 * request or agreement as code 5, a two-way delete as message type 10, and group notices as
 * message types 6-9 to every member. A new endpoint is one more route() line and one handler.
 */
final class Endpoints {

    /** 举报类型 (typeId -> 文字), the list the report page offers; 0 其他 takes the reporter's own text. */
    static final Map<Integer, String> REPORT_TYPES = new LinkedHashMap<>();

    static {
        String[] texts = {"其他", "违法违禁", "涉政谣言", "涉社会事件谣言", "血腥暴力", "色情低俗", "赌博诈骗", "青少年不良信息"};
        for (int i = 0; i < texts.length; i++) {
            REPORT_TYPES.put(i, texts[i]);
        }
    }

    /** 会员商品: one plan, with every feature the app gates (VipManager's keys). */
    static final String VIP_SKU_CODE = "vip_standard";
    private static final String VIP_SKU_NAME = "会员";
    private static final String[][] VIP_FEATURES = {
            {"READ_AND_BURN", "阅后即焚"}, {"MSG_BIDIRECTIONAL_DELETE", "消息双向删除"},
            {"FRIEND_BIDIRECTIONAL_DELETE", "好友双向删除"}, {"VIDEO_CALL", "音视频通话"},
            {"FATED_PERSON", "缘分"}, {"HEART_PERSON", "用心交友"}};

    private final StubServer server;
    private final Store store;
    // notices made by the server get distinct timestamps, so their appMessIds never collide
    private final AtomicLong lastNoticeTime = new AtomicLong();

    Endpoints(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register(HttpApi api) {
        // 账号
        api.route("POST", "/registerSendSms", this::sendSmsCode);
        api.route("POST", "/system/user/pwd/getPwdIV", this::getPwdIv);
        api.route("POST", "/register/V2", r -> register(r, this::decryptFor));
        api.route("POST", "/register", r -> register(r, Endpoints::plain));
        api.route("POST", "/login/V2", r -> login(r, this::decryptFor));
        api.route("POST", "/login", r -> login(r, Endpoints::plain));
        api.route("POST", "/logout", this::logout);
        api.route("GET", "/verifyPassword/V2", r -> verifyPassword(r, this::decryptFor));
        api.route("GET", "/verifyPassword", r -> verifyPassword(r, Endpoints::plain));
        api.route("PUT", "/api/sys/users/updatePwd/V2", r -> changePwd(r, this::decryptFor));
        api.route("PUT", "/api/sys/users/updatePwd", r -> changePwd(r, Endpoints::plain));
        api.route("POST", "/api/sys/users/forgetPwd/V2", r -> forgetPwd(r, this::decryptFor));
        api.route("POST", "/api/sys/users/forgetPwd", r -> forgetPwd(r, Endpoints::plain));
        api.route("DELETE", "/api/sys/users/apploggingAccount", this::deleteAccount);
        // 用户资料
        api.route("PUT", "/system/user/changeNameIco", this::changeNameIco);
        api.route("GET", "/api/sys/users/search", this::searchUser);
        api.route("POST", "/api/sys/users/updatePushToken", this::updatePushToken);
        // 文件
        api.route("POST", "/common/app_upload_minio", this::upload);
        api.route("GET", "/files/{id}/{name}", this::download);
        // 好友与群组 (主界面)
        api.route("GET", "/api/sys/friends", this::friendList);
        api.route("GET", "/api/sys/friends/validateList", this::friendRequestList);
        api.route("GET", "/api/sys/groups/allGroups", this::groupList);
        api.route("GET", "/api/sys/groupInvites/waitCheckList", this::groupInviteWaitCheckList);
        // 通讯录
        api.route("GET", "/api/sys/friends/getFriendInfo", this::friendInfo);
        api.route("POST", "/api/sys/friends/add", this::addFriend);
        api.route("POST", "/api/sys/friends/appAgree", this::agreeFriend);
        api.route("GET", "/api/sys/users/savebz", this::setRemark);
        api.route("DELETE", "/api/sys/friends/{friendId}", this::deleteFriend);
        api.route("POST", "/api/sys/chat", this::addChat);
        api.route("PUT", "/api/sys/users/complaint", this::report);
        api.route("GET", "/api/sys/users/getCustomerService", this::customerService);
        api.route("GET", "/api/sys/users/getUkeyActivation", this::uKeyActivation);
        api.route("POST", "/bindkey", this::bindUKey);
        api.route("GET", "/unBindkey", this::unbindUKey);
        // 群组
        api.route("POST", "/api/sys/groups/createGroup", this::createGroup);
        api.route("POST", "/api/sys/groups/{id}/UpdateGroup", this::updateGroup);
        api.route("POST", "/api/sys/groups/{id}/addUsers", this::addGroupUsers);
        api.route("DELETE", "/api/sys/groups/{id}/delUsers", this::removeGroupUsers);
        api.route("DELETE", "/api/sys/groups/{id}/exit", this::exitGroup);
        api.route("DELETE", "/api/sys/groups/{id}", this::dissolveGroup);
        api.route("GET", "/api/sys/groupInvites/allGroupInvites", this::groupInviteWaitCheckList);
        api.route("POST", "/api/sys/groupInvites/agree/{groupInviteId}", r -> checkGroupInvite(r, true));
        api.route("POST", "/api/sys/groupInvites/refuse/{groupInviteId}", r -> checkGroupInvite(r, false));
        // 配置
        api.route("GET", "/system/config/amlRunConfig", this::runConfig);
        api.route("GET", "/system/config/getSensitiveWordConfig/V2", this::sensitiveWordConfig);
        // 会员
        api.route("GET", "/api/sys/vip/getVipUsers", this::vipUser);
        api.route("GET", "/api/sys/vip/getVipSkusAndFeatures", this::vipSkus);
        // 交友
        api.route("POST", "/api/sys/users/pushDeviceInfo", this::pushDeviceInfo);
        api.route("POST", "/api/sys/users/getNearbyPeople", this::nearbyPeople);
        api.route("POST", "/api/sys/users/hideOrDisplayUser", this::hideOrDisplayUser);
        api.route("POST", "/api/sys/users/getHeartPeople", this::heartPeople);
        api.route("GET", "/cloudAuth/getUserStatus", this::verifyStatus);
        api.route("POST", "/cloudAuth/threeElementsVerification", this::threeElementsVerification);
        api.route("POST", "/cloudAuth/initFaceVerify", this::initFaceVerify);
        api.route("POST", "/cloudAuth/describeFaceVerify", this::describeFaceVerify);
        // 支付宝一键登录
        api.route("GET", "/api/sys/oneClickLogin/getBindStatus", this::alipayBindStatus);
        // 通话
        api.route("GET", "/api/sys/call/getServerTime", this::serverTime);
        api.route("POST", "/api/sys/call/saveCall", this::saveCall);
    }

    /* ==================== 账号 ==================== */

    private Reply sendSmsCode(Req r) {
        String phone = checkPhone(r.q("phoneNumber"));
        store.newSmsCode(phone);
        return Reply.ok("验证码已发送", null);
    }

    private Reply getPwdIv(Req r) {
        String phone = r.field("phoneNumber", "phonenumber", "phone", "mobile");
        if (isEmpty(phone)) throw new Fail("手机号不能为空");
        Store.PwdKey k = store.newPwdKey(phone.trim());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("iv", Store.hex(k.iv));
        data.put("AESKey", Store.hex(k.key));
        return Reply.ok(data);
    }

    private Reply register(Req r, BiFunction<String, String, String> pwd) {
        String phone = checkPhone(r.field("phonenumber", "phoneNumber"));
        if (!store.useSmsCode(phone, r.field("code"))) throw new Fail("验证码错误或已失效");
        if (store.userByPhone(phone) != null) throw new Fail("注册失败，手机号 " + phone + " 已注册");
        String password = checkPwd(pwd.apply(phone, r.field("password")));
        String confirm = r.field("confirmPassword");
        if (confirm != null && !password.equals(pwd.apply(phone, confirm))) throw new Fail("两次输入的密码不一致");
        String name = r.field("username", "nickName");
        if (name != null && name.trim().length() > 15) throw new Fail("用户名不能超过15个字");
        Store.User u;
        try {
            u = store.createUser(phone, password, name, r.field("sex"));
        } catch (IllegalStateException e) {
            throw new Fail("注册失败，手机号 " + phone + " 已注册");
        }
        u.businessCard = r.field("businessCard");
        u.publicKey = r.field("publicKey");
        u.uKeyType = toInt(r.field("uKeyType"), 0);
        u.realName = r.field("realName");
        u.identityCardNumber = r.field("identityCardNumber");
        return Reply.ok("注册成功", null);
    }

    private Reply login(Req r, BiFunction<String, String, String> pwd) {
        String phone = r.field("phonenumber", "phoneNumber");
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new Fail("用户不存在/密码错误");
        String password = pwd.apply(phone, r.field("password"));
        if (password == null) throw new Fail("密码解析失败，请重试");
        if (!store.checkPassword(u, password)) throw new Fail("用户不存在/密码错误");
        Store.Session s = store.newSession(u.userId, r.header("deviceInfo"), r.field("uuid"));
        // the login token travels in remark: the app reads it there for the WebSocket
        return Reply.ok("登录成功", userInfo(u, s.token));
    }

    private Reply logout(Req r) {
        String token = r.token();
        Store.Session s = store.session(token);
        if (s != null) {
            store.removeSession(token);
            server.ws().closeSession(token);
        }
        return Reply.ok("退出成功", null);
    }

    private Reply verifyPassword(Req r, BiFunction<String, String, String> pwd) {
        Store.User u = r.user();
        String password = pwd.apply(u.phone, r.q("password"));
        if (password == null || !store.checkPassword(u, password)) throw new Fail("密码错误");
        return Reply.ok(null);
    }

    private Reply changePwd(Req r, BiFunction<String, String, String> pwd) {
        Store.Session s = r.session();
        Store.User u = store.userById(s.userId);
        String oldPwd = pwd.apply(u.phone, r.field("oldPwd", "oldPassword", "oldPass"));
        if (oldPwd == null || !store.checkPassword(u, oldPwd)) throw new Fail("修改密码失败，旧密码错误");
        String newPwd = checkPwd(pwd.apply(u.phone, r.field("newPwd", "newPassword", "newPass")));
        if (store.checkPassword(u, newPwd)) throw new Fail("新密码不能与旧密码相同");
        store.setPassword(u, newPwd);
        // other logins of the account end; this one stays until the app logs out itself
        store.removeSessionsOf(u.userId, s.token);
        return Reply.ok("修改成功，请重新登录", null);
    }

    private Reply forgetPwd(Req r, BiFunction<String, String, String> pwd) {
        String phone = checkPhone(r.field("phoneNumber", "phonenumber"));
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (!store.useSmsCode(phone, r.field("code"))) throw new Fail("验证码错误或已失效");
        String newPwd = checkPwd(pwd.apply(phone, r.field("newPwd", "newPassword", "password")));
        store.setPassword(u, newPwd);
        store.removeSessionsOf(u.userId, null);
        return Reply.ok("密码重置成功", null);
    }

    private Reply deleteAccount(Req r) {
        Store.User u = r.user();
        store.deleteUser(u.userId);
        server.ws().closeUser(u.userId);
        return Reply.ok("账号已注销", null);
    }

    /* ==================== 用户资料 ==================== */

    private Reply changeNameIco(Req r) {
        Store.User u = r.user();
        String userId = r.field("userId", "id");
        if (userId != null && !userId.trim().equals(String.valueOf(u.userId))) throw new Fail("无权修改其他用户的资料");
        String nickName = r.field("nickName", "nickname", "name");
        if (nickName != null) {
            nickName = nickName.trim();
            if (nickName.isEmpty()) throw new Fail("用户名不能为空");
            if (nickName.length() > 15) throw new Fail("用户名不能超过15个字");
        }
        String sex = r.field("sex");
        if (sex != null && !sex.isEmpty() && !sex.equals("0") && !sex.equals("1") && !sex.equals("2")) {
            throw new Fail("性别参数错误");
        }
        String avatar = r.field("avatar", "avatarUrl", "ico", "imgUrl", "headImg");
        synchronized (store) {
            if (nickName != null) u.nickName = nickName;
            if (sex != null && !sex.isEmpty()) u.sex = sex;
            if (avatar != null) u.avatar = avatar;
        }
        return Reply.ok("修改成功", null);
    }

    /** The device's push token (form fields appToken, deviceType); the last upload wins. */
    private Reply updatePushToken(Req r) {
        Store.User u = r.user();
        Map<String, String> form = HttpApi.parseQuery(new String(r.body, StandardCharsets.UTF_8));
        String token = form.get("appToken");
        if (isEmpty(token)) throw new Fail("推送token不能为空");
        synchronized (store) {
            u.pushToken = token;
            u.pushDeviceType = toInt(form.get("deviceType"), -1);
        }
        return Reply.ok(null);
    }

    private Reply searchUser(Req r) {
        r.user();
        String mobile = r.q("mobile");
        if (isEmpty(mobile)) throw new Fail("请输入手机号");
        List<Object> list = new ArrayList<>();
        Store.User u = store.userByPhone(mobile.trim());
        if (u == null) throw new Fail("该用户不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.userId));
        m.put("userId", String.valueOf(u.userId));
        m.put("name", u.nickName);
        m.put("nickName", u.nickName);
        m.put("avatar", u.avatar);
        m.put("sex", u.sex);
        m.put("amlId", u.amlId);
        m.put("mobile", u.phone);
        list.add(m);
        return Reply.ok(list);
    }

    /* ==================== 文件 ==================== */

    private Reply upload(Req r) {
        Store.User u = r.user();
        Part file = null;
        for (Part p : HttpApi.multipart(r)) {
            if (p.fileName != null && (file == null || "file".equals(p.name))) file = p;
        }
        if (file == null) throw new Fail("上传文件不能为空");
        // the app sends the file name URL-encoded
        String name = urlDecode(file.fileName);
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) name = name.substring(slash + 1);
        if (name.isEmpty()) name = "file";
        String type = file.contentType;
        if (type == null || type.startsWith("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        // isSpecialPath: 1 头像, 2 举报截图; these are kept, chat files expire
        boolean special = !isEmpty(r.q("isSpecialPath"));
        Store.StoredFile f = store.putFile(name, type, file.bytes, u.userId, special);
        String fileName = "/files/" + f.id + "/" + urlEncode(name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", server.baseUrl() + fileName.substring(1));
        data.put("fileName", fileName);
        data.put("newFileName", name);
        data.put("originalFilename", file.fileName);
        data.put("size", f.bytes.length);
        return Reply.envelope(0, "上传成功", data);
    }

    private Reply download(Req r) {
        Store.StoredFile f = store.file(r.vars.get("id"), server.chatFileRetentionMillis());
        if (f == null) {
            return Reply.bytes(404, "text/plain;charset=UTF-8", "文件不存在或已过期".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return Reply.bytes(200, f.contentType, f.bytes);
    }

    /* ==================== 好友与群组 ==================== */

    private Reply friendList(Req r) {
        Store.User me = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.FriendLink l : store.friendsOf(me.userId)) {
            Store.User f = store.userById(l.friendId);
            if (f != null) list.add(friend(me, f, l));
        }
        return Reply.ok(list);
    }

    private Reply friendRequestList(Req r) {
        Store.User me = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.FriendRequest q : store.friendRequestsTo(me.userId)) {
            Store.User from = store.userById(q.fromId);
            if (from == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(from.userId));
            m.put("nickName", from.nickName);
            m.put("avatar", from.avatar);
            m.put("sex", from.sex);
            m.put("describeFaceStatus", from.faceVerified);
            m.put("threeElementsStatus", from.threeElementsVerified);
            m.put("createTime", q.time);
            list.add(m);
        }
        return Reply.ok(list);
    }

    private Reply groupList(Req r) {
        Store.User me = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.Group g : store.groupsOf(me.userId)) {
            list.add(group(me, g));
        }
        return Reply.ok(list);
    }

    private Reply groupInviteWaitCheckList(Req r) {
        Store.User me = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.GroupInvite i : store.invitesWaitingFor(me.userId)) {
            Store.Group g = store.group(i.groupId);
            Store.User from = store.userById(i.fromId);
            Store.User user = store.userById(i.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i.id);
            m.put("groupId", i.groupId);
            m.put("groupName", g == null ? null : g.name);
            m.put("groupAvatar", g == null ? null : g.avatar);
            m.put("fromName", from == null ? null : from.nickName);
            m.put("userName", user == null ? null : user.nickName);
            list.add(m);
        }
        return Reply.ok(list);
    }

    /* ==================== 通讯录 ==================== */

    /** The friend as I see it, or myself; anyone else is not mine to look up. */
    private Reply friendInfo(Req r) {
        Store.User me = r.user();
        int id = toInt(r.q("friendId"), -1);
        if (id == me.userId) return Reply.ok(friend(me, me, new Store.FriendLink()));
        Store.FriendLink l = store.friendLink(me.userId, id);
        Store.User f = store.userById(id);
        if (l == null || f == null) throw new Fail("对方不是您的好友");
        return Reply.ok(friend(me, f, l));
    }

    /** Records the request and tells the addressee on the WebSocket (code 5), kept until it is online. */
    private Reply addFriend(Req r) {
        Store.User me = r.user();
        String userId = r.field("userId", "myUserId");
        if (!isEmpty(userId) && !userId.trim().equals(String.valueOf(me.userId))) throw new Fail("无权代其他用户申请好友");
        Store.User to = store.userById(toInt(r.field("friendId"), -1));
        if (to == null) throw new Fail("该用户不存在");
        if (to.userId == me.userId) throw new Fail("不能添加自己");
        if (store.friendLink(me.userId, to.userId) != null) throw new Fail("对方已是您的好友");
        store.addFriendRequest(me.userId, to.userId);
        server.ws().notify(Collections.singletonList(to.userId), "5", notice(me, String.valueOf(to.userId), to.nickName, "0", null, null));
        return Reply.ok("好友申请已发送", null);
    }

    /** isAddFriend "true"/"1" makes both friends and tells the requester (code 5); "false"/"0" drops the request. */
    private Reply agreeFriend(Req r) {
        Store.User me = r.user();
        String flag = r.field("isAddFriend");
        boolean agree = "true".equalsIgnoreCase(flag) || "1".equals(flag);
        if (!agree && !"false".equalsIgnoreCase(flag) && !"0".equals(flag)) throw new Fail("参数错误");
        Store.User from = store.userById(toInt(r.field("userId"), -1));
        if (from == null || store.removeFriendRequest(from.userId, me.userId) == null) throw new Fail("该好友申请不存在或已处理");
        if (!agree) return Reply.ok("已拒绝好友申请", null);
        store.makeFriends(me.userId, from.userId);
        server.ws().notify(Collections.singletonList(from.userId), "5", notice(me, String.valueOf(from.userId), from.nickName, "0", null, null));
        return Reply.ok("已同意好友申请", friend(me, from, store.friendLink(me.userId, from.userId)));
    }

    /** The remark is the owner's own: id is the owner, fid the friend. */
    private Reply setRemark(Req r) {
        Store.User me = r.user();
        String id = r.q("id");
        if (!isEmpty(id) && !id.trim().equals(String.valueOf(me.userId))) throw new Fail("无权修改其他用户的备注");
        String bz = r.q("bz") == null ? "" : r.q("bz").trim();
        if (bz.length() > 30) throw new Fail("备注不能超过30个字");
        if (!store.setRemark(me.userId, toInt(r.q("fid"), -1), bz)) throw new Fail("对方不是您的好友");
        return Reply.ok("修改备注成功", null);
    }

    /** One-way: the friend leaves my list only. Two-way: I leave theirs too, and they are told (message type 10). */
    private Reply deleteFriend(Req r) {
        Store.User me = r.user();
        int friendId = toInt(r.vars.get("friendId"), -1);
        if (!store.unlink(me.userId, friendId)) throw new Fail("对方不是您的好友");
        if ("true".equalsIgnoreCase(r.q("isTwoWayDelete")) && store.unlink(friendId, me.userId)) {
            Store.User f = store.userById(friendId);
            server.ws().notify(Collections.singletonList(friendId), "2", notice(me, String.valueOf(friendId), f == null ? "" : f.nickName, "0", "10", ""));
        }
        return Reply.ok("删除成功", null);
    }

    /** The conversation the app opens after agreeing; only with a friend. */
    private Reply addChat(Req r) {
        Store.User me = r.user();
        if (store.friendLink(me.userId, toInt(r.field("friendId"), -1)) == null) throw new Fail("对方不是您的好友");
        return Reply.ok("会话已创建", null);
    }

    /** A report of a user (type 0) or a group (type 1) with 1-3 screenshots, kept for the tests. */
    private Reply report(Req r) {
        Store.User me = r.user();
        Store.Report rep = new Store.Report();
        rep.reporterId = me.userId;
        rep.targetType = toInt(r.field("type"), -1);
        rep.targetId = r.field("complaint_id");
        boolean exists = rep.targetType == 0 ? store.userById(toInt(rep.targetId, -1)) != null
                : rep.targetType == 1 && store.group(rep.targetId) != null;
        if (!exists) throw new Fail("举报对象不存在");
        rep.typeCode = toInt(r.field("complaint_code"), -1);
        rep.typeText = REPORT_TYPES.get(rep.typeCode);
        if (rep.typeText == null) throw new Fail("请选择举报类型");
        if (rep.typeCode == 0) {
            rep.typeText = r.field("complaint_type") == null ? "" : r.field("complaint_type").trim();
            if (rep.typeText.isEmpty()) throw new Fail("请输入举报类型");
        }
        String urls = r.field("complaint_image_url");
        for (String url : urls == null ? new String[0] : urls.split(",")) {
            if (!url.trim().isEmpty()) rep.images.add(url.trim());
        }
        if (rep.images.isEmpty()) throw new Fail("至少上传一张聊天截图");
        if (rep.images.size() > 3) throw new Fail("最多上传三张截图");
        rep.remark = r.field("complaint_remark");
        store.addReport(rep);
        return Reply.ok("举报成功", null);
    }

    /** Binds the USB key (SN, public key, card) to my account. */
    private Reply bindUKey(Req r) {
        Store.User me = r.user();
        String userId = r.field("userId");
        if (!isEmpty(userId) && !userId.trim().equals(String.valueOf(me.userId))) throw new Fail("无权绑定其他用户的加密盘");
        if (isEmpty(r.field("uKeySN")) || isEmpty(r.field("publicKey"))) throw new Fail("加密盘信息不能为空");
        synchronized (store) {
            me.uKeySN = r.field("uKeySN");
            me.publicKey = r.field("publicKey");
            me.businessCard = r.field("businessCard");
            me.uKeyType = toInt(r.field("uKeyType"), 0);
        }
        return Reply.ok("绑定成功", null);
    }

    private Reply unbindUKey(Req r) {
        Store.User me = r.user();
        String userId = r.q("userId");
        if (!isEmpty(userId) && !userId.trim().equals(String.valueOf(me.userId))) throw new Fail("无权解绑其他用户的加密盘");
        synchronized (store) {
            me.uKeySN = null;
            me.publicKey = null;
            me.businessCard = null;
            me.uKeyType = 0;
        }
        return Reply.ok("解绑成功", null);
    }

    /**
     * The USB key's licence server, which never grants a licence: the record it answers (start and end
     * time, then a 32-byte signature) is not signed, so the key refuses it.
     */
    private Reply uKeyActivation(Req r) {
        r.user();
        if (isEmpty(r.q("snCode"))) throw new Fail("加密盘序列号不能为空");
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(40).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int now = (int) (System.currentTimeMillis() / 1000);
        record.putInt(now).putInt(now);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activation", java.util.Base64.getEncoder().encodeToString(record.array()));
        return Reply.ok(m);
    }

    /**
     * The customer-service person (the oldest account with identityFlag "1"). friend tells whether
     * the person has the user as a contact already; if not, from now on (the app then greets with
     * code 5). The user's own friend list does not hold the person: the app shows it as its own entry.
     */
    private Reply customerService(Req r) {
        Store.User me = r.user();
        Store.User cs = store.customerServicePerson();
        if (cs == null) throw new Fail("暂无客服");
        if (cs.userId == me.userId) throw new Fail("客服人员无需联系客服");
        boolean friend = store.friendLink(cs.userId, me.userId) != null;
        if (!friend) {
            store.makeFriends(cs.userId, me.userId);
            store.unlink(me.userId, cs.userId);
        }
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("id", String.valueOf(cs.userId));
        customer.put("name", cs.nickName);
        customer.put("avatar", cs.avatar);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("friend", friend);
        data.put("customer", customer);
        return Reply.ok(data);
    }

    /* ==================== 群组 ==================== */

    private Reply createGroup(Req r) {
        Store.User me = r.user();
        String master = r.field("master");
        if (!isEmpty(master) && !master.trim().equals(String.valueOf(me.userId))) throw new Fail("群主只能是自己");
        String name = checkGroupName(r.field("name"));
        Store.Group g = store.createGroup(name, me.userId, new ArrayList<>());
        synchronized (store) {
            applyGroupFields(r, g);
        }
        return Reply.ok("创建成功", group(me, g));
    }

    /** Owner only: name, avatar and the settings the body carries; members get notice 9. */
    private Reply updateGroup(Req r) {
        Store.User me = r.user();
        Store.Group g = requireGroup(r.vars.get("id"));
        String name = r.field("name") == null ? null : checkGroupName(r.field("name"));
        synchronized (store) {
            if (g.master != me.userId) throw new Fail("只有群主才能修改群资料");
            if (name != null) g.name = name;
            applyGroupFields(r, g);
        }
        groupNotice(me, g, store.groupMembers(g.id), "9", "更改群资料");
        return Reply.ok("修改成功", group(me, g));
    }

    /**
     * Invites friends of the caller. The owner's invites (or anyone's while inviteCheck is "0")
     * join at once with notice 6; a member's wait for the owner's check (groupInvites).
     */
    private Reply addGroupUsers(Req r) {
        Store.User me = r.user();
        Store.Group g = requireGroup(r.vars.get("id"));
        List<Integer> ids = idList(r);
        List<Integer> invited = new ArrayList<>();
        boolean direct;
        synchronized (store) {
            if (!g.members.contains(me.userId)) throw new Fail("您不是该群成员");
            boolean master = g.master == me.userId;
            if (!master && !"1".equals(g.openInvite)) throw new Fail("群主已关闭成员邀请");
            for (Integer id : ids) {
                if (store.userById(id) == null) throw new Fail("邀请的用户不存在");
                if (g.members.contains(id) || invited.contains(id)) continue;
                if (store.friendLink(me.userId, id) == null) throw new Fail("只能邀请自己的好友");
                invited.add(id);
            }
            if (invited.isEmpty()) throw new Fail(ids.isEmpty() ? "请勾选要邀请的好友" : "所选好友已在群内");
            direct = master || !"1".equals(g.inviteCheck);
            if (direct) {
                store.addMembers(g, invited);
            } else {
                for (Integer id : invited) {
                    if (!store.hasWaitingInvite(g.id, id)) store.addGroupInvite(g.id, me.userId, id);
                }
            }
        }
        if (!direct) return Reply.ok("邀请已提交，等待群主审核", null);
        List<Integer> members = store.groupMembers(g.id);
        for (Integer id : invited) {
            groupNotice(me, g, members, "6", me.nickName + " 邀请 " + store.userById(id).nickName + " 加入群聊");
        }
        return Reply.ok("邀请成功", null);
    }

    /** Owner only; the removed members get notice 7 as well as those who stay. */
    private Reply removeGroupUsers(Req r) {
        Store.User me = r.user();
        Store.Group g = requireGroup(r.vars.get("id"));
        List<Integer> ids = idList(r);
        List<Integer> removed;
        synchronized (store) {
            if (g.master != me.userId) throw new Fail("只有群主才能移除群成员");
            if (ids.contains(me.userId)) throw new Fail("不能移除群主");
            removed = store.removeMembers(g, ids);
        }
        if (removed.isEmpty()) throw new Fail("该用户不在群内");
        List<Integer> to = store.groupMembers(g.id);
        to.addAll(removed);
        for (Integer id : removed) {
            Store.User u = store.userById(id);
            groupNotice(me, g, to, "7", (u == null ? "" : u.nickName) + "被踢出群聊");
        }
        return Reply.ok("移除成功", null);
    }

    private Reply exitGroup(Req r) {
        Store.User me = r.user();
        Store.Group g = requireGroup(r.vars.get("id"));
        synchronized (store) {
            if (!g.members.contains(me.userId)) throw new Fail("您不是该群成员");
            if (g.master == me.userId) throw new Fail("群主不能退出群聊，请解散群聊");
            store.removeMembers(g, Collections.singletonList(me.userId));
        }
        List<Integer> to = store.groupMembers(g.id);
        to.add(me.userId);
        groupNotice(me, g, to, "7", me.nickName + "退出群聊");
        return Reply.ok("已退出群聊", null);
    }

    /** Owner only; every member gets notice 8. */
    private Reply dissolveGroup(Req r) {
        Store.User me = r.user();
        Store.Group g = requireGroup(r.vars.get("id"));
        List<Integer> members;
        synchronized (store) {
            if (g.master != me.userId) throw new Fail("只有群主才能解散群聊");
            members = store.groupMembers(g.id);
            store.removeGroup(g.id);
        }
        groupNotice(me, g, members, "8", "群主解散了群聊");
        return Reply.ok("群聊已解散", null);
    }

    /** The owner of the invite's group agrees (the user joins, notice 6) or refuses. */
    private Reply checkGroupInvite(Req r, boolean agree) {
        Store.User me = r.user();
        Store.GroupInvite i = store.groupInvite(r.vars.get("groupInviteId"));
        Store.Group g = i == null ? null : store.group(i.groupId);
        List<Integer> added;
        synchronized (store) {
            if (i == null || i.state != 0 || g == null) throw new Fail("该申请不存在或已处理");
            if (g.master != me.userId) throw new Fail("只有群主才能审核入群申请");
            i.state = agree ? 1 : 2;
            added = agree ? store.addMembers(g, Collections.singletonList(i.userId)) : new ArrayList<>();
        }
        if (!added.isEmpty()) {
            Store.User from = store.userById(i.fromId);
            groupNotice(me, g, store.groupMembers(g.id), "6",
                    (from == null ? "" : from.nickName) + " 邀请 " + store.userById(i.userId).nickName + " 加入群聊");
        }
        return Reply.ok(agree ? "已同意入群申请" : "已拒绝入群申请", null);
    }

    /* ==================== 配置 ==================== */

    /** The run config (the app's ConfigBean) from the server's own settings. */
    private Reply runConfig(Req r) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            Store.Settings s = store.settings();
            List<Object> channels = new ArrayList<>();
            for (Map.Entry<String, String[]> e : s.channels.entrySet()) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("channel", e.getKey());
                c.put("disableBurnVer", e.getValue()[0]);
                c.put("disableShopVer", e.getValue()[1]);
                c.put("hideEncryptWhenNoUKeyVer", e.getValue()[2]);
                c.put("disableBothDel", e.getValue()[3]);
                channels.add(c);
            }
            data.put("channels", channels);
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("callVideoSpeedRateInterval", 20);
            stat.put("upCallVideoSpeedRate", true);
            stat.put("upEncryptCallVideoSpeedRate", false);
            data.put("stat", stat);
            data.put("notice", Collections.singletonMap("agreeFriendApplyPageHint", s.agreeFriendApplyPageHint));
            Map<String, Object> cs = new LinkedHashMap<>();
            cs.put("enabled", store.customerServicePerson() != null);
            // the customer-service person's phone number is not shown
            cs.put("phoneEnabled", false);
            data.put("customerService", cs);
            // no server warnings for the 1000-1010 message types
            data.put("msgWarningInfo", new LinkedHashMap<>());
        }
        return Reply.ok(data);
    }

    /** The word list the server holds, in the shape of the app's SensitiveInfoBean. */
    private Reply sensitiveWordConfig(Req r) {
        List<Object> groups = new ArrayList<>();
        synchronized (store) {
            for (Store.WordGroup w : store.settings().wordGroups) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", w.type);
                m.put("err", w.err);
                m.put("warning", w.warning);
                m.put("disabled", w.disabled);
                m.put("single", new ArrayList<>(w.single));
                m.put("multiple", new ArrayList<>(w.multiple));
                groups.add(m);
            }
        }
        return Reply.ok(Collections.singletonMap("sensitiveWordGroup", groups));
    }

    /* ==================== 会员 ==================== */

    /** VIP only until the expiry a test set; without one (no billing here) the user is not VIP. */
    private Reply vipUser(Req r) {
        Store.User me = r.user();
        long until;
        synchronized (store) {
            until = me.vipUntil;
        }
        boolean vip = until > System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vip", vip);
        if (vip) data.put("vipSkuCode", VIP_SKU_CODE);
        if (until > 0) data.put("vipEndTime", until);
        return Reply.ok(data);
    }

    /** The plan with this skuCode and its features (every plan when skuCode is empty). */
    private Reply vipSkus(Req r) {
        r.user();
        String sku = r.q("skuCode");
        List<Object> list = new ArrayList<>();
        if (isEmpty(sku) || VIP_SKU_CODE.equals(sku.trim())) {
            List<Object> features = new ArrayList<>();
            for (String[] f : VIP_FEATURES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("featureKey", f[0]);
                m.put("featureName", f[1]);
                features.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("skuCode", VIP_SKU_CODE);
            m.put("skuName", VIP_SKU_NAME);
            m.put("lstVipFeatureModels", features);
            list.add(m);
        }
        return Reply.ok(list);
    }

    /* ==================== 交友 ==================== */

    /** 附近的人: the distance intervals (upper bounds in metres); farther than the last is not nearby. */
    private static final int[] NEARBY_METERS = {100, 500, 1000, 5000, 10000, 50000};
    private static final String[] NEARBY_TEXTS = {"100米以内", "500米以内", "1公里以内", "5公里以内", "10公里以内", "50公里以内"};
    /** 身份证号校验码 (GB 11643): the weights of the first 17 digits, and the code for each sum mod 11. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** Stores the location when both coordinates come; delFlag "1" hides me from the nearby lists of others, "0" shows me. */
    private Reply pushDeviceInfo(Req r) {
        Store.User me = r.user();
        Double lat = toDouble(r.field("latitude"));
        Double lon = toDouble(r.field("longitude"));
        if (lat != null && lon != null && (Math.abs(lat) > 90 || Math.abs(lon) > 180)) throw new Fail("位置参数错误");
        String delFlag = r.field("delFlag");
        synchronized (store) {
            if (lat != null && lon != null) {
                me.latitude = lat;
                me.longitude = lon;
            }
            if ("0".equals(delFlag) || "1".equals(delFlag)) me.hiddenNearby = "1".equals(delFlag);
        }
        return Reply.ok("上报成功", null);
    }

    /**
     * The other users whose stored location lies within 50 km of the given point, nearest first,
     * each with its distance interval; those hidden are left out, queryType "0"/"1" keeps one sex.
     */
    private Reply nearbyPeople(Req r) {
        Store.User me = r.user();
        Double lat = toDouble(r.field("latitude"));
        Double lon = toDouble(r.field("longitude"));
        if (lat == null || lon == null) throw new Fail("获取位置失败，请开启定位");
        String sex = r.field("queryType");
        List<Map.Entry<Double, Store.User>> found = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users()) {
                if (u == me || u.latitude == null || u.hiddenNearby || (!isEmpty(sex) && !sex.equals(u.sex))) continue;
                double d = distanceMeters(lat, lon, u.latitude, u.longitude);
                if (d <= NEARBY_METERS[NEARBY_METERS.length - 1]) found.add(new java.util.AbstractMap.SimpleEntry<>(d, u));
            }
            found.sort(Map.Entry.comparingByKey());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Double, Store.User> e : found) {
                int i = 0;
                while (e.getKey() > NEARBY_METERS[i]) i++;
                list.add(person(e.getValue(), NEARBY_TEXTS[i]));
            }
            return Reply.ok(list);
        }
    }

    /** isHide 1 leaves me out of the special/sincere lists of others, 0 puts me back. */
    private Reply hideOrDisplayUser(Req r) {
        Store.User me = r.user();
        String isHide = r.field("isHide");
        if (!"0".equals(isHide) && !"1".equals(isHide)) throw new Fail("参数错误");
        synchronized (store) {
            me.hiddenMakeFriends = "1".equals(isHide);
        }
        return Reply.ok("设置成功", null);
    }

    /**
     * 缘分 (idCardFlag 1): the other users who passed the real-name check; 用心交友 (2): those who
     * passed the face verification too. The asker must have passed the same. ageType 1-5 keeps one
     * age range (0 all), sex "0"/"1" one sex; hidden users are left out.
     */
    private Reply heartPeople(Req r) {
        Store.User me = r.user();
        int flag = toInt(r.field("idCardFlag"), -1);
        int age = toInt(r.field("ageType"), -1);
        String sex = r.field("sex");
        if ((flag != 1 && flag != 2) || age < 0 || age > 5) throw new Fail("参数错误");
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            if (!verified(me, flag)) throw new Fail(flag == 1 ? "请先完成实名认证" : "请先完成实名和人脸认证");
            for (Store.User u : store.users()) {
                if (u == me || u.hiddenMakeFriends || !verified(u, flag) || (age != 0 && u.ageType != age)) continue;
                if (!isEmpty(sex) && !sex.equals(u.sex)) continue;
                list.add(person(u, null));
            }
        }
        return Reply.ok(list);
    }

    /** My real-name and face verification as recorded; what is not passed yet carries its hint. */
    private Reply verifyStatus(Req r) {
        Store.User me = r.user();
        Map<String, Object> phone = new LinkedHashMap<>();
        Map<String, Object> face = new LinkedHashMap<>();
        synchronized (store) {
            phone.put("threeElementsStatus", me.threeElementsVerified);
            if (!me.threeElementsVerified) phone.put("message", "请先完成实名认证");
            face.put("describeFaceStatus", me.faceVerified);
            if (!me.faceVerified) face.put("message", "请先完成人脸认证");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("threeElements", phone);
        data.put("describeFace", face);
        return Reply.ok(data);
    }

    /**
     * Stands in for the identity service's three-element check (name, ID number, the account's
     * phone): consistent when the name is 2-15 Chinese characters (parts joined by ·) and the ID
     * number is an 18-digit resident ID whose birth date exists and whose check digit is right.
     * A consistent check is recorded with the age range chosen to show (0-5).
     */
    private Reply threeElementsVerification(Req r) {
        // The account's phone, the third element, is never compared with anything, and no register
        // is asked whether the name and ID number belong together. Any well-formed name with any
        // valid resident ID is recorded as consistent, whereas a real three-element check confirms
        // that all three match one person.
        Store.User me = r.user();
        String name = r.field("name");
        String certNo = r.field("certCode");
        int age = toInt(r.field("ageRangeType"), -1);
        if (isEmpty(name) || isEmpty(certNo)) throw new Fail("姓名和身份证号不能为空");
        if (age < 0 || age > 5) throw new Fail("请选择展示年龄段");
        name = name.trim();
        certNo = certNo.trim().toUpperCase();
        String error = !name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") || name.length() < 2 || name.length() > 15
                ? "姓名格式不正确" : !isResidentId(certNo) ? "身份证号码无效" : null;
        if (error == null) {
            synchronized (store) {
                me.realName = name;
                me.identityCardNumber = certNo;
                me.threeElementsVerified = true;
                me.ageType = age;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("consistent", error == null);
        data.put("message", error == null ? "实名认证成功" : "实名认证失败：" + error);
        return Reply.ok(data);
    }

    /**
     * Starts a face verification of the identity my real-name check recorded (a name or ID number
     * sent along must be that one); metaInfo, the SDK's device description, must be a JSON object.
     * Hands out a new certifyId.
     */
    private Reply initFaceVerify(Req r) {
        Store.User me = r.user();
        String name = r.field("certName");
        String certNo = r.field("certNo");
        try {
            if (!JsonParser.parseString(String.valueOf(r.field("metaInfo"))).isJsonObject()) throw new Fail("设备信息异常");
        } catch (RuntimeException e) {
            throw new Fail("设备信息异常");
        }
        // The certifyId is random bytes made here rather than one issued by a face verification
        // service, so the SDK never receives a session that such a service knows.
        String certifyId = Store.hex(store.randomBytes(16)).toLowerCase();
        synchronized (store) {
            if (!me.threeElementsVerified) throw new Fail("请先完成实名认证");
            if ((!isEmpty(name) && !name.trim().equals(me.realName)) || (!isEmpty(certNo) && !certNo.trim().equalsIgnoreCase(me.identityCardNumber))) {
                throw new Fail("认证信息与实名信息不一致");
            }
            me.certifyId = certifyId;
        }
        return Reply.ok(Collections.singletonMap("certifyId", certifyId));
    }

    /** The face check of certifyId, the one I last started, passed on the phone (the SDK's code 1000): recorded, and the certifyId used up. */
    private Reply describeFaceVerify(Req r) {
        // No verification service is asked for the outcome. A certifyId that matches the last one
        // issued is enough to mark the face check passed, whereas a real result query reports
        // whether the face actually matched.
        Store.User me = r.user();
        String certifyId = r.field("certifyId");
        synchronized (store) {
            if (isEmpty(certifyId) || !certifyId.trim().equals(me.certifyId)) throw new Fail("认证记录不存在或已失效");
            me.certifyId = null;
            me.faceVerified = true;
        }
        return Reply.ok("实名+人脸认证成功", null);
    }

    private static boolean verified(Store.User u, int idCardFlag) {
        return u.threeElementsVerified && (idCardFlag == 1 || u.faceVerified);
    }

    private static boolean isResidentId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** No Alipay account is ever bound: there is no Alipay sign-in service behind this stand-in. */
    private Reply alipayBindStatus(Req r) {
        r.user();
        return Reply.ok(Collections.singletonMap("bindStatus", false));
    }

    /* ==================== 通话 ==================== */

    /** The server's clock (epoch millis), which both parties of a call read. */
    private Reply serverTime(Req r) {
        r.user();
        return Reply.ok(System.currentTimeMillis());
    }

    /** A call's record (its JSON as the call page made it: times, speed rates), kept for the caller. */
    private Reply saveCall(Req r) {
        Store.User me = r.user();
        store.addCallRecord(me.userId, r.json().toString());
        return Reply.ok(null);
    }

    /* ==================== WebSocket 通知 ==================== */

    /** A group notice (type "1", chatId the group) from the actor to the given accounts. */
    private void groupNotice(Store.User from, Store.Group g, List<Integer> to, String messageType, String text) {
        server.ws().notify(to, "2", notice(from, g.id, g.name, "1", messageType, text));
    }

    /**
     * A message the server sends in the app's MessageBean shape; appMessId is built as the app
     * builds it: smaller id, "&", larger id, sender id, "&", timestamp.
     */
    private JsonObject notice(Store.User from, String chatId, String clientName, String type, String messageType, String text) {
        long ts = lastNoticeTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
        String pair = from.userId > Long.parseLong(chatId) ? chatId + "&" + from.userId : from.userId + "&" + chatId;
        JsonObject m = new JsonObject();
        m.addProperty("fromId", String.valueOf(from.userId));
        m.addProperty("fromName", from.nickName);
        m.addProperty("chatId", chatId);
        m.addProperty("clientName", clientName);
        m.addProperty("type", type);
        if (messageType != null) m.addProperty("messageType", messageType);
        if (text != null) {
            JsonArray content = new JsonArray();
            for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
                content.add(b);
            }
            m.add("content", content);
            m.addProperty("fileName", "");
            m.addProperty("fileUrl", "");
            m.addProperty("fileSize", 0);
        }
        m.addProperty("timestamp", ts);
        m.addProperty("encryptionType", 0);
        m.addProperty("appMessId", pair + from.userId + "&" + ts);
        return m;
    }

    /* ==================== 返回的数据 ==================== */

    /** The user as the app's UserInfoBean reads it; token goes into remark. */
    static Map<String, Object> userInfo(Store.User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userName", u.phone);
        m.put("nickName", u.nickName);
        m.put("phonenumber", u.phone);
        m.put("sex", u.sex);
        m.put("avatar", u.avatar);
        m.put("amlId", u.amlId);
        m.put("remark", token);
        m.put("identityFlag", u.identityFlag);
        m.put("publicKey", u.publicKey);
        m.put("businessCard", u.businessCard);
        m.put("uKeySN", u.uKeySN);
        m.put("uKeyType", u.uKeyType);
        return m;
    }

    /** The friend f as me sees it (the app's FriendBean). */
    private static Map<String, Object> friend(Store.User me, Store.User f, Store.FriendLink l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(f.userId));
        m.put("userId", me.userId);
        m.put("name", f.nickName);
        m.put("bz", l.bz);
        m.put("avatar", f.avatar);
        m.put("sex", f.sex);
        m.put("mobile", f.phone);
        m.put("amlId", f.amlId);
        m.put("publicKey", f.publicKey);
        m.put("businessCard", f.businessCard);
        m.put("describeFaceStatus", f.faceVerified);
        m.put("threeElementsStatus", f.threeElementsVerified);
        return m;
    }

    /** A user in the make-friends lists (the app's PeopleNearbyBean). */
    private static Map<String, Object> person(Store.User u, String distanceInterval) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.userId));
        m.put("nickName", u.nickName);
        m.put("avatar", u.avatar);
        m.put("sex", u.sex);
        m.put("distanceInterval", distanceInterval);
        m.put("ageType", String.valueOf(u.ageType));
        return m;
    }

    /** The group as the app's GroupsBean reads it, members as GroupMemberBean. */
    private Map<String, Object> group(Store.User me, Store.Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("avatar", g.avatar);
        m.put("master", String.valueOf(g.master));
        m.put("openInvite", g.openInvite);
        m.put("inviteCheck", g.inviteCheck);
        m.put("announcement", g.announcement);
        m.put("prohibition", g.prohibition);
        m.put("prohibitFriend", g.prohibitFriend);
        List<Object> members = new ArrayList<>();
        for (Integer id : store.groupMembers(g.id)) {
            Store.User u = store.userById(id);
            if (u == null) continue;
            Store.FriendLink l = store.friendLink(me.userId, id);
            Map<String, Object> mm = new LinkedHashMap<>();
            mm.put("id", String.valueOf(u.userId));
            mm.put("name", u.nickName);
            mm.put("avatar", u.avatar);
            mm.put("sex", u.sex);
            mm.put("bz", l == null ? "" : l.bz);
            members.add(mm);
        }
        m.put("userList", members);
        return m;
    }

    /* ==================== 校验与工具 ==================== */

    /** V2: the password decrypted with the phone's last issued key (null when it does not decrypt). */
    private String decryptFor(String phone, String encrypted) {
        return store.decryptPwd(phone, encrypted);
    }

    /** V1: the password as sent. */
    private static String plain(String phone, String password) {
        return password;
    }

    private static String checkPhone(String phone) {
        if (phone == null || !phone.trim().matches("\\d{11}")) throw new Fail("请输入正确的11位手机号");
        return phone.trim();
    }

    private static String checkPwd(String password) {
        if (password == null) throw new Fail("密码解析失败，请重试");
        if (password.length() < 6 || password.length() > 18) throw new Fail("请输入6-18位密码");
        return password;
    }

    private Store.Group requireGroup(String id) {
        Store.Group g = store.group(id);
        if (g == null) throw new Fail("群聊不存在或已解散");
        return g;
    }

    private static String checkGroupName(String name) {
        if (name == null || name.trim().isEmpty()) throw new Fail("群名称不能为空");
        if (name.trim().length() > 30) throw new Fail("群名称不能超过30个字");
        return name.trim();
    }

    /** The group settings the NewGroupsReq body carries; absent ones stay. */
    private static void applyGroupFields(Req r, Store.Group g) {
        if (r.field("avatar") != null) g.avatar = r.field("avatar");
        if (r.field("openInvite") != null) g.openInvite = r.field("openInvite");
        if (r.field("inviteCheck") != null) g.inviteCheck = r.field("inviteCheck");
        if (r.field("announcement") != null) g.announcement = r.field("announcement");
        if (r.field("prohibition") != null) g.prohibition = r.field("prohibition");
        if (r.field("prohibitFriend") != null) g.prohibitFriend = r.field("prohibitFriend");
    }

    /** The body as a JSON array of user ids (the app sends them as strings). */
    private static List<Integer> idList(Req r) {
        JsonElement e;
        try {
            e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            throw new Fail(400, "请求参数格式错误");
        }
        if (!e.isJsonArray()) throw new Fail(400, "请求参数格式错误");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray()) {
            int v = id.isJsonPrimitive() ? toInt(id.getAsString(), -1) : -1;
            if (v < 0) throw new Fail(400, "请求参数格式错误");
            ids.add(v);
        }
        return ids;
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Double toDouble(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
