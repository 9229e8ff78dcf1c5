/*
 * Stand-in for the app's backend, which cannot be reached here: its REST API (the api host and the
 * file host, both served from one HTTP port) and its WebSocket message channel (a second port).
 * It runs in-process, on 127.0.0.1, keeps everything in memory, and is started by the tests and by
 * the start command (AppStart).
 */
package com.alrelix.stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in backend and its small Java API for tests:
 * <pre>
 * StubServer server = new StubServer().start();
 * server.pointAppAtMe();
 * server.createAccount("13800000001", "123456");
 * ...
 * server.stop();
 * </pre>
 * From the command line (after mvn test-compile), optionally with phone/password pairs to create:
 * <pre>
 * mvn -o -q exec:java -Dexec.mainClass=com.alrelix.stub.server.StubServer -Dexec.classpathScope=test -Dexec.args="13800000001 123456"
 * </pre>
 */
public class StubServer {

    /** The system properties the app's LocalConfigUtils reads its URLs from. */
    public static final String PROP_BASE_URL = "xxwsim.baseUrl";
    public static final String PROP_UPLOAD_URL = "xxwsim.uploadUrl";
    public static final String PROP_WS_URL = "xxwsim.wsUrl";

    private final Store store = new Store();
    private HttpApi http;
    private WsHub ws;
    private volatile long chatFileRetentionMillis = 7L * 24 * 60 * 60 * 1000;

    /**
     * Binds 127.0.0.1 for HTTP and for the WebSocket: on the ports of the URLs the app is already
     * pointed at (xxwsim.baseUrl, xxwsim.wsUrl on 127.0.0.1, as the build sets them), else on free
     * ports. Returns this server.
     */
    public synchronized StubServer start() {
        if (http != null) return this;
        try {
            WsHub hub = new WsHub(store);
            hub.start(portOf(System.getProperty(PROP_WS_URL)));
            HttpApi api = new HttpApi(store);
            new Endpoints(this, store).register(api);
            api.start(portOf(System.getProperty(PROP_BASE_URL)));
            ws = hub;
            http = api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private static int portOf(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\w+://127\\.0\\.0\\.1:(\\d+)/").matcher(url == null ? "" : url);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    public synchronized void stop() {
        if (http != null) http.stop();
        if (ws != null) ws.stop();
        http = null;
        ws = null;
    }

    /** The REST API's base URL, for example "http://127.0.0.1:40123/" (also the file host). */
    public String baseUrl() {
        return "http://127.0.0.1:" + running().port() + "/";
    }

    /** The WebSocket URL the app appends its "?token=..." query to, for example "ws://127.0.0.1:40124/". */
    public String wsUrl() {
        return "ws://127.0.0.1:" + ws().port() + "/";
    }

    /**
     * Points the app at this server: sets the system properties LocalConfigUtils reads for
     * BASE_URL, BASE_URL_UPLOAD and WS_URL. The upload URL is the base URL, because the app swaps
     * only the scheme and host for uploads and keeps the port.
     */
    public void pointAppAtMe() {
        System.setProperty(PROP_BASE_URL, baseUrl());
        System.setProperty(PROP_UPLOAD_URL, baseUrl());
        System.setProperty(PROP_WS_URL, wsUrl());
    }

    /**
     * Sends the JVM's connections to any other host (the Alipay SDK's gateway and log servers) to
     * this server, which serves none of them, so nothing leaves the machine: HTTP(S) through this
     * server as its proxy, which tunnels nothing, other sockets to a port nothing listens on.
     */
    private void routeOtherHostsHere() {
        ProxySelector direct = ProxySelector.getDefault();
        InetSocketAddress here = new InetSocketAddress("127.0.0.1", running().port());
        InetSocketAddress closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = new InetSocketAddress("127.0.0.1", s.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) return direct.select(uri);
                boolean http = uri.getScheme() != null && uri.getScheme().startsWith("http");
                return Collections.singletonList(http ? new Proxy(Proxy.Type.HTTP, here) : new Proxy(Proxy.Type.SOCKS, closed));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static StubServer shared;

    /**
     * One server for the whole JVM, started and pointed at on first use. LocalConfigUtils reads the
     * URLs once, when it is loaded, so tests that share a JVM should share this server (and call
     * reset() between tests) rather than start one each.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer().start();
            shared.routeOtherHostsHere();
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
        }
        shared.pointAppAtMe();
        return shared;
    }

    /**
     * Forgets all accounts, logins, codes, files, friends, groups, reports and stored messages,
     * puts the settings (run config, sensitive words) back to none, and closes every WebSocket.
     */
    public void reset() {
        ws().reset();
        store.clear();
    }

    /* ==================== 测试辅助 ==================== */

    /** The last SMS code sent to the phone, as the phone would receive it; null when none was sent. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Creates an account directly and returns its user id. */
    public int createAccount(String phone, String password) {
        return createAccount(phone, password, null);
    }

    /** Creates an account directly, with a nickname, and returns its user id. */
    public int createAccount(String phone, String password, String nickName) {
        return store.createUser(phone, password, nickName, null).userId;
    }

    /** The user id of the account with this phone, or -1. */
    public int userId(String phone) {
        Store.User u = store.userByPhone(phone);
        return u == null ? -1 : u.userId;
    }

    /** Makes the two accounts friends of each other. */
    public void makeFriends(String phoneA, String phoneB) {
        store.makeFriends(requireUser(phoneA).userId, requireUser(phoneB).userId);
    }

    /** Records a pending friend request from one account to another. */
    public void addFriendRequest(String fromPhone, String toPhone) {
        store.addFriendRequest(requireUser(fromPhone).userId, requireUser(toPhone).userId);
    }

    /** Creates a group owned by ownerPhone with the given members and returns its id. */
    public String createGroup(String name, String ownerPhone, String... memberPhones) {
        List<Integer> members = new ArrayList<>();
        for (String p : memberPhones) {
            members.add(requireUser(p).userId);
        }
        return store.createGroup(name, requireUser(ownerPhone).userId, members).id;
    }

    /** Sets whether members' invites into the group wait for the owner's check (the group's inviteCheck). */
    public void setInviteCheck(String groupId, boolean check) {
        synchronized (store) {
            store.group(groupId).inviteCheck = check ? "1" : "0";
        }
    }

    /** Logs the account in as another device of its own would and returns the session's token. */
    public String login(String phone) {
        return store.newSession(requireUser(phone).userId, "peer", java.util.UUID.randomUUID().toString()).token;
    }

    /** True while the account has an open WebSocket connection that has said it is ready (messages reach it). */
    public boolean isOnline(String phone) {
        Store.User u = store.userByPhone(phone);
        return u != null && ws().isOnline(u.userId);
    }

    /** How many messages are kept for the account until it sends their receipts. */
    public int storedMessageCount(String phone) {
        Store.User u = store.userByPhone(phone);
        return u == null ? 0 : ws().storedCount(u.userId);
    }

    /** Removes an uploaded file, so its URL answers 404 from now on. */
    public boolean removeFile(String url) {
        String marker = "/files/";
        int i = url == null ? -1 : url.indexOf(marker);
        if (i < 0) return false;
        String rest = url.substring(i + marker.length());
        int slash = rest.indexOf('/');
        return store.removeFile(slash < 0 ? rest : rest.substring(0, slash));
    }

    /** How long uploaded chat files are served (avatars and report pictures are kept). */
    public void setChatFileRetentionMillis(long millis) {
        chatFileRetentionMillis = millis;
    }

    long chatFileRetentionMillis() {
        return chatFileRetentionMillis;
    }

    /** The accounts in phone's friend list, by phone, in the order they became friends. */
    public List<String> friendsOf(String phone) {
        List<String> list = new ArrayList<>();
        for (Store.FriendLink l : store.friendsOf(requireUser(phone).userId)) {
            Store.User f = store.userById(l.friendId);
            if (f != null) list.add(f.phone);
        }
        return list;
    }

    /** The phones of the accounts whose friend requests wait for phone's answer. */
    public List<String> pendingRequests(String phone) {
        List<String> list = new ArrayList<>();
        for (Store.FriendRequest q : store.friendRequestsTo(requireUser(phone).userId)) {
            Store.User from = store.userById(q.fromId);
            if (from != null) list.add(from.phone);
        }
        return list;
    }

    /** The remark ownerPhone gave friendPhone; null when they are not friends. */
    public String remarkOf(String ownerPhone, String friendPhone) {
        Store.FriendLink l = store.friendLink(requireUser(ownerPhone).userId, requireUser(friendPhone).userId);
        synchronized (store) {
            return l == null ? null : l.bz;
        }
    }

    /** The account's USB key as the backend has it: {SN, public key, card}, each null when unset. */
    public String[] uKeyOf(String phone) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            return new String[]{u.uKeySN, u.publicKey, u.businessCard};
        }
    }

    /** The push token the app last uploaded for the account, as "deviceType:token"; null when none. */
    public String pushToken(String phone) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            return u.pushToken == null ? null : u.pushDeviceType + ":" + u.pushToken;
        }
    }

    /** The members of the group by phone, the owner first; empty when the group is gone. */
    public List<String> groupMembers(String groupId) {
        List<String> list = new ArrayList<>();
        for (Integer id : store.groupMembers(groupId)) {
            Store.User u = store.userById(id);
            if (u != null) list.add(u.phone);
        }
        return list;
    }

    /** The group's name, or null when there is no such group (for example after it was dissolved). */
    public String groupName(String groupId) {
        Store.Group g = store.group(groupId);
        synchronized (store) {
            return g == null ? null : g.name;
        }
    }

    /** The phones of the users invited into the group who wait for the owner's check. */
    public List<String> pendingGroupInvites(String groupId) {
        Store.Group g = store.group(groupId);
        List<String> list = new ArrayList<>();
        if (g == null) return list;
        for (Store.GroupInvite i : store.invitesWaitingFor(g.master)) {
            Store.User u = store.userById(i.userId);
            if (u != null && i.groupId.equals(groupId)) list.add(u.phone);
        }
        return list;
    }

    /** One report as the server keeps it. */
    public static final class Report {
        public final String reporterPhone;
        /** 0 a user, 1 a group. */
        public final int targetType;
        /** The user id or group id reported. */
        public final String targetId;
        public final int typeCode;
        /** The type's text; for type 0 (其他) the reporter's own text. */
        public final String typeText;
        public final String remark;
        public final List<String> images;

        Report(String reporterPhone, Store.Report r) {
            this.reporterPhone = reporterPhone;
            this.targetType = r.targetType;
            this.targetId = r.targetId;
            this.typeCode = r.typeCode;
            this.typeText = r.typeText;
            this.remark = r.remark;
            this.images = Collections.unmodifiableList(new ArrayList<>(r.images));
        }
    }

    /** Every report received, oldest first. */
    public List<Report> reports() {
        List<Report> list = new ArrayList<>();
        for (Store.Report r : store.reports()) {
            Store.User u = store.userById(r.reporterId);
            list.add(new Report(u == null ? null : u.phone, r));
        }
        return list;
    }

    /** The call records (saveCall bodies, JSON) the account uploaded, oldest first. */
    public List<String> callRecords(String phone) {
        return store.callRecords(requireUser(phone).userId);
    }

    /** Makes the account the customer-service person (identityFlag "1"), which also switches customer service on in the run config. */
    public void setCustomerServicePerson(String phone) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            u.identityFlag = "1";
        }
    }

    /** The account is VIP until expiresAtMillis (epoch millis); a past time makes it an expired VIP. Only tests do this: there is no billing here. */
    public void setVip(String phone, long expiresAtMillis) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            u.vipUntil = expiresAtMillis;
        }
    }

    /** The location the account last uploaded for people nearby, {latitude, longitude}; null when none. */
    public double[] locationOf(String phone) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            return u.latitude == null ? null : new double[]{u.latitude, u.longitude};
        }
    }

    /** True once the account's face verification is recorded (/cloudAuth/describeFaceVerify). */
    public boolean faceVerified(String phone) {
        Store.User u = requireUser(phone);
        synchronized (store) {
            return u.faceVerified;
        }
    }

    /** The account's next chat message (code 2) is refused: neither relayed nor echoed; later ones pass. */
    public void refuseNextMessage(String phone) {
        ws().refuseNext(requireUser(phone).userId);
    }

    /** Sets the disable-versions of a channel in the run config (null leaves a limit out). */
    public void setChannelConfig(String channel, String disableBurnVer, String disableShopVer, String hideEncryptWhenNoUKeyVer, String disableBothDel) {
        synchronized (store) {
            store.settings().channels.put(channel, new String[]{disableBurnVer, disableShopVer, hideEncryptWhenNoUKeyVer, disableBothDel});
        }
    }

    /** The hint the app shows before sending or accepting a friend request ("" for none). */
    public void setAgreeFriendApplyPageHint(String hint) {
        synchronized (store) {
            store.settings().agreeFriendApplyPageHint = hint;
        }
    }

    /**
     * Sets the sensitive-word group of this type (replacing one of the same type): single words,
     * and word sets that match only together. err is the sender's hint, warning the receiver's;
     * disabled drops matching messages.
     */
    public void setSensitiveWords(String type, String err, String warning, boolean disabled, List<String> single, List<String[]> multiple) {
        Store.WordGroup w = new Store.WordGroup();
        w.type = type;
        w.err = err;
        w.warning = warning;
        w.disabled = disabled;
        if (single != null) w.single.addAll(single);
        if (multiple != null) {
            for (String[] words : multiple) w.multiple.add(Arrays.copyOf(words, words.length));
        }
        synchronized (store) {
            List<Store.WordGroup> groups = store.settings().wordGroups;
            groups.removeIf(g -> java.util.Objects.equals(g.type, type));
            groups.add(w);
        }
    }

    /** A platform notice (code 11, other.type 1, a text sysHomeMsg) to the account's open connections. */
    public void sendPlatformNotice(String phone, String title, String text) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", 1);
        notice.addProperty("title", title);
        notice.addProperty("text", text);
        JsonObject other = new JsonObject();
        other.addProperty("type", 1);
        other.add("sysHomeMsg", notice);
        JsonObject frame = new JsonObject();
        frame.addProperty("code", "11");
        frame.add("other", other);
        ws().push(requireUser(phone).userId, frame);
    }

    /** A server toast (code 101, ctrl 101, action 1 with the text) to the account's open connections. */
    public void sendToast(String phone, String text) {
        JsonObject action = new JsonObject();
        action.addProperty("type", 1);
        JsonObject param = new JsonObject();
        param.addProperty("text", text);
        JsonObject ctrl = new JsonObject();
        ctrl.addProperty("type", "101");
        ctrl.add("action", action);
        ctrl.addProperty("actionParamJson", param.toString());
        JsonObject message = new JsonObject();
        message.addProperty("fromId", "0");
        message.add("ctrl", ctrl);
        JsonObject frame = new JsonObject();
        frame.addProperty("code", "101");
        frame.add("message", message);
        ws().push(requireUser(phone).userId, frame);
    }

    WsHub ws() {
        WsHub hub = ws;
        if (hub == null) throw new IllegalStateException("server not started");
        return hub;
    }

    private HttpApi running() {
        HttpApi api = http;
        if (api == null) throw new IllegalStateException("server not started");
        return api;
    }

    private Store.User requireUser(String phone) {
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no account with phone " + phone);
        return u;
    }
}
