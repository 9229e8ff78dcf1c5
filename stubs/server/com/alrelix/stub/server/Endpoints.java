package com.alrelix.stub.server;

import com.alrelix.stub.server.HttpApi.Fail;
import com.alrelix.stub.server.HttpApi.Part;
import com.alrelix.stub.server.HttpApi.Reply;
import com.alrelix.stub.server.HttpApi.Req;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The REST endpoints of the backend that the app calls (http/APIService.kt), one handler per path.
 * Passwords reach the V2 endpoints encrypted with the AES key and iv that
 * /system/user/pwd/getPwdIV last issued for the phone; the V1 endpoints take them as plain text.
 * Only what login and the main screen need is here so far; a new endpoint is one more route() line
 * and one handler.
 */
final class Endpoints {

    private final StubServer server;
    private final Store store;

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
        // 文件
        api.route("POST", "/common/app_upload_minio", this::upload);
        api.route("GET", "/files/{id}/{name}", this::download);
        // 好友与群组 (主界面)
        api.route("GET", "/api/sys/friends", this::friendList);
        api.route("GET", "/api/sys/friends/validateList", this::friendRequestList);
        api.route("GET", "/api/sys/groups/allGroups", this::groupList);
        api.route("GET", "/api/sys/groupInvites/waitCheckList", this::groupInviteWaitCheckList);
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

    private Reply searchUser(Req r) {
        r.user();
        String mobile = r.q("mobile");
        List<Object> list = new ArrayList<>();
        Store.User u = isEmpty(mobile) ? null : store.userByPhone(mobile.trim());
        if (u != null) {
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
        }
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
            m.put("describeFaceStatus", false);
            m.put("threeElementsStatus", false);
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
        m.put("describeFaceStatus", false);
        m.put("threeElementsStatus", false);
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

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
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
