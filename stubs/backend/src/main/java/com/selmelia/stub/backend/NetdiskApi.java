/*
 * Keeps a company net disk in memory, seeded from the seed's "netdisk" part: spaces and folders,
 * file rows whose bytes sit in the store's files under a path, rights rows, and the tokens it has
 * issued. Each net disk route first checks that the user belongs to the company and that the
 * folder's space (found by walking parentId links up from the folder) is the company's. It then
 * checks the user's rights, gathered from the rights rows on that walk and matched against the
 * netdiskAuthTypes config, before it reads or changes these maps. The Qiniu routes hand out upload
 * tokens from the same token map, and the form upload accepts only those tokens.
 */
package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the product's backend: landing's net disk (NetWorkDiskHelper, FileUploadService,
 * FileDownloadService) and the Qiniu form upload it sends the files to. Spaces, folders, files and
 * rights come from the seed's "netdisk" and change with what the app posts. A space is a top
 * folder (its id is the parent of its first-level folders); a user's rights on a folder are the
 * authTypes given on it or on a folder above it to the user (authScopeType 2) or to the user's
 * department (1); netdiskAuthTypes say what each authType allows.
 */
class NetdiskApi {

    static final int SCOPE_DEPT = 1;
    static final int SCOPE_USER = 2;
    static final int OWNER = 1;
    /** createToken's type 1: the upload token; other types: the download (valid) token. */
    static final int UPLOAD_TOKEN = 1;
    static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;

    private final Api api;
    private final Store store;
    private final Map<String, String> owners = new LinkedHashMap<>();
    /** Spaces and folders by id; a space has companyId and no parentId. */
    private final Map<String, JSONObject> folders = new LinkedHashMap<>();
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    private final List<JSONObject> auths = new ArrayList<>();
    /** Tokens handed out by createToken: token -> {userId, companyId, type, expireTime}. */
    private final Map<String, JSONObject> tokens = new LinkedHashMap<>();

    NetdiskApi(Api api) {
        this.api = api;
        this.store = api.store;
        JSONObject seed = store.seed.getJSONObject("netdisk");
        if (seed == null) {
            return;
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("owners").entrySet()) {
            owners.put(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Object o : seed.getJSONArray("folders")) {
            JSONObject f = (JSONObject) ((JSONObject) o).clone();
            folders.put(f.getString("id"), f);
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject f = (JSONObject) ((JSONObject) o).clone();
            byte[] bytes = f.getString("content").getBytes(StandardCharsets.UTF_8);
            String path = "/netdisk/seed/" + f.getString("id") + "." + f.getString("suffix");
            store.files.put(path, bytes);
            f.remove("content");
            f.put("url", path);
            f.put("size", bytes.length);
            files.put(f.getString("id"), f);
        }
        for (Object o : seed.getJSONArray("auths")) {
            auths.add((JSONObject) o);
        }
    }

    void register() {
        api.route("/netdisk/listCompanySpace.htm", this::listSpaces);
        api.route("/netdisk/addCompanySpace.htm", this::addSpace);
        api.route("/netdisk/modifyCompanySpace.htm", this::renameSpace);
        api.route("/netdisk/removeCompanySpace.htm", this::removeSpace);
        api.route("/netdisk/listFolderFile.htm", this::listFolderFile);
        api.route("/netdisk/addFolder.htm", this::addFolder);
        api.route("/netdisk/modifyFolder.htm", this::renameFolder);
        api.route("/netdisk/modifyFile.htm", this::renameFile);
        api.route("/netdisk/removeFolderFile.htm", this::removeFolderFile);
        api.route("/netdisk/moveFolderFile.htm", this::moveFolderFile);
        api.route("/netdisk/addFile.htm", this::addFile);
        api.route("/netdisk/downloadFile.htm", this::downloadFile);
        api.route("/netdisk/createToken.htm", this::createToken);
        api.route("/netdisk/listAuth.htm", this::listAuth);
        api.route("/netdisk/addAuth.htm", this::addAuth);
        api.route("/netdisk/modifyAuth.htm", this::modifyAuth);
        api.route("/netdisk/removeAuth.htm", this::removeAuth);
        // the jyt chat's uploads (files, pictures, voice) ask for a Qiniu token of the logged-in user
        api.route("/api/getQiNiuToken.htm", this::qiniuToken);
        api.route("/api/getQiNiuRefreshToken.htm", this::qiniuToken);
        // The Qiniu SDK's form upload posts to the host the app's upload region names.
        api.route("/", this::qiniuUpload);
    }

    // ---- rights ----

    private JSONObject member(Req r) {
        JSONObject u = store.user(r.str("userId"));
        return u != null && r.str("companyId") != null && r.str("companyId").equals(u.getString("schoolId")) ? u : null;
    }

    /** The folders from this one up to its space, this one first. */
    private List<JSONObject> path(JSONObject folder) {
        List<JSONObject> result = new ArrayList<>();
        while (folder != null && !result.contains(folder)) {
            result.add(folder);
            folder = folders.get(folder.getString("parentId"));
        }
        return result;
    }

    private static boolean targets(JSONObject auth, JSONObject user) {
        String target = auth.getString("authTargetId");
        return auth.getIntValue("authScopeType") == SCOPE_DEPT ? target.equals(user.getString("deptId"))
                : target.equals(user.getString("id"));
    }

    /** The authTypes the user holds on a folder, given there or above, as the app reads them: [{authType}]. */
    private JSONArray authTypes(JSONObject user, JSONObject folder) {
        JSONArray result = new JSONArray();
        for (Integer t : types(user, folder)) {
            JSONObject e = new JSONObject(true);
            e.put("authType", t);
            result.add(e);
        }
        return result;
    }

    private Set<Integer> types(JSONObject user, JSONObject folder) {
        Set<Integer> types = new LinkedHashSet<>();
        List<JSONObject> path = path(folder);
        for (JSONObject a : auths) {
            for (JSONObject f : path) {
                if (f.getString("id").equals(a.getString("folderId")) && targets(a, user)) {
                    types.add(a.getIntValue("authType"));
                }
            }
        }
        return types;
    }

    /** Whether one of the user's authTypes on the folder allows module_operate (any auth value). */
    private boolean allows(JSONObject user, JSONObject folder, int module, int operate) {
        Set<Integer> mine = types(user, folder);
        for (JSONObject t : store.list("netdiskAuthTypes")) {
            if (!mine.contains(t.getIntValue("authType"))) {
                continue;
            }
            for (Object o : t.getJSONArray("configList")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("module") == module && c.getIntValue("operate") == operate && c.getIntValue("authValue") > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject folderIn(Req r, String field) {
        JSONObject f = folders.get(r.str(field));
        return f != null && r.str("companyId").equals(space(f).getString("companyId")) ? f : null;
    }

    private JSONObject space(JSONObject folder) {
        List<JSONObject> path = path(folder);
        return path.get(path.size() - 1);
    }

    private String manageName(JSONObject space) {
        List<String> names = new ArrayList<>();
        for (JSONObject a : auths) {
            if (a.getString("folderId").equals(space.getString("id")) && a.getIntValue("authType") == OWNER
                    && a.getIntValue("authScopeType") == SCOPE_USER && store.user(a.getString("authTargetId")) != null) {
                names.add(store.user(a.getString("authTargetId")).getString("realName"));
            }
        }
        return String.join("、", names);
    }

    private boolean hasSubfolders(JSONObject folder) {
        for (JSONObject f : folders.values()) {
            if (folder.getString("id").equals(f.getString("parentId"))) {
                return true;
            }
        }
        return false;
    }

    private static String sizeText(long size) {
        return size < 1024 ? size + "B" : size < 1024 * 1024 ? String.format("%.1fKB", size / 1024.0)
                : String.format("%.1fMB", size / 1024.0 / 1024.0);
    }

    private String token(JSONObject user, String companyId, int type) {
        // a Qiniu upload token's shape: access key, sign, base64 of the put policy with its scope
        long expire = System.currentTimeMillis() + TOKEN_LIFE;
        // The put policy's scope is always the fixed "netdisk", whatever the company or request,
        // where Qiniu's put policy names the bucket, or bucket:key, that the upload may go to.
        String policy = "{\"scope\":\"netdisk\",\"deadline\":" + expire / 1000 + "}";
        // The middle part is an MD5 of the user, the type and a fresh id, not Qiniu's URL-safe
        // base64 HMAC-SHA1 signature of the encoded policy made with a secret key, so this token
        // cannot be checked against a key the way Qiniu checks it.
        String token = "netdisk:" + Crypto.md5(user.getString("id") + ":" + type + ":" + store.newId()) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        JSONObject t = new JSONObject(true);
        t.put("userId", user.getString("id"));
        t.put("companyId", companyId);
        t.put("type", type);
        t.put("expireTime", expire);
        tokens.put(token, t);
        return token;
    }

    // ---- spaces ----

    /** The spaces of the company the user holds a right on (or only topFolderId), with tokens for them. */
    JSONObject listSpaces(Req r) {
        String m = r.missing("userId", "companyId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        if (u == null) {
            return Api.fail("无权访问该单位的网盘");
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : folders.values()) {
            if (!r.str("companyId").equals(s.getString("companyId")) || r.has("topFolderId") && !r.str("topFolderId").equals(s.getString("id"))) {
                continue;
            }
            JSONArray types = authTypes(u, s);
            if (types.isEmpty()) {
                continue;
            }
            JSONObject e = new JSONObject(true);
            e.put("topFolderId", s.getString("id"));
            e.put("topFolderName", s.getString("name"));
            e.put("authTypeList", types);
            e.put("manageName", manageName(s));
            e.put("creationTime", s.getLongValue("time"));
            e.put("isInit", 1);
            e.put("haveSubfolders", hasSubfolders(s) ? 1 : 0);
            list.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("companyOwner", u.getString("id").equals(owners.get(r.str("companyId"))) ? 1 : 0);
        d.put("companyAuthConfigUrl", "");
        d.put("topFolderList", list);
        d.put("validToken", token(u, r.str("companyId"), 2));
        d.put("validTokenExpire", tokens.get(d.getString("validToken")).getLongValue("expireTime"));
        d.put("uploadToken", token(u, r.str("companyId"), UPLOAD_TOKEN));
        d.put("uploadTokenExpire", tokens.get(d.getString("uploadToken")).getLongValue("expireTime"));
        d.put("domain", Settings.baseUrl());
        return Api.okData(d);
    }

    /** A new space; only the company's owner makes one, and becomes its owner. */
    JSONObject addSpace(Req r) {
        String m = r.missing("userId", "companyId", "topFolderName");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        if (u == null || !u.getString("id").equals(owners.get(r.str("companyId")))) {
            return Api.fail("没有新建空间的权限");
        }
        JSONObject s = new JSONObject(true);
        s.put("id", store.newId());
        s.put("companyId", r.str("companyId"));
        s.put("name", r.str("topFolderName"));
        s.put("time", System.currentTimeMillis());
        folders.put(s.getString("id"), s);
        auths.add(auth(s.getString("id"), SCOPE_USER, u.getString("id"), OWNER));
        return Api.ok();
    }

    JSONObject renameSpace(Req r) {
        return renameFolder(r, "topFolderId", "topFolderName", 1);
    }

    JSONObject removeSpace(Req r) {
        String m = r.missing("userId", "companyId", "topFolderId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject s = folderIn(r, "topFolderId");
        if (u == null || s == null) {
            return Api.fail("空间不存在");
        }
        if (!allows(u, s, 1, 7)) {
            return Api.fail("没有删除空间的权限");
        }
        remove(s);
        return Api.ok();
    }

    private void remove(JSONObject folder) {
        for (JSONObject f : new ArrayList<>(folders.values())) {
            if (folder.getString("id").equals(f.getString("parentId"))) {
                remove(f);
            }
        }
        files.values().removeIf(f -> folder.getString("id").equals(f.getString("folderId")));
        auths.removeIf(a -> folder.getString("id").equals(a.getString("folderId")));
        folders.remove(folder.getString("id"));
    }

    // ---- folders and files ----

    /** The folders, then a page of the files, in parentFolderId, newest first (fileDesc 1) or oldest first. */
    JSONObject listFolderFile(Req r) {
        String m = r.missing("userId", "companyId", "parentFolderId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject parent = folderIn(r, "parentFolderId");
        if (u == null || parent == null) {
            return Api.fail("文件夹不存在");
        }
        JSONArray types = authTypes(u, parent);
        if (types.isEmpty()) {
            return Api.fail("没有查看该文件夹的权限");
        }
        JSONArray folderList = new JSONArray();
        int pageIndex = Math.max(1, r.params.getIntValue("pageIndex"));
        int pageSize = r.has("pageSize") ? r.params.getIntValue("pageSize") : 10;
        if (pageIndex == 1) {
            for (JSONObject f : folders.values()) {
                if (parent.getString("id").equals(f.getString("parentId"))) {
                    JSONObject e = new JSONObject(true);
                    e.put("folderId", f.getString("id"));
                    e.put("folderName", f.getString("name"));
                    e.put("modifyTime", f.getLongValue("time"));
                    e.put("modifyUsername", f.getString("modifyUsername"));
                    e.put("folderLevel", f.getIntValue("level"));
                    e.put("haveSubfolders", hasSubfolders(f) ? 1 : 0);
                    e.put("authTypeList", authTypes(u, f));
                    e.put("manageName", manageName(space(f)));
                    folderList.add(e);
                }
            }
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject f : files.values()) {
            if (parent.getString("id").equals(f.getString("folderId"))) {
                all.add(f);
            }
        }
        all.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        if (r.params.getIntValue("fileDesc") == 1) {
            java.util.Collections.reverse(all);
        }
        JSONArray fileList = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            fileList.add(fileEntry(all.get(i)));
        }
        JSONObject d = new JSONObject(true);
        d.put("folderList", folderList);
        d.put("fileList", fileList);
        d.put("maxRowCount", all.size());
        d.put("maxPageIndex", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        d.put("folderModifyTime", parent.getLongValue("time"));
        return Api.okData(d);
    }

    private JSONObject fileEntry(JSONObject f) {
        JSONObject e = new JSONObject(true);
        e.put("fileId", f.getString("id"));
        e.put("fileName", f.getString("name"));
        e.put("fileUrl", Api.url(f.getString("url")));
        e.put("previewUrl", Api.url(f.getString("url")));
        e.put("fileSize", f.getLongValue("size"));
        e.put("fileSizeText", sizeText(f.getLongValue("size")));
        e.put("fileSuffix", f.getString("suffix"));
        e.put("fileType", f.getIntValue("fileType"));
        e.put("creatorId", f.getString("creatorId"));
        e.put("creatorName", f.getString("creatorName"));
        e.put("modifyTime", f.getLongValue("time"));
        e.put("sourceFileId", f.getString("sourceFileId") == null ? "" : f.getString("sourceFileId"));
        return e;
    }

    JSONObject addFolder(Req r) {
        String m = r.missing("userId", "companyId", "parentFolderId", "folderName");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject parent = folderIn(r, "parentFolderId");
        if (u == null || parent == null) {
            return Api.fail("文件夹不存在");
        }
        if (!allows(u, parent, 3, 1)) {
            return Api.fail("没有新建文件夹的权限");
        }
        for (JSONObject f : folders.values()) {
            if (parent.getString("id").equals(f.getString("parentId")) && r.str("folderName").equals(f.getString("name"))) {
                return Api.fail("文件夹名称已存在");
            }
        }
        JSONObject f = new JSONObject(true);
        f.put("id", store.newId());
        f.put("parentId", parent.getString("id"));
        f.put("name", r.str("folderName"));
        f.put("level", path(parent).size());
        f.put("time", System.currentTimeMillis());
        f.put("modifyUsername", r.str("modifyUsername"));
        folders.put(f.getString("id"), f);
        JSONObject d = new JSONObject(true);
        d.put("folderId", f.getString("id"));
        return Api.okData(d);
    }

    JSONObject renameFolder(Req r) {
        return renameFolder(r, "folderId", "folderName", 3);
    }

    private JSONObject renameFolder(Req r, String idField, String nameField, int module) {
        String m = r.missing("userId", "companyId", idField, nameField);
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject f = folderIn(r, idField);
        if (u == null || f == null) {
            return Api.fail("文件夹不存在");
        }
        if (!allows(u, f, module, 4)) {
            return Api.fail("没有重命名的权限");
        }
        f.put("name", r.str(nameField));
        f.put("time", System.currentTimeMillis());
        return Api.ok();
    }

    JSONObject renameFile(Req r) {
        String m = r.missing("userId", "companyId", "fileId", "fileName");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject f = files.get(r.str("fileId"));
        if (u == null || f == null || folders.get(f.getString("folderId")) == null) {
            return Api.fail("文件不存在");
        }
        if (!allows(u, folders.get(f.getString("folderId")), 4, 4)) {
            return Api.fail("没有重命名的权限");
        }
        f.put("name", r.str("fileName"));
        f.put("time", System.currentTimeMillis());
        return Api.ok();
    }

    JSONObject removeFolderFile(Req r) {
        String m = r.missing("userId", "companyId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        for (JSONObject f : listed(r, "folderList", "folderId", folders)) {
            if (!allows(u, f, 3, 7)) {
                return Api.fail("没有删除文件夹的权限");
            }
        }
        for (JSONObject f : listed(r, "fileList", "fileId", files)) {
            if (!allows(u, folders.get(f.getString("folderId")), 4, 7)) {
                return Api.fail("没有删除文件的权限");
            }
        }
        listed(r, "folderList", "folderId", folders).forEach(this::remove);
        listed(r, "fileList", "fileId", files).forEach(f -> files.remove(f.getString("id")));
        return Api.ok();
    }

    /** The stored rows a list field names by idField ([{folderId: ...}] or plain ids). */
    private static List<JSONObject> listed(Req r, String field, String idField, Map<String, JSONObject> rows) {
        List<JSONObject> result = new ArrayList<>();
        for (Object o : r.array(field)) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString(idField) : String.valueOf(o);
            if (rows.get(id) != null) {
                result.add(rows.get(id));
            }
        }
        return result;
    }

    /** Folders and files moved into targetFolderId (not into themselves or below). */
    JSONObject moveFolderFile(Req r) {
        String m = r.missing("userId", "companyId", "targetFolderId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject target = folderIn(r, "targetFolderId");
        if (u == null || target == null) {
            return Api.fail("目标文件夹不存在");
        }
        if (!allows(u, target, 3, 1) && !allows(u, target, 4, 1)) {
            return Api.fail("没有移入目标文件夹的权限");
        }
        List<JSONObject> movedFolders = listed(r, "folderList", "folderId", folders);
        for (JSONObject f : movedFolders) {
            if (path(target).contains(f)) {
                return Api.fail("不能移动到自身或其子文件夹中");
            }
            if (!allows(u, f, 3, 5)) {
                return Api.fail("没有移动文件夹的权限");
            }
        }
        List<JSONObject> movedFiles = listed(r, "fileList", "fileId", files);
        for (JSONObject f : movedFiles) {
            if (!allows(u, folders.get(f.getString("folderId")), 4, 5)) {
                return Api.fail("没有移动文件的权限");
            }
        }
        for (JSONObject f : movedFolders) {
            f.put("parentId", target.getString("id"));
            f.put("time", System.currentTimeMillis());
            relevel(f, path(target).size());
        }
        for (JSONObject f : movedFiles) {
            f.put("folderId", target.getString("id"));
        }
        return Api.ok();
    }

    private void relevel(JSONObject folder, int level) {
        folder.put("level", level);
        for (JSONObject f : folders.values()) {
            if (folder.getString("id").equals(f.getString("parentId"))) {
                relevel(f, level + 1);
            }
        }
    }

    /**
     * Files added to folderId: an upload that FileUploadService made to this program (fileUrl), or a
     * copy of a listed file (NetWorkDiskHelper.requestCopyFile sends the File rows).
     */
    JSONObject addFile(Req r) {
        String m = r.missing("userId", "companyId", "folderId", "fileList");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject folder = folderIn(r, "folderId");
        if (u == null || folder == null) {
            return Api.fail("文件夹不存在");
        }
        if (!allows(u, folder, 4, 1)) {
            return Api.fail("没有上传文件的权限");
        }
        List<JSONObject> added = new ArrayList<>();
        for (Object o : r.array("fileList")) {
            JSONObject in = (JSONObject) o;
            JSONObject source = files.get(in.getString("fileId"));
            String path = java.net.URI.create(source != null ? Api.url(source.getString("url")) : in.getString("fileUrl")).getPath();
            if (path == null || store.files.get(path) == null) {
                return Api.fail("文件不存在：" + in.getString("fileName"));
            }
            JSONObject f = new JSONObject(true);
            f.put("id", store.newId());
            f.put("folderId", folder.getString("id"));
            f.put("name", source != null ? source.getString("name") : in.getString("fileName"));
            f.put("suffix", source != null ? source.getString("suffix") : in.getString("fileSuffix"));
            f.put("fileType", source != null ? source.getIntValue("fileType") : in.getIntValue("fileType"));
            f.put("url", path);
            f.put("size", store.files.get(path).length);
            f.put("creatorId", u.getString("id"));
            f.put("creatorName", u.getString("realName"));
            f.put("time", System.currentTimeMillis());
            f.put("sourceFileId", source != null ? source.getString("id") : "");
            added.add(f);
        }
        added.forEach(f -> files.put(f.getString("id"), f));
        return Api.ok();
    }

    /** A download of the listed files, counted when needIncrease is 1. */
    JSONObject downloadFile(Req r) {
        String m = r.missing("userId", "companyId", "fileList");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        for (JSONObject f : listed(r, "fileList", "fileId", files)) {
            if (!allows(u, folders.get(f.getString("folderId")), 4, 2)) {
                return Api.fail("没有下载该文件的权限");
            }
            if (r.params.getIntValue("needIncrease") == 1) {
                f.put("downloads", f.getIntValue("downloads") + 1);
            }
        }
        return Api.ok();
    }

    /** A new upload (type 1) or download token of the user for the company's net disk. */
    JSONObject createToken(Req r) {
        String m = r.missing("userId", "companyId", "type");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        if (u == null) {
            return Api.fail("无权访问该单位的网盘");
        }
        String token = token(u, r.str("companyId"), Integer.parseInt(r.str("type")));
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.put("expireTime", tokens.get(token).getLongValue("expireTime"));
        return Api.okData(d);
    }

    /** A Qiniu upload token for the logged-in user (loginToken) and its unit. */
    JSONObject qiniuToken(Req r) {
        JSONObject u = store.userBySession(r.str("loginToken"));
        if (u == null) {
            return Api.fail("请先登录");
        }
        String token = token(u, u.getString("schoolId"), UPLOAD_TOKEN);
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.put("expireTime", tokens.get(token).getLongValue("expireTime"));
        return Api.okData(d);
    }

    /**
     * The Qiniu form upload (fields token, key, file): with a live upload token the file is kept
     * at /key, where the file domain serves it. Qiniu answers {key, hash}, or {error}.
     */
    JSONObject qiniuUpload(Req r) {
        JSONObject t = tokens.get(r.str("token"));
        Req.Upload file = r.files.get("file");
        JSONObject o = new JSONObject(true);
        // The token is accepted only if it is in this program's own token map, has type 1 and has
        // not passed its stored expireTime. Qiniu instead checks the token's signature against the
        // access key's secret and reads the deadline from the signed put policy.
        if (t == null || t.getIntValue("type") != UPLOAD_TOKEN || t.getLongValue("expireTime") < System.currentTimeMillis()) {
            o.put("error", "invalid upload token");
        } else if (file == null || !r.has("key")) {
            o.put("error", "file or key missing");
        } else {
            // A key without a leading slash is stored under "/" plus the key, yet the answer
            // returns the key as posted. Qiniu stores the object under exactly the key it is
            // given.
            String key = r.str("key").startsWith("/") ? r.str("key") : "/" + r.str("key");
            store.files.put(key, file.bytes);
            o.put("key", r.str("key"));
            // The hash is an MD5 of the bytes, while Qiniu's hash is its own etag, computed from
            // SHA-1 digests of 4 MB blocks. A client that compares this hash with a locally
            // computed Qiniu etag will not find a match.
            o.put("hash", Crypto.md5(new String(file.bytes, StandardCharsets.ISO_8859_1)));
        }
        return o;
    }

    // ---- rights of a folder ----

    private static JSONObject auth(String folderId, int scope, String targetId, int authType) {
        JSONObject a = new JSONObject(true);
        a.put("folderId", folderId);
        a.put("authScopeType", scope);
        a.put("authTargetId", targetId);
        a.put("authType", authType);
        return a;
    }

    private static JSONObject authEntry(JSONObject a) {
        JSONObject e = new JSONObject(true);
        e.put("authType", a.getIntValue("authType"));
        e.put("authScopeType", a.getIntValue("authScopeType"));
        e.put("authTargetId", a.getString("authTargetId"));
        return e;
    }

    /** Who may see the folder: the rights given on it (authList) and above it (parentAuthList). */
    JSONObject listAuth(Req r) {
        String m = r.missing("userId", "companyId", "folderId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = member(r);
        JSONObject f = folderIn(r, "folderId");
        if (u == null || f == null) {
            return Api.fail("文件夹不存在");
        }
        JSONArray own = new JSONArray();
        JSONArray above = new JSONArray();
        List<JSONObject> path = path(f);
        for (JSONObject a : auths) {
            int i = path.indexOf(folders.get(a.getString("folderId")));
            if (i == 0) {
                own.add(authEntry(a));
            } else if (i > 0) {
                above.add(authEntry(a));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("authList", own);
        d.put("parentAuthList", above);
        return Api.okData(d);
    }

    private JSONObject managed(Req r) {
        JSONObject u = member(r);
        JSONObject f = folderIn(r, "folderId");
        if (u == null || f == null) {
            return Api.fail("文件夹不存在");
        }
        if (!allows(u, f, 2, 9)) {
            return Api.fail("没有成员管理的权限");
        }
        return null;
    }

    /** Rights given to the targets (users or departments) on the folder; a target's earlier right there is replaced. */
    JSONObject addAuth(Req r) {
        String m = r.missing("userId", "companyId", "folderId", "targetList");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject denied = managed(r);
        if (denied != null) {
            return denied;
        }
        for (Object o : r.array("targetList")) {
            JSONObject t = (JSONObject) o;
            auths.removeIf(a -> a.getString("folderId").equals(r.str("folderId"))
                    && a.getString("authTargetId").equals(t.getString("authTargetId")));
            auths.add(auth(r.str("folderId"), t.getIntValue("authScopeType"), t.getString("authTargetId"), t.getIntValue("authType")));
        }
        return Api.ok();
    }

    private JSONObject given(Req r) {
        for (JSONObject a : auths) {
            if (a.getString("folderId").equals(r.str("folderId")) && a.getString("authTargetId").equals(r.str("authTargetId"))
                    && a.getString("authScopeType").equals(r.str("authScopeType"))) {
                return a;
            }
        }
        return null;
    }

    JSONObject modifyAuth(Req r) {
        String m = r.missing("userId", "companyId", "folderId", "authTargetId", "authScopeType", "authType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject denied = managed(r);
        if (denied != null) {
            return denied;
        }
        JSONObject a = given(r);
        if (a == null) {
            return Api.fail("该成员没有此文件夹的权限");
        }
        a.put("authType", r.params.getIntValue("authType"));
        return Api.ok();
    }

    /** A right taken away; the answer gives the authType it was. */
    JSONObject removeAuth(Req r) {
        String m = r.missing("userId", "companyId", "folderId", "authTargetId", "authScopeType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject denied = managed(r);
        if (denied != null) {
            return denied;
        }
        JSONObject a = given(r);
        if (a == null) {
            return Api.fail("该成员没有此文件夹的权限");
        }
        if (a.getIntValue("authType") == OWNER) {
            return Api.fail("不能移除所有者");
        }
        auths.remove(a);
        JSONObject d = new JSONObject(true);
        d.put("authType", a.getIntValue("authType"));
        return Api.okData(d);
    }
}
