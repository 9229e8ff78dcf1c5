package com.alrelix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message channel: a WebSocket server on 127.0.0.1 speaking the app's frames
 * {"code": "...", "message": {MessageBean}, "other": {...}} (socket/WebSocketService.java).
 * <ul>
 * <li>The connection carries the login token in its query (?token=...); an unknown token is
 * refused with HTTP 401, which the app takes as a lost login.</li>
 * <li>1: the client says it is ready; the server answers 1 (the client then sends 3) and delivers
 * what was stored for the account.</li>
 * <li>0: heartbeat, answered with 0.</li>
 * <li>2: a chat message. Its fromId is the connection's account. It goes to the addressee
 * (chatId; for type "1" to every other member of group chatId) and is kept until the addressee
 * sends its receipt, so an offline addressee gets it on its next connection (marked offline).
 * The sender gets the message back as the server's echo, which marks it sent.</li>
 * <li>A chat message of an account set to be refused (refuseNext) is dropped without echo, once.</li>
 * <li>3: a receipt. It ends the storing of that message (appMessId) for the account that sent
 * it and goes on to the message's sender when that is someone else.</li>
 * <li>5 (friend notice) is relayed and stored like 2; 8/9/10 (calls) and 100 (client to client
 * control) are relayed to chatId while it is online.</li>
 * <li>Group notices (type "1", messageType 6 join, 7 exit/removed, 8 dissolved, 9 changed) are
 * made by the server when the change happens (Endpoints, through notify()) and reach every member,
 * including those who just left; the notice a client sends itself after the change only gets the
 * echo, so members do not see it twice.</li>
 * <li>4 is sent to the older connection when the account connects again with another login,
 * which is then closed.</li>
 * <li>12: the client is closing; the server closes the connection.</li>
 * </ul>
 */
final class WsHub implements WsConn.Listener {

    private static final int IDLE_TIMEOUT_MILLIS = 3 * 60 * 1000;

    private final Store store;
    private ServerSocket serverSocket;
    private final Map<Integer, List<WsConn>> conns = new HashMap<>();
    // account -> (appMessId -> stored frame), in arrival order
    private final Map<Integer, LinkedHashMap<String, JsonObject>> pending = new HashMap<>();
    // accounts whose next chat message is refused
    private final java.util.Set<Integer> refuseNext = new java.util.HashSet<>();

    WsHub(Store store) {
        this.store = store;
    }

    void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stub-ws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        for (WsConn c : allConns()) {
            c.closeSocket();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> serve(socket), "stub-ws-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket socket) {
        WsConn conn;
        try {
            socket.setSoTimeout(10_000);
            conn = new WsConn(socket);
            WsConn.Upgrade up = conn.readUpgrade();
            if (up == null) {
                conn.refuseUpgrade(400, "Bad Request");
                return;
            }
            String token = up.query.get("token");
            Store.Session session = store.session(token);
            if (session == null || store.userById(session.userId) == null) {
                conn.refuseUpgrade(401, "Unauthorized");
                return;
            }
            conn.userId = session.userId;
            conn.token = token;
            conn.acceptUpgrade(up);
            socket.setSoTimeout(IDLE_TIMEOUT_MILLIS);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }
        List<WsConn> older = register(conn);
        for (WsConn old : older) {
            if (!conn.token.equals(old.token)) {
                // the same account logged in somewhere else
                old.send(frame("4", null));
                old.close(1000, "logged in elsewhere");
            } else {
                // the same login reconnecting: the old connection is stale
                old.close(1000, "replaced");
            }
        }
        conn.readLoop(this);
    }

    private synchronized List<WsConn> register(WsConn conn) {
        List<WsConn> list = conns.computeIfAbsent(conn.userId, k -> new ArrayList<>());
        List<WsConn> older = new ArrayList<>(list);
        list.clear();
        list.add(conn);
        return older;
    }

    @Override
    public synchronized void onClosed(WsConn conn) {
        List<WsConn> list = conns.get(conn.userId);
        if (list != null) {
            list.remove(conn);
            if (list.isEmpty()) conns.remove(conn.userId);
        }
    }

    @Override
    public void onText(WsConn conn, String text) {
        JsonObject msg;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return;
            msg = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String code = str(msg, "code");
        if (code == null) return;
        switch (code) {
            case "0":
                conn.send(frame("0", null));
                break;
            case "1":
                conn.send(frame("1", null));
                conn.ready = true;
                deliverStored(conn);
                break;
            case "2":
            case "5":
                relay(conn, code, msg, true);
                break;
            case "3":
                receipt(conn, msg);
                break;
            case "8":
            case "9":
            case "10":
            case "100":
                relay(conn, code, msg, false);
                break;
            case "12":
                conn.close(1000, "bye");
                break;
            default:
                // 101 and others are for the server's own handling, nothing to do here
                break;
        }
    }

    /** Sends the message to its addressees; store=true keeps it until each one's receipt. */
    private void relay(WsConn from, String code, JsonObject msg, boolean store) {
        JsonObject message = obj(msg, "message");
        if (message == null) return;
        message.addProperty("fromId", String.valueOf(from.userId));
        String chatId = str(message, "chatId");
        if (chatId == null) return;
        if ("2".equals(code)) {
            synchronized (this) {
                if (refuseNext.remove(from.userId)) return;
            }
        }
        List<Integer> to = new ArrayList<>();
        if ("2".equals(code) && "1".equals(str(message, "type")) && isGroupNotice(str(message, "messageType"))) {
            from.send(frame(code, message));
            return;
        }
        if ("2".equals(code) && "1".equals(str(message, "type"))) {
            List<Integer> members = this.store.groupMembers(chatId);
            if (!members.contains(from.userId)) return;
            for (Integer m : members) {
                if (m != from.userId) to.add(m);
            }
        } else {
            int id;
            try {
                id = Integer.parseInt(chatId.trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (this.store.userById(id) == null) return;
            to.add(id);
        }
        String appMessId = str(message, "appMessId");
        String text = frame(code, message);
        for (Integer id : to) {
            List<WsConn> online = readyConns(id);
            if (store && appMessId != null) keep(id, appMessId, code, message, online.isEmpty());
            for (WsConn c : online) {
                c.send(text);
            }
        }
        if ("2".equals(code)) {
            // the server's echo: the sender marks the message as sent
            from.send(text);
        }
    }

    private synchronized void keep(int userId, String appMessId, String code, JsonObject message, boolean offline) {
        JsonObject copy = message.deepCopy();
        if (offline) copy.addProperty("offline", true);
        JsonObject f = new JsonObject();
        f.addProperty("code", code);
        f.add("message", copy);
        pending.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(appMessId, f);
    }

    private void receipt(WsConn conn, JsonObject msg) {
        JsonObject message = obj(msg, "message");
        if (message == null) return; // the answer to the server's 1
        String appMessId = str(message, "appMessId");
        if (appMessId != null) {
            synchronized (this) {
                Map<String, JsonObject> mine = pending.get(conn.userId);
                if (mine != null) {
                    mine.remove(appMessId);
                    if (mine.isEmpty()) pending.remove(conn.userId);
                }
            }
        }
        String fromId = str(message, "fromId");
        if (fromId == null || fromId.equals(String.valueOf(conn.userId))) return;
        try {
            String text = frame("3", message);
            for (WsConn c : readyConns(Integer.parseInt(fromId.trim()))) {
                c.send(text);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void deliverStored(WsConn conn) {
        List<JsonObject> frames;
        synchronized (this) {
            Map<String, JsonObject> mine = pending.get(conn.userId);
            frames = mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
        }
        for (JsonObject f : frames) {
            if (!conn.send(HttpApi.GSON.toJson(f))) return;
        }
    }

    private static boolean isGroupNotice(String messageType) {
        return "6".equals(messageType) || "7".equals(messageType) || "8".equals(messageType) || "9".equals(messageType);
    }

    /* ==================== 供接口和测试使用 ==================== */

    /**
     * Sends a frame the server makes itself (a friend or group notice; the message carries its
     * appMessId) to each account, and keeps it until that account's receipt, like a relayed 2.
     */
    void notify(List<Integer> to, String code, JsonObject message) {
        String appMessId = str(message, "appMessId");
        String text = frame(code, message);
        for (Integer id : to) {
            List<WsConn> online = readyConns(id);
            if (appMessId != null) keep(id, appMessId, code, message, online.isEmpty());
            for (WsConn c : online) {
                c.send(text);
            }
        }
    }

    /** Sends a frame nothing answers or keeps (11 other, 101 server control) to the account's open connections. */
    void push(int userId, JsonObject frame) {
        String text = HttpApi.GSON.toJson(frame);
        for (WsConn c : readyConns(userId)) {
            c.send(text);
        }
    }

    synchronized void refuseNext(int userId) {
        refuseNext.add(userId);
    }

    /** Closes the connections opened with this token (the login has ended). */
    void closeSession(String token) {
        for (WsConn c : allConns()) {
            if (token.equals(c.token)) c.close(1000, "logout");
        }
    }

    /** Closes the account's connections and drops what was stored for it. */
    void closeUser(int userId) {
        synchronized (this) {
            pending.remove(userId);
        }
        for (WsConn c : allConns()) {
            if (c.userId == userId) c.close(1000, "account removed");
        }
    }

    /** Closes every connection and drops everything stored. */
    void reset() {
        synchronized (this) {
            pending.clear();
            refuseNext.clear();
        }
        for (WsConn c : allConns()) {
            c.close(1000, "reset");
        }
    }

    synchronized boolean isOnline(int userId) {
        List<WsConn> list = conns.get(userId);
        if (list == null) return false;
        for (WsConn c : list) {
            if (c.ready && c.isOpen()) return true;
        }
        return false;
    }

    synchronized int storedCount(int userId) {
        Map<String, JsonObject> mine = pending.get(userId);
        return mine == null ? 0 : mine.size();
    }

    private synchronized List<WsConn> readyConns(int userId) {
        List<WsConn> out = new ArrayList<>();
        List<WsConn> list = conns.get(userId);
        if (list != null) {
            for (WsConn c : list) {
                if (c.ready && c.isOpen()) out.add(c);
            }
        }
        return out;
    }

    private synchronized List<WsConn> allConns() {
        List<WsConn> out = new ArrayList<>();
        for (List<WsConn> list : conns.values()) out.addAll(list);
        return out;
    }

    private static String frame(String code, JsonObject message) {
        JsonObject f = new JsonObject();
        f.addProperty("code", code);
        if (message != null) f.add("message", message);
        return HttpApi.GSON.toJson(f);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
