package com.alrelix.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's data, all in memory: accounts, login sessions, SMS codes, the per-phone password
 * keys, friends, friend requests, groups, group invites, stored files, reports and the server's
 * own settings (run config, sensitive words). Every method locks the store, so the HTTP and
 * WebSocket threads can share it.
 */
final class Store {

    static final long SMS_CODE_TTL_MILLIS = 5 * 60 * 1000L;
    static final long PWD_KEY_TTL_MILLIS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();

    private int nextUserId = 10001;
    // Group ids come from another range, because the app looks friends and groups up by id in one list.
    private int nextGroupId = 900001;
    private int nextInviteId = 1;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> userIdByPhone = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, PwdKey> pwdKeys = new HashMap<>();
    // owner id -> (friend id -> link); both directions are stored
    private final Map<Integer, Map<Integer, FriendLink>> friends = new HashMap<>();
    // addressee id -> (requester id -> request)
    private final Map<Integer, Map<Integer, FriendRequest>> friendRequests = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, GroupInvite> groupInvites = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private Settings settings = new Settings();

    static final class User {
        int userId;
        String phone;
        String nickName;
        String sex;
        String avatar = "";
        String amlId;
        String identityFlag = "0";
        String publicKey;
        String businessCard;
        String uKeySN;
        int uKeyType;
        String realName;
        String identityCardNumber;
        byte[] pwdSalt;
        byte[] pwdHash;
        long createTime;
        // 会员到期时间 (0 = 从未开通); billing is not part of the stand-in, only tests set it
        long vipUntil;
        // 交友: 最后上报的位置 (未上报为 null); 不让附近的人看到 (delFlag 1); 不在缘分/用心交友列表中出现
        Double latitude;
        Double longitude;
        boolean hiddenNearby;
        boolean hiddenMakeFriends;
        // 三要素实名 (通过时 realName, identityCardNumber 记下所认证的) 与人脸认证; 实名时选的展示年龄段
        boolean threeElementsVerified;
        boolean faceVerified;
        int ageType;
        // 最后一次发起、尚未查询结果的人脸认证
        String certifyId;
        // 推送: the token the app last uploaded and its device type
        String pushToken;
        int pushDeviceType = -1;
    }

    static final class Session {
        String token;
        int userId;
        String deviceInfo;
        String uuid;
        long loginTime;
    }

    static final class SmsCode {
        String code;
        long sentAt;
    }

    static final class PwdKey {
        byte[] key;
        byte[] iv;
        long issuedAt;
    }

    static final class FriendLink {
        int friendId;
        String bz = "";
        long since;
    }

    static final class FriendRequest {
        int fromId;
        int toId;
        long time;
    }

    static final class Group {
        String id;
        String name;
        String avatar = "";
        int master;
        String openInvite = "1";
        String inviteCheck = "0";
        String announcement = "";
        String prohibition = "0";
        String prohibitFriend = "0";
        final List<Integer> members = new ArrayList<>();
    }

    static final class GroupInvite {
        String id;
        String groupId;
        int fromId;
        int userId;
        // 0 待审核 1 同意 2 拒绝
        int state;
    }

    static final class Report {
        int reporterId;
        // 0 用户 1 群组
        int targetType;
        String targetId;
        int typeCode;
        String typeText;
        String remark;
        final List<String> images = new ArrayList<>();
        long time;
    }

    /** One group of the sensitive-word list, as the app's SensitiveInfoBean.SensitiveWordsInfo reads it. */
    static final class WordGroup {
        String type;
        String err;
        String warning;
        boolean disabled;
        final List<String> single = new ArrayList<>();
        final List<String[]> multiple = new ArrayList<>();
    }

    /**
     * The server's own settings: what /system/config/amlRunConfig and the sensitive-word config
     * answer. Nothing is limited until a test sets it.
     */
    static final class Settings {
        // channel -> {disableBurnVer, disableShopVer, hideEncryptWhenNoUKeyVer, disableBothDel}
        final Map<String, String[]> channels = new LinkedHashMap<>();
        String agreeFriendApplyPageHint = "";
        final List<WordGroup> wordGroups = new ArrayList<>();
    }

    static final class StoredFile {
        String id;
        String name;
        String contentType;
        byte[] bytes;
        int owner;
        // chat files expire, avatars and report pictures (special paths) do not
        boolean special;
        long uploadedAt;
    }

    /** Forgets all data; ids keep counting up, so an id is never handed out twice. */
    synchronized void clear() {
        users.clear();
        userIdByPhone.clear();
        sessions.clear();
        smsCodes.clear();
        pwdKeys.clear();
        friends.clear();
        friendRequests.clear();
        groups.clear();
        groupInvites.clear();
        files.clear();
        reports.clear();
        settings = new Settings();
    }

    /* ==================== 账号 ==================== */

    synchronized User userById(int userId) {
        return users.get(userId);
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    synchronized User userByPhone(String phone) {
        Integer id = phone == null ? null : userIdByPhone.get(phone);
        return id == null ? null : users.get(id);
    }

    /**
     * Creates an account. The password is the plain text; only its salted hash is kept.
     */
    synchronized User createUser(String phone, String password, String nickName, String sex) {
        if (userIdByPhone.containsKey(phone)) {
            throw new IllegalStateException("phone already registered: " + phone);
        }
        User u = new User();
        u.userId = nextUserId++;
        u.phone = phone;
        u.nickName = nickName == null || nickName.trim().isEmpty() ? defaultNickName(phone) : nickName.trim();
        u.sex = sex == null || sex.isEmpty() ? "0" : sex;
        u.amlId = newAmlId();
        u.createTime = System.currentTimeMillis();
        setPassword(u, password);
        users.put(u.userId, u);
        userIdByPhone.put(phone, u.userId);
        return u;
    }

    private static String defaultNickName(String phone) {
        return "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
    }

    private String newAmlId() {
        while (true) {
            String id = String.valueOf(10000000 + random.nextInt(90000000));
            boolean used = false;
            for (User u : users.values()) {
                if (id.equals(u.amlId)) {
                    used = true;
                    break;
                }
            }
            if (!used) return id;
        }
    }

    /**
     * Removes the account with its sessions, friends, requests and group seats.
     */
    synchronized void deleteUser(int userId) {
        User u = users.remove(userId);
        if (u == null) return;
        userIdByPhone.remove(u.phone);
        sessions.values().removeIf(s -> s.userId == userId);
        Map<Integer, FriendLink> mine = friends.remove(userId);
        if (mine != null) {
            for (Integer other : mine.keySet()) {
                Map<Integer, FriendLink> theirs = friends.get(other);
                if (theirs != null) theirs.remove(userId);
            }
        }
        friendRequests.remove(userId);
        for (Map<Integer, FriendRequest> requests : friendRequests.values()) {
            requests.remove(userId);
        }
        for (Group g : groups.values()) {
            g.members.remove((Integer) userId);
        }
        groupInvites.values().removeIf(i -> i.userId == userId || i.fromId == userId);
    }

    synchronized void setPassword(User u, String password) {
        u.pwdSalt = randomBytes(16);
        u.pwdHash = hash(password, u.pwdSalt);
    }

    synchronized boolean checkPassword(User u, String password) {
        return password != null && MessageDigest.isEqual(u.pwdHash, hash(password, u.pwdSalt));
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ==================== 登录会话 ==================== */

    synchronized Session newSession(int userId, String deviceInfo, String uuid) {
        Session s = new Session();
        s.token = hex(randomBytes(16)).toLowerCase();
        s.userId = userId;
        s.deviceInfo = deviceInfo;
        s.uuid = uuid;
        s.loginTime = System.currentTimeMillis();
        sessions.put(s.token, s);
        return s;
    }

    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized boolean removeSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /**
     * Ends every session of the account except keepToken (which may be null).
     */
    synchronized void removeSessionsOf(int userId, String keepToken) {
        sessions.values().removeIf(s -> s.userId == userId && !s.token.equals(keepToken));
    }

    /* ==================== 短信验证码 ==================== */

    synchronized String newSmsCode(String phone) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sentAt = System.currentTimeMillis();
        smsCodes.put(phone, c);
        return c.code;
    }

    synchronized String lastSmsCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    /**
     * True when code is the phone's last code and still fresh; a matching code is used up.
     */
    synchronized boolean useSmsCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || code == null || !c.code.equals(code.trim())) return false;
        smsCodes.remove(phone);
        return System.currentTimeMillis() - c.sentAt <= SMS_CODE_TTL_MILLIS;
    }

    /* ==================== 密码传输密钥 (AES-CBC, 每个手机号最后一次下发的) ==================== */

    synchronized PwdKey newPwdKey(String phone) {
        PwdKey k = new PwdKey();
        k.key = randomBytes(16);
        k.iv = randomBytes(16);
        k.issuedAt = System.currentTimeMillis();
        pwdKeys.put(phone, k);
        return k;
    }

    /**
     * Decrypts a password the app encrypted with the key last issued for this phone: Base64 text of
     * AES/CBC/PKCS7 (the same bytes as PKCS5 for AES). Returns null when there is no fresh key or the
     * text does not decrypt.
     */
    synchronized String decryptPwd(String phone, String encrypted) {
        PwdKey k = phone == null ? null : pwdKeys.get(phone);
        if (k == null || encrypted == null || System.currentTimeMillis() - k.issuedAt > PWD_KEY_TTL_MILLIS) {
            return null;
        }
        try {
            // a '+' that reached us as a space, the URL-safe alphabet and line breaks are all accepted
            String text = encrypted.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
            byte[] data = Base64.getMimeDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.key, "AES"), new IvParameterSpec(k.iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /* ==================== 好友 ==================== */

    synchronized void makeFriends(int a, int b) {
        long now = System.currentTimeMillis();
        link(a, b, now);
        link(b, a, now);
        Map<Integer, FriendRequest> toA = friendRequests.get(a);
        if (toA != null) toA.remove(b);
        Map<Integer, FriendRequest> toB = friendRequests.get(b);
        if (toB != null) toB.remove(a);
    }

    private void link(int owner, int friend, long now) {
        Map<Integer, FriendLink> mine = friends.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        if (!mine.containsKey(friend)) {
            FriendLink l = new FriendLink();
            l.friendId = friend;
            l.since = now;
            mine.put(friend, l);
        }
    }

    synchronized List<FriendLink> friendsOf(int owner) {
        Map<Integer, FriendLink> mine = friends.get(owner);
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
    }

    synchronized FriendLink friendLink(int owner, int friend) {
        Map<Integer, FriendLink> mine = friends.get(owner);
        return mine == null ? null : mine.get(friend);
    }

    synchronized void addFriendRequest(int fromId, int toId) {
        FriendRequest r = new FriendRequest();
        r.fromId = fromId;
        r.toId = toId;
        r.time = System.currentTimeMillis();
        friendRequests.computeIfAbsent(toId, k -> new LinkedHashMap<>()).put(fromId, r);
    }

    synchronized List<FriendRequest> friendRequestsTo(int toId) {
        Map<Integer, FriendRequest> requests = friendRequests.get(toId);
        return requests == null ? new ArrayList<>() : new ArrayList<>(requests.values());
    }

    /** Removes the request and returns it; null when there was none. */
    synchronized FriendRequest removeFriendRequest(int fromId, int toId) {
        Map<Integer, FriendRequest> requests = friendRequests.get(toId);
        return requests == null ? null : requests.remove(fromId);
    }

    /** Removes friend from owner's list only; true when it was there. */
    synchronized boolean unlink(int owner, int friend) {
        Map<Integer, FriendLink> mine = friends.get(owner);
        return mine != null && mine.remove(friend) != null;
    }

    synchronized boolean setRemark(int owner, int friend, String bz) {
        FriendLink l = friendLink(owner, friend);
        if (l == null) return false;
        l.bz = bz;
        return true;
    }

    /** The customer-service staff (identityFlag "1"), the oldest account first; null when there is none. */
    synchronized User customerServicePerson() {
        for (User u : users.values()) {
            if ("1".equals(u.identityFlag)) return u;
        }
        return null;
    }

    /* ==================== 群组 ==================== */

    synchronized Group createGroup(String name, int master, List<Integer> members) {
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.name = name;
        g.master = master;
        g.members.add(master);
        for (Integer m : members) {
            if (!g.members.contains(m)) g.members.add(m);
        }
        groups.put(g.id, g);
        return g;
    }

    synchronized Group group(String id) {
        return id == null ? null : groups.get(id);
    }

    synchronized List<Group> groupsOf(int userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(userId)) list.add(g);
        }
        return list;
    }

    synchronized List<Integer> groupMembers(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members);
    }

    synchronized GroupInvite addGroupInvite(String groupId, int fromId, int userId) {
        GroupInvite i = new GroupInvite();
        i.id = String.valueOf(nextInviteId++);
        i.groupId = groupId;
        i.fromId = fromId;
        i.userId = userId;
        groupInvites.put(i.id, i);
        return i;
    }

    synchronized GroupInvite groupInvite(String id) {
        return id == null ? null : groupInvites.get(id);
    }

    /** True when the user already waits for a check to join the group. */
    synchronized boolean hasWaitingInvite(String groupId, int userId) {
        for (GroupInvite i : groupInvites.values()) {
            if (i.state == 0 && i.userId == userId && i.groupId.equals(groupId)) return true;
        }
        return false;
    }

    /** Adds the users who are not yet members; returns those added. */
    synchronized List<Integer> addMembers(Group g, List<Integer> userIds) {
        List<Integer> added = new ArrayList<>();
        for (Integer id : userIds) {
            if (users.containsKey(id) && !g.members.contains(id)) {
                g.members.add(id);
                added.add(id);
            }
        }
        return added;
    }

    /** Removes the members among userIds; returns those removed. */
    synchronized List<Integer> removeMembers(Group g, List<Integer> userIds) {
        List<Integer> removed = new ArrayList<>();
        for (Integer id : userIds) {
            if (g.members.remove(id)) removed.add(id);
        }
        return removed;
    }

    /** Dissolves the group: it and its invites are gone. */
    synchronized void removeGroup(String id) {
        groups.remove(id);
        groupInvites.values().removeIf(i -> i.groupId.equals(id));
    }

    /**
     * The invites still waiting for a check by the master of their group.
     */
    synchronized List<GroupInvite> invitesWaitingFor(int master) {
        List<GroupInvite> list = new ArrayList<>();
        for (GroupInvite i : groupInvites.values()) {
            Group g = groups.get(i.groupId);
            if (i.state == 0 && g != null && g.master == master) list.add(i);
        }
        return list;
    }

    /* ==================== 举报与设置 ==================== */

    synchronized void addReport(Report r) {
        r.time = System.currentTimeMillis();
        reports.add(r);
    }

    synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** The settings; read or change them inside synchronized (store). */
    synchronized Settings settings() {
        return settings;
    }

    /* ==================== 文件 ==================== */

    synchronized StoredFile putFile(String name, String contentType, byte[] bytes, int owner, boolean special) {
        StoredFile f = new StoredFile();
        f.id = hex(randomBytes(12)).toLowerCase();
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        f.owner = owner;
        f.special = special;
        f.uploadedAt = System.currentTimeMillis();
        files.put(f.id, f);
        return f;
    }

    /**
     * The file, or null when it never existed, was removed, or (a chat file) is older than
     * retentionMillis.
     */
    synchronized StoredFile file(String id, long retentionMillis) {
        StoredFile f = id == null ? null : files.get(id);
        if (f != null && !f.special && System.currentTimeMillis() - f.uploadedAt > retentionMillis) {
            files.remove(id);
            return null;
        }
        return f;
    }

    synchronized boolean removeFile(String id) {
        return id != null && files.remove(id) != null;
    }

    /* ==================== 工具 ==================== */

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
