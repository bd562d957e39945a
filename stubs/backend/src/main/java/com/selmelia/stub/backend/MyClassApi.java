package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the product's backend: jalvilio's my classes (MyClassActivity, MyClassCreateActivity,
 * MyClassInfoActivity and the screens it opens) and my children (MyChildListActivity and the
 * screens it opens). Classes are the store's classes; a class created here is added to them and to
 * its creator's classIds, so the next list shows it. Children are the parents' "children". The
 * seed's "myClassSchools" and "myClassUsers" join the schools and users: a school of mapType 100
 * (whose teachers create and edit classes) and its teacher.
 */
class MyClassApi {

    /** The keys the child screens encrypt a password with (SecurityUtils.encrypt), one a screen. */
    private static final String CREATE_CHILD_KEY = "<ENCRYPTION_KEY>";
    private static final String CHILD_PWD_KEY = "YOUR_SECRET_KEY_";
    private static final String BIND_CHILD_KEY = "REPLACE_WITH_KEY";

    private final Api api;
    private final Store store;
    /** "parentId:childId" -> the relationship code (ParentsType: 51 father, 52 mother, 99 other) set here. */
    private final java.util.Map<String, String> relationships = new java.util.HashMap<>();
    /** Applications of schools to join (SchoolApplyActivity), as posted. */
    private final java.util.List<JSONObject> schoolApplies = new java.util.ArrayList<>();

    MyClassApi(Api api) {
        this.api = api;
        this.store = api.store;
        for (JSONObject s : store.list("myClassSchools")) {
            store.schools.put(s.getString("id"), s);
        }
        for (JSONObject u : store.list("myClassUsers")) {
            store.users.put(u.getString("id"), u);
        }
    }

    void register() {
        api.route("/group/2/createGroup.htm", this::createGroup);
        api.route("/group/2/getGroupInfo.htm", this::groupInfo);
        api.route("/group/2/modifyGroupName.htm", this::modifyGroupName);
        api.route("/group/2/modifyGroupBrief.htm", this::modifyGroupBrief);
        api.route("/group/2/modifySubjectCodes.htm", this::modifySubjectCodes);
        api.route("/group/2/modify_group_logopath.json", this::modifyGroupLogo);
        api.route("/group/getUserInGroup.htm", this::userInGroup);
        api.route("/group/2/removeGroupUser.htm", this::removeGroupUser);
        api.route("/group/2/modifyGroupAuditStatus.htm", this::modifyGroupAuditStatus);
        api.route("/group/2/disbandClass.htm", this::disbandClass);
        api.route("/group/2/transferBZR.htm", this::transferBZR);
        api.route("/group/2/exitClass.htm", this::exitClass);
        api.route("/group/2/searchGroup.htm", this::searchGroup);
        api.route("/group/2/joinClass.htm", this::joinClass);
        api.route("/group/2/childJoinClass.htm", this::childJoinClass);
        api.route("/group/2/myGraduatedClass.htm", this::myGraduatedClass);
        api.route("/group/2/getUserChildList.htm", this::userChildList);
        api.route("/group/2/createChildAccount.htm", this::createChildAccount);
        api.route("/group/2/getChildDetail.htm", this::childDetail);
        api.route("/group/2/modifyChildName.htm", this::modifyChildName);
        api.route("/group/2/modifyChildPwd.htm", this::modifyChildPwd);
        api.route("/group/2/modifyRelationShip.htm", this::modifyRelationShip);
        api.route("/group/2/getChildToBind.htm", this::childToBind);
        api.route("/group/2/bindChildren.htm", this::bindChildren);
        api.route("/family/homework/addStudent.htm", this::addStudent);
        api.route("/family/homework/unbindChild.htm", this::unbindChild);
        api.route("/group/2/unBindChildren.htm", this::unBindChildren);
        api.route("/group/intoClass.htm", this::intoClass);
        api.route("/group/outClass.htm", this::outClass);
        api.route("/school/schoolCount.htm", this::schoolCount);
        api.route("/school/schoolApply.htm", this::schoolApply);
        api.route("/user/2/merge.json", this::merge);
    }

    private static JSONArray ids(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    /** A new class of the user's school, the user its head teacher. */
    JSONObject createGroup(Req r) {
        String m = r.missing("userId", "groupId", "className");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        if (store.classes.containsKey(r.str("groupId"))) {
            return Api.fail("班级已存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", r.str("groupId"));
        c.put("schoolId", u.getString("schoolId"));
        c.put("name", r.str("className"));
        c.put("brief", r.has("brief") ? r.str("brief") : "");
        c.put("logoPath", r.has("logoPath") ? r.str("logoPath") : "");
        c.put("headTeacherId", u.getString("id"));
        c.put("inviteCode", String.valueOf(100000 + store.classes.size() * 7919 % 900000));
        c.put("modifyTime", System.currentTimeMillis());
        store.classes.put(c.getString("id"), c);
        ids(u, "classIds").add(c.getString("id"));
        JSONObject o = Api.ok();
        o.put("logoPath", Api.url(c.getString("logoPath")));
        return o;
    }

    JSONObject groupInfo(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        JSONObject u = store.user(r.str("userId"));
        if (c == null || u == null) {
            return Api.fail("班级不存在");
        }
        JSONObject head = store.user(c.getString("headTeacherId"));
        JSONObject g = new JSONObject(true);
        g.put("id", c.getString("id"));
        g.put("name", c.getString("name"));
        g.put("logoPath", Api.url(c.getString("logoPath")));
        g.put("inviteCode", c.containsKey("inviteCode") ? c.getString("inviteCode") : c.getString("id"));
        g.put("isNeedAudit", c.getIntValue("isNeedAudit"));
        boolean joined = ids(u, "classIds").contains(c.getString("id"))
                || store.childrenOf(u).stream().anyMatch(ch -> store.classesOf(ch).contains(c));
        g.put("hasJoined", joined ? 1 : 0);
        g.put("teacherId", head == null ? "" : head.getString("id"));
        g.put("teacherName", head == null ? "" : head.getString("realName"));
        g.put("brief", c.containsKey("brief") ? c.getString("brief") : "");
        g.put("groupCreateType", c.getIntValue("groupCreateType"));
        g.put("schoolId", c.getString("schoolId"));
        g.put("version", Crypto.md5(c.toJSONString()));
        JSONArray codes = u.getJSONArray("subjectCodes");
        JSONObject o = Api.ok();
        o.put("subjectCode", codes == null ? "" : String.join(",", codes.toJavaList(String.class)));
        o.put("groupUserNum", String.valueOf(store.classMembers(c.getString("id")).size()));
        o.put("groupInfo", g);
        return o;
    }

    /** The class, when the user is its head teacher; else null. */
    private JSONObject ownClass(Req r) {
        JSONObject c = store.classes.get(r.str("groupId"));
        return c != null && r.str("userId").equals(c.getString("headTeacherId")) ? c : null;
    }

    /** The head teacher's new class logo (MyClassInfoActivity): the file uploaded, or the path of a cloud upload. */
    JSONObject modifyGroupLogo(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = ownClass(r);
        if (c == null) {
            return Api.fail("只有班主任可以修改班级头像");
        }
        Req.Upload file = r.files.get("fileItem");
        String path = r.str("logoPath");
        if (file != null) {
            path = "/upload/classhead/" + c.getString("id") + "/" + store.newId() + ".jpg";
            store.files.put(path, file.bytes);
        }
        if (path == null || path.isEmpty()) {
            return Api.missing("fileItem");
        }
        c.put("logoPath", path);
        JSONObject o = Api.ok();
        o.put("logoPath", Api.url(path));
        return o;
    }

    JSONObject modifyGroupName(Req r) {
        String m = r.missing("groupId", "userId", "className");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = ownClass(r);
        if (c == null) {
            return Api.fail("只有班主任可以修改班级名称");
        }
        c.put("name", r.str("className"));
        c.put("modifyTime", System.currentTimeMillis());
        JSONObject o = Api.ok();
        o.put("message", "修改成功");
        return o;
    }

    JSONObject modifyGroupBrief(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = ownClass(r);
        if (c == null) {
            return Api.fail("只有班主任可以修改班级简介");
        }
        c.put("brief", r.has("brief") ? r.str("brief") : "");
        JSONObject o = Api.ok();
        o.put("message", "修改成功");
        return o;
    }

    /** The subjects the user teaches, which the class info shows as its subject codes. */
    JSONObject modifySubjectCodes(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null || !ids(u, "classIds").contains(r.str("groupId"))) {
            return Api.fail("您不在该班级中");
        }
        String codes = r.has("subjectCode") ? r.str("subjectCode") : "";
        u.put("subjectCodes", new JSONArray(codes.isEmpty()
                ? new java.util.ArrayList<Object>() : new java.util.ArrayList<Object>(java.util.Arrays.asList(codes.split(",")))));
        JSONObject o = Api.ok();
        o.put("message", "修改成功");
        return o;
    }

    /** The class's members by owner type (1 pupils, 2 teachers, 3 parents), the head teacher marked. */
    JSONObject userInGroup(Req r) {
        String m = r.missing("groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        if (c == null) {
            return Api.fail("班级不存在");
        }
        String[] names = {"", "学生", "老师", "家长"};
        JSONArray types = new JSONArray();
        for (int type = 1; type <= 3; type++) {
            JSONArray users = new JSONArray();
            for (JSONObject u : store.classMembers(c.getString("id"))) {
                if (u.getIntValue("ownerType") != type) {
                    continue;
                }
                JSONObject e = new JSONObject(true);
                e.put("userId", u.getString("id"));
                e.put("name", u.getString("realName"));
                e.put("headIconUrl", "");
                e.put("ownerType", type);
                e.put("hasLogin", 1);
                e.put("isBZR", u.getString("id").equals(c.getString("headTeacherId")) ? 1 : 0);
                users.add(e);
            }
            JSONObject t = new JSONObject(true);
            t.put("ownerType", type);
            t.put("name", names[type]);
            t.put("userList", users);
            types.add(t);
        }
        JSONObject o = Api.ok();
        o.put("user4OwnerTypeList", types);
        return o;
    }

    /** The head teacher takes the users (comma separated) out of the class. */
    JSONObject removeGroupUser(Req r) {
        String m = r.missing("groupId", "selfId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        if (c == null || !r.str("selfId").equals(c.getString("headTeacherId"))) {
            return Api.fail("只有班主任可以移除成员");
        }
        for (String id : r.str("userId").split(",")) {
            JSONObject u = store.user(id);
            if (u != null && !id.equals(c.getString("headTeacherId"))) {
                ids(u, "classIds").remove(c.getString("id"));
            }
        }
        JSONObject o = Api.ok();
        o.put("message", "移除成功");
        return o;
    }

    JSONObject modifyGroupAuditStatus(Req r) {
        String m = r.missing("groupId", "userId", "isNeedAudit");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = ownClass(r);
        if (c == null) {
            return Api.fail("只有班主任可以修改加入验证");
        }
        c.put("isNeedAudit", Integer.parseInt(r.str("isNeedAudit")));
        return Api.ok();
    }

    /** The head teacher disbands the class: it leaves the classes and every member's classIds. */
    JSONObject disbandClass(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = ownClass(r);
        if (c == null) {
            return Api.fail("只有班主任可以解散班级");
        }
        for (JSONObject u : store.classMembers(c.getString("id"))) {
            ids(u, "classIds").remove(c.getString("id"));
        }
        store.classes.remove(c.getString("id"));
        return Api.ok();
    }

    /** The head teacher (teacherId) hands the class to another teacher of it (userId). */
    JSONObject transferBZR(Req r) {
        String m = r.missing("groupId", "teacherId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        JSONObject u = store.user(r.str("userId"));
        if (c == null || !r.str("teacherId").equals(c.getString("headTeacherId"))) {
            return Api.fail("只有班主任可以转让班级");
        }
        if (u == null || u.getIntValue("ownerType") != 2 || !ids(u, "classIds").contains(c.getString("id"))) {
            return Api.fail("只能转让给本班老师");
        }
        c.put("headTeacherId", u.getString("id"));
        JSONObject o = Api.ok();
        o.put("message", "转让成功");
        return o;
    }

    /** The user (or, with a childId, the user's child) leaves the class; its head teacher cannot. */
    JSONObject exitClass(Req r) {
        String m = r.missing("groupId", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = store.classes.get(r.str("groupId"));
        JSONObject u = store.user(r.has("childId") ? r.str("childId") : r.str("userId"));
        if (c == null || u == null || !ids(u, "classIds").contains(c.getString("id"))) {
            return Api.fail("不在该班级中");
        }
        if (u.getString("id").equals(c.getString("headTeacherId"))) {
            return Api.fail("班主任不能退出班级，请先转让班级");
        }
        ids(u, "classIds").remove(c.getString("id"));
        return Api.ok();
    }

    /** Classes whose name holds the query, or whose invite code, id or head teacher's phone is the query. */
    JSONObject searchGroup(Req r) {
        String m = r.missing("query", "userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        String q = r.str("query");
        JSONArray list = new JSONArray();
        for (JSONObject c : store.classes.values()) {
            JSONObject head = store.user(c.getString("headTeacherId"));
            if (c.getString("name").contains(q) || q.equals(c.getString("inviteCode")) || q.equals(c.getString("id"))
                    || head != null && q.equals(head.getString("phone"))) {
                JSONObject e = new JSONObject(true);
                e.put("id", c.getString("id"));
                e.put("name", c.getString("name"));
                e.put("logoPath", Api.url(c.getString("logoPath")));
                e.put("teacherId", head == null ? "" : head.getString("id"));
                e.put("teacherName", head == null ? "" : head.getString("realName"));
                e.put("brief", c.containsKey("brief") ? c.getString("brief") : "");
                e.put("hasJoined", ids(u, "classIds").contains(c.getString("id")) ? 1 : 0);
                list.add(e);
            }
        }
        JSONObject o = Api.ok();
        o.put("groupDtoList", list);
        return o;
    }

    /** The member joins the class, or applies when the class audits joins (isApply). */
    private JSONObject join(JSONObject member, String groupId) {
        JSONObject c = store.classes.get(groupId);
        if (c == null) {
            return Api.fail("该班级不存在或已解散");
        }
        JSONObject o = Api.ok();
        if (c.getIntValue("isNeedAudit") == 1) {
            ids(c, "applies").add(member.getString("id"));
            o.put("isApply", true);
            o.put("message", "已提交申请，等待班主任审核");
        } else {
            if (!ids(member, "classIds").contains(groupId)) {
                ids(member, "classIds").add(groupId);
            }
            o.put("isApply", false);
            o.put("message", "加入成功");
        }
        return o;
    }

    JSONObject joinClass(Req r) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        return u == null ? Api.fail("用户不存在") : join(u, r.str("groupId"));
    }

    JSONObject childJoinClass(Req r) {
        String m = r.missing("userId", "childId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        return c == null ? Api.fail("不是您的孩子") : join(c, r.str("groupId"));
    }

    /**
     * The seed's "graduatedClasses" ({id, name, section, graduateYear, memberIds}) that the user or
     * one of its children was a member of, by year of graduation, newest first.
     */
    JSONObject myGraduatedClass(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        java.util.List<String> people = new java.util.ArrayList<>();
        people.add(u.getString("id"));
        for (JSONObject c : store.childrenOf(u)) {
            people.add(c.getString("id"));
        }
        java.util.TreeMap<Integer, JSONArray> years = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        for (JSONObject g : store.list("graduatedClasses")) {
            JSONArray members = ids(g, "memberIds");
            if (people.stream().anyMatch(members::contains)) {
                JSONObject e = new JSONObject(true);
                e.put("id", g.getString("id"));
                e.put("name", g.getString("name"));
                e.put("section", g.getIntValue("section"));
                years.computeIfAbsent(g.getIntValue("graduateYear"), y -> new JSONArray()).add(e);
            }
        }
        JSONArray list = new JSONArray();
        years.forEach((year, groups) -> {
            JSONObject y = new JSONObject(true);
            y.put("graduateYear", year);
            y.put("groups", groups);
            list.add(y);
        });
        JSONObject o = Api.ok();
        o.put("graduateGroups", list);
        return o;
    }

    private JSONObject parent(Req r) {
        return store.user(r.str("userId"));
    }

    JSONObject userChildList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = parent(r);
        if (p == null) {
            return Api.fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : store.childrenOf(p)) {
            JSONObject e = new JSONObject(true);
            e.put("userId", c.getString("id"));
            e.put("realName", c.getString("realName"));
            e.put("headIconUrl", Api.url(c.getString("avatarUrl")));
            list.add(e);
        }
        JSONObject o = Api.ok();
        o.put("childList", list);
        return o;
    }

    /** A new student account (login account a new sequence) as the parent's child. */
    JSONObject createChildAccount(Req r) {
        String m = r.missing("userId", "childId", "realName", "password");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = parent(r);
        if (p == null) {
            return Api.fail("用户不存在");
        }
        String pwd = Crypto.decrypt(r.str("password"), CREATE_CHILD_KEY);
        if (pwd == null) {
            return Api.fail("密码错误");
        }
        long seq = 300001;
        for (JSONObject u : store.users.values()) {
            String s = u.getString("sequence");
            if (s != null && s.startsWith("3")) {
                seq = Math.max(seq, Long.parseLong(s) + 1);
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", r.str("childId"));
        c.put("sequence", String.valueOf(seq));
        c.put("phone", "");
        c.put("password", pwd);
        c.put("ownerType", 1);
        c.put("realName", r.str("realName"));
        c.put("schoolId", p.getString("schoolId"));
        c.put("avatarUrl", r.has("avatarUrl") ? r.str("avatarUrl") : "");
        store.users.put(c.getString("id"), c);
        ids(p, "children").add(c.getString("id"));
        relationships.put(p.getString("id") + ":" + c.getString("id"), r.str("relationship"));
        JSONObject o = Api.ok();
        o.put("avatarUrl", Api.url(c.getString("avatarUrl")));
        return o;
    }

    /** The parent's child, or null. */
    private JSONObject child(Req r) {
        JSONObject p = parent(r);
        JSONObject c = store.user(r.str("childId"));
        return p != null && c != null && ids(p, "children").contains(c.getString("id")) ? c : null;
    }

    JSONObject childDetail(Req r) {
        String m = r.missing("userId", "childId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        if (c == null) {
            return Api.fail("不是您的孩子");
        }
        JSONObject school = store.schools.get(c.getString("schoolId"));
        JSONObject info = new JSONObject(true);
        info.put("id", c.getString("id"));
        info.put("realName", c.getString("realName"));
        info.put("avatarUrl", Api.url(c.getString("avatarUrl")));
        info.put("relationship", relationship(parent(r), c));
        info.put("maptype", school == null ? 0 : school.getIntValue("mapType"));
        info.put("sequenceId", c.getString("sequence"));
        JSONArray groups = new JSONArray();
        for (JSONObject g : store.classesOf(c)) {
            JSONObject e = new JSONObject(true);
            e.put("id", g.getString("id"));
            e.put("name", g.getString("name"));
            groups.add(e);
        }
        info.put("groupList", groups);
        JSONObject o = Api.ok();
        o.put("userInfo", info);
        return o;
    }

    /** The code set here, else the seed's relation text as a code. */
    private String relationship(JSONObject parent, JSONObject child) {
        String code = relationships.get(parent.getString("id") + ":" + child.getString("id"));
        if (code != null) {
            return code;
        }
        String text = parent.getString("relation");
        return "爸爸".equals(text) ? "51" : "妈妈".equals(text) ? "52" : "99";
    }

    JSONObject modifyRelationShip(Req r) {
        String m = r.missing("userId", "childId", "relationship");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        if (c == null) {
            return Api.fail("不是您的孩子");
        }
        relationships.put(r.str("userId") + ":" + c.getString("id"), r.str("relationship"));
        return Api.ok();
    }

    JSONObject modifyChildName(Req r) {
        String m = r.missing("userId", "childId", "realName");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        if (c == null) {
            return Api.fail("不是您的孩子");
        }
        c.put("realName", r.str("realName"));
        return Api.ok();
    }

    JSONObject modifyChildPwd(Req r) {
        String m = r.missing("userId", "childId", "newPassword");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        String pwd = Crypto.decrypt(r.str("newPassword"), CHILD_PWD_KEY);
        if (c == null || pwd == null) {
            return Api.fail(c == null ? "不是您的孩子" : "密码错误");
        }
        c.put("password", pwd);
        return Api.ok();
    }

    /** The student whose account (sequence) and password are given, for the parent to bind. */
    JSONObject childToBind(Req r) {
        String m = r.missing("userId", "sequence", "password");
        if (m != null) {
            return Api.missing(m);
        }
        String pwd = Crypto.decrypt(r.str("password"), BIND_CHILD_KEY);
        for (JSONObject c : store.users.values()) {
            if (c.getIntValue("ownerType") == 1 && r.str("sequence").equals(c.getString("sequence"))
                    && c.getString("password").equals(pwd)) {
                JSONObject info = new JSONObject(true);
                info.put("id", c.getString("id"));
                info.put("realName", c.getString("realName"));
                JSONObject o = Api.ok();
                o.put("userInfo", info);
                return o;
            }
        }
        return Api.fail("孩子账号或密码错误");
    }

    /** The student becomes the parent's child. */
    JSONObject bindChildren(Req r) {
        String m = r.missing("userId", "childId", "relationship");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = parent(r);
        JSONObject c = store.user(r.str("childId"));
        if (p == null || c == null || c.getIntValue("ownerType") != 1) {
            return Api.fail("孩子不存在");
        }
        if (ids(p, "children").contains(c.getString("id"))) {
            return Api.fail("已绑定该孩子");
        }
        ids(p, "children").add(c.getString("id"));
        relationships.put(p.getString("id") + ":" + c.getString("id"), r.str("relationship"));
        JSONObject o = Api.ok();
        o.put("message", "绑定成功");
        return o;
    }

    /** The classes of the user as {id, name, unitName} (the school's name). */
    private JSONArray groupList(JSONObject u) {
        JSONArray groups = new JSONArray();
        for (JSONObject g : store.classesOf(u)) {
            JSONObject school = store.schools.get(g.getString("schoolId"));
            JSONObject e = new JSONObject(true);
            e.put("id", g.getString("id"));
            e.put("name", g.getString("name"));
            e.put("unitName", school == null ? "" : school.getString("name"));
            groups.add(e);
        }
        return groups;
    }

    /**
     * The student whose account (sequence) is userName becomes the parent's child (AddChildActivity2); the password
     * comes as md5(userName + password + "HHOO").
     */
    JSONObject addStudent(Req r) {
        String m = r.missing("userId", "userName", "password");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject p = parent(r);
        if (p == null) {
            return Api.fail("用户不存在");
        }
        for (JSONObject c : store.users.values()) {
            if (c.getIntValue("ownerType") == 1 && r.str("userName").equals(c.getString("sequence"))
                    && Crypto.md5(r.str("userName") + c.getString("password") + "HHOO").equalsIgnoreCase(r.str("password"))) {
                if (ids(p, "children").contains(c.getString("id"))) {
                    return Api.fail("已绑定该孩子");
                }
                ids(p, "children").add(c.getString("id"));
                relationships.put(p.getString("id") + ":" + c.getString("id"), r.str("relationship"));
                JSONObject user = new JSONObject(true);
                user.put("id", c.getString("id"));
                user.put("realName", c.getString("realName"));
                user.put("groupList", groupList(c));
                JSONObject o = Api.ok();
                o.put("user", user);
                return o;
            }
        }
        return Api.fail("孩子账号或密码错误");
    }

    JSONObject unbindChild(Req r) {
        String m = r.missing("userId", "childId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = child(r);
        if (c == null) {
            return Api.fail("不是您的孩子");
        }
        ids(parent(r), "children").remove(c.getString("id"));
        return Api.ok();
    }

    /** A parent unbinds a child from the child's info (MyChildInfoActivity), which shows the message. */
    JSONObject unBindChildren(Req r) {
        JSONObject o = unbindChild(r);
        if ("1".equals(o.getString("success"))) {
            o.put("message", "解绑成功");
        }
        return o;
    }

    /**
     * The user joins the class whose invite code (or id) is infoValue (BindClassActivity); a teacher names the subject
     * taught (subjectCode) and gets a message, a student the class as groupInfo {id, name, unitName}.
     */
    JSONObject intoClass(Req r) {
        String m = r.missing("userId", "infoValue");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        for (JSONObject c : store.classes.values()) {
            if (r.str("infoValue").equals(c.getString("inviteCode")) || r.str("infoValue").equals(c.getString("id"))) {
                if (ids(u, "classIds").contains(c.getString("id"))) {
                    return Api.fail("您已在该班级中");
                }
                ids(u, "classIds").add(c.getString("id"));
                if (r.has("subjectCode")) {
                    ids(u, "subjectCodes").add(r.str("subjectCode"));
                }
                JSONObject school = store.schools.get(c.getString("schoolId"));
                JSONObject g = new JSONObject(true);
                g.put("id", c.getString("id"));
                g.put("name", c.getString("name"));
                g.put("unitName", school == null ? "" : school.getString("name"));
                JSONObject o = Api.ok();
                o.put("message", "绑定成功");
                o.put("groupInfo", g);
                return o;
            }
        }
        return Api.fail("班级邀请码不存在");
    }

    JSONObject outClass(Req r) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject u = store.user(r.str("userId"));
        if (u == null || !ids(u, "classIds").remove(r.str("groupId"))) {
            return Api.fail("不在该班级中");
        }
        return Api.ok();
    }

    /** The number of schools that have joined: the store's schools. */
    JSONObject schoolCount(Req r) {
        JSONObject o = Api.ok();
        o.put("count", String.valueOf(store.schools.size()));
        return o;
    }

    JSONObject schoolApply(Req r) {
        String m = r.missing("schoolName", "applyUserName", "mobileNumber");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject a = new JSONObject(true);
        a.put("schoolName", r.str("schoolName"));
        a.put("applyUserName", r.str("applyUserName"));
        a.put("mobileNumber", r.str("mobileNumber"));
        a.put("applyTime", System.currentTimeMillis());
        schoolApplies.add(a);
        System.out.println("backend stand-in: school application " + a);
        JSONObject o = Api.ok();
        o.put("message", "申请已提交");
        return o;
    }

    /**
     * Parent accounts of one person (one phone) become the target (AccountMergeInfoActivity): their children go to the
     * target, and the merged accounts leave the store, so that the phone logs in to the target alone.
     */
    JSONObject merge(Req r) {
        String m = r.missing("targetId", "sourceIds");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject target = store.user(r.str("targetId"));
        if (target == null || target.getIntValue("ownerType") != 3) {
            return Api.fail("用户不存在");
        }
        java.util.List<JSONObject> sources = new java.util.ArrayList<>();
        for (String id : r.str("sourceIds").split(",")) {
            JSONObject u = store.user(id);
            if (u == null || u.getIntValue("ownerType") != 3 || !target.getString("phone").equals(u.getString("phone"))) {
                return Api.fail("只能合并同一手机号的家长账号");
            }
            sources.add(u);
        }
        for (JSONObject u : sources) {
            for (Object child : ids(u, "children")) {
                if (!ids(target, "children").contains(child)) {
                    ids(target, "children").add(child);
                }
            }
            store.users.remove(u.getString("id"));
        }
        JSONObject o = Api.ok();
        o.put("message", "合并成功");
        return o;
    }
}
