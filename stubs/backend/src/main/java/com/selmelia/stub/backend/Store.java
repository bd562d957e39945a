package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the product's backend: its data, in memory, seeded from backend-seed.json (or the
 * file named by -Dbackend.data / BACKEND_DATA). Schools, departments, classes and users are kept
 * as the seed's JSON objects; what the apps change (push bindings, remarks, socket messages) is
 * added here. One store serves the HTTP API and ContentRemoteServiceStub.
 */
public class Store {

    private static Store instance;

    final Map<String, JSONObject> schools = new LinkedHashMap<>();
    final Map<String, JSONObject> depts = new LinkedHashMap<>();
    final Map<String, JSONObject> classes = new LinkedHashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> remarks = new ArrayList<>();
    final JSONObject seed;
    /** userId -> the last push binding the app reported. */
    final Map<String, JSONObject> pushBindings = new LinkedHashMap<>();
    /** jyt user id -> the LoginReady parameters of its last socket login. */
    final Map<String, JSONObject> socketReady = new LinkedHashMap<>();
    /** Messages the socket server could not deliver, kept for their receiver. */
    final List<JSONObject> undelivered = new ArrayList<>();
    /** Socket messages the server asked to persist. */
    final List<JSONObject> messages = new ArrayList<>();
    /** Files uploaded by the apps or given in the seed's "files": the path they are served at -> their bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The chat messages sent through /msg/sendSingleChatMessage.htm and /msg/groupMsgSend.htm, oldest first. */
    final List<JSONObject> chatMessages = new ArrayList<>();
    /** jyt user id -> "chatType:chatId" -> the send time up to which the user has read that chat (/msg/delUnreadNum.htm). */
    final Map<String, Map<String, Long>> chatRead = new LinkedHashMap<>();
    /** jyt user id -> "chatType:chatId" -> {chatId, chatType, topTime}: the chats it put on top (/msg/mpMsgTop.htm). */
    final Map<String, Map<String, JSONObject>> chatTops = new LinkedHashMap<>();
    /** jyt user id -> "chatType:chatId" -> {chatId, chatType}: the chats it muted (/msg/addNotDisturbed.htm). */
    final Map<String, Map<String, JSONObject>> notDisturbed = new LinkedHashMap<>();
    /** Users who logged in to jalvilio since the start (a class list's hasLogin). */
    final Set<String> loggedIn = new HashSet<>();
    /** userId -> the time of its last jalvilio login since the start (/user/last_login.json). */
    final Map<String, Long> lastLogin = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    Store(JSONObject seed) {
        this.seed = seed;
        index(seed.getJSONArray("schools"), schools);
        index(seed.getJSONArray("depts"), depts);
        index(seed.getJSONArray("classes"), classes);
        index(seed.getJSONArray("users"), users);
        JSONArray r = seed.getJSONArray("remarks");
        if (r != null) {
            for (int i = 0; i < r.size(); i++) {
                remarks.add(r.getJSONObject(i));
            }
        }
        JSONObject f = seed.getJSONObject("files");
        if (f != null) {
            f.forEach((path, text) -> files.put(path, ((String) text).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void index(JSONArray array, Map<String, JSONObject> map) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            map.put(o.getString("id"), o);
        }
    }

    /** The store the running program uses; loaded on first use from the configured seed. */
    public static synchronized Store get() {
        if (instance == null) {
            instance = load(Settings.value("backend.data", "BACKEND_DATA", null));
        }
        return instance;
    }

    static synchronized void use(Store store) {
        instance = store;
    }

    /** Loads the seed from a file path, or from the classpath resource when path is null. */
    public static Store load(String path) {
        try {
            String text;
            if (path == null) {
                try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } else {
                text = Files.readString(Path.of(path), StandardCharsets.UTF_8);
            }
            return new Store(JSON.parseObject(text));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
    }

    synchronized String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    /** Users whose login account (sequence) or phone equals the name typed in. */
    List<JSONObject> usersByAccount(String account) {
        List<JSONObject> result = new ArrayList<>();
        if (account == null || account.isEmpty()) {
            return result;
        }
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("sequence")) || account.equals(u.getString("phone"))) {
                result.add(u);
            }
        }
        return result;
    }

    /** The user a jalvilio ticket or a landing token was issued to, or null. */
    JSONObject userBySession(String ticketOrToken) {
        if (ticketOrToken == null) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (ticketOrToken.equals(ticket(u)) || ticketOrToken.equals(token(u))) {
                return u;
            }
        }
        return null;
    }

    /** jalvilio's ticket: derived from the user and the password, so a password change ends it. */
    static String ticket(JSONObject user) {
        return Crypto.md5("ticket:" + user.getString("id") + ":" + user.getString("password"));
    }

    /** landing's login token, derived the same way. */
    static String token(JSONObject user) {
        return Crypto.md5("token:" + user.getString("id") + ":" + user.getString("password"));
    }

    List<JSONObject> classesOf(JSONObject user) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray ids = user.getJSONArray("classIds");
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                JSONObject c = classes.get(ids.getString(i));
                if (c != null) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    List<JSONObject> childrenOf(JSONObject parent) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray ids = parent.getJSONArray("children");
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                JSONObject c = users.get(ids.getString(i));
                if (c != null) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    List<JSONObject> parentsOf(JSONObject child) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject u : users.values()) {
            JSONArray ids = u.getJSONArray("children");
            if (ids != null && ids.contains(child.getString("id"))) {
                result.add(u);
            }
        }
        return result;
    }

    /** Members of a class: its teachers, its students and the students' parents. */
    List<JSONObject> classMembers(String classId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject u : users.values()) {
            JSONArray ids = u.getJSONArray("classIds");
            if (ids != null && ids.contains(classId)) {
                result.add(u);
                if (u.getIntValue("ownerType") == 1) {
                    for (JSONObject p : parentsOf(u)) {
                        if (!result.contains(p)) {
                            result.add(p);
                        }
                    }
                }
            }
        }
        return result;
    }

    List<JSONObject> list(String seedKey) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray a = seed.getJSONArray(seedKey);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                result.add(a.getJSONObject(i));
            }
        }
        return result;
    }
}
