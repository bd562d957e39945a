package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the office (OA) document flow of jalvilio's Work tab: the actions of
 * OfficeDocDetailActivity and OfficeDetailAuditActivity on the seed's "officedocs". Each document
 * goes through the steps of its "officeFlows" row (taskId, taskName, the office user on whose
 * to-do list it then is); an action takes it off the acting user's to-do list, puts it on that
 * user's done list and on the to-do list of the next step's user (a pass), of the step sent
 * back to (a back) or of a step added after the current one (加签, a type of the seed's
 * "officeStepTypes", for the people chosen); its opinion is kept as the document's history, which the detail shows. The
 * seed's "officeFlowUsers" give users an office account (officeUserId). Received documents
 * ("officeReceiveDocs", the Work tab's 收文 module, WorkMainActivity) wait for the office users of
 * their unit to sign them (签收): a signed one moves from the user's toSignUserIds to signedUserIds;
 * a signed one is registered (登记, OfficeRegisterActivity) once, into one of the seed's
 * "officeReceiveFlows" or not, and its detail then shows the registration. One to send on (转发,
 * toSendUserIds) is sent to the units, departments and office users chosen in the contact picker
 * (OfficeDocContactActivity, which lists the seed's schools, their depts and their office users):
 * it moves to the sender's sentUserIds, and the office users it reaches have it to sign (主送, 抄送)
 * or to read (阅知).
 */
class OfficeFlowApi {

    private final Api api;
    private final Store store;

    OfficeFlowApi(Api api) {
        this.api = api;
        this.store = api.store;
        for (JSONObject u : store.list("officeFlowUsers")) {
            JSONObject user = store.users.get(u.getString("id"));
            if (user != null) {
                user.put("officeUserId", u.getString("officeUserId"));
            }
        }
    }

    void register() {
        api.route("/remote/openapi/office/remotePassOfficedoc", this::pass);
        api.route("/remote/openapi/office/remoteBackOfficedoc", this::back);
        api.route("/remote/openapi/office/remotePassWithAddStepOfficedoc", this::addStep);
        api.route("/remote/openapi/office/remoteRegisterOfficedocList", this::receiveList);
        api.route("/remote/openapi/office/remoteSendOfficedocList", this::receiveList);
        api.route("/remote/openapi/office/remoteRegisterOfficedoc", this::receiveDetail);
        api.route("/remote/openapi/office/remoteSignOfficedoc", this::sign);
        api.route("/remote/openapi/office/remoteToRegisterOfficedoc", this::toRegister);
        api.route("/remote/openapi/office/remoteMainOfficedoc", this::units);
        api.route("/remote/openapi/office/remoteCopyOfficedoc", this::units);
        api.route("/remote/openapi/office/remoteReadOfficedoc", this::units);
        api.route("/remote/openapi/office/remoteDoRegisterOfficedoc", r -> register(r, false));
        api.route("/remote/openapi/office/remoteDoReFlowOfficedoc", r -> register(r, true));
        api.route("/remote/openapi/office/remoteSendOfficedoc", this::sendDetail);
        api.route("/remote/openapi/office/remoteSaveSendOfficedoc", r -> send(r, false));
        api.route("/remote/openapi/office/remoteOfficedocSend", r -> send(r, true));
        api.route("/openapi/listUnits", this::listUnits);
        api.route("/openapi/listDept", this::listDept);
        api.route("/openapi/listDeptUser", this::listDeptUser);
    }

    /** The steps of a document's flow. */
    private JSONArray steps(String archId) {
        for (JSONObject f : store.list("officeFlows")) {
            if (f.getString("archId").equals(archId)) {
                return f.getJSONArray("steps");
            }
        }
        return new JSONArray();
    }

    private static int indexOf(JSONArray steps, String taskId) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.getJSONObject(i).getString("taskId").equals(taskId)) {
                return i;
            }
        }
        return -1;
    }

    /** The document of archId in unitId waiting for userId at taskId; null when there is none. */
    private JSONObject todo(JSONObject p) {
        if (p == null) {
            return null;
        }
        for (JSONObject d : store.list("officedocs")) {
            if (d.getString("archId").equals(p.getString("archId")) && d.getString("unitId").equals(p.getString("unitId"))
                    && d.getString("taskId").equals(p.getString("taskId")) && d.getJSONArray("todoUserIds").contains(p.getString("userId"))) {
                return d;
            }
        }
        return null;
    }

    private String officeUserName(String officeUserId) {
        for (JSONObject u : store.users.values()) {
            if (officeUserId.equals(u.getString("officeUserId"))) {
                return u.getString("realName");
            }
        }
        return "";
    }

    /** Keeps the acting user's opinion in the document's history and moves the document to step to (null: finished). */
    private void move(JSONObject doc, JSONObject p, JSONObject to) {
        JSONObject h = new JSONObject(true);
        h.put("taskId", doc.getString("taskId"));
        h.put("taskName", doc.getString("taskName"));
        h.put("assigneeName", officeUserName(p.getString("userId")));
        h.put("commentType", 1);
        h.put("textComment", p.getString("textComment") == null ? "" : p.getString("textComment"));
        h.put("operateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (doc.getJSONArray("history") == null) {
            doc.put("history", new JSONArray());
        }
        doc.getJSONArray("history").add(h);
        doc.getJSONArray("todoUserIds").clear();
        if (!doc.getJSONArray("doneUserIds").contains(p.getString("userId"))) {
            doc.getJSONArray("doneUserIds").add(p.getString("userId"));
        }
        if (to == null) {
            doc.put("taskName", "办结");
            doc.put("taskId", "");
        } else {
            doc.put("taskId", to.getString("taskId"));
            doc.put("taskName", to.getString("taskName"));
            for (String u : to.getString("userId").split(",")) {
                doc.getJSONArray("todoUserIds").add(u);
                doc.getJSONArray("doneUserIds").remove(u);
            }
        }
    }

    /** Pass (OfficeDetailAuditActivity, or OfficeDocDetailActivity at the last step): on to the flow's next step. */
    private JSONObject pass(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = todo(p);
        if (doc == null) {
            return JalvilioApi.oaResult("0", "公文不存在或已处理");
        }
        JSONArray steps = steps(doc.getString("archId"));
        int i = indexOf(steps, doc.getString("taskId"));
        move(doc, p, i >= 0 && i + 1 < steps.size() ? steps.getJSONObject(i + 1) : null);
        return JalvilioApi.oaResult("1", "");
    }

    /**
     * Pass with an added step (加签, AddStepActivity's step type and people, office user ids in
     * addStepUser): the step goes into the flow right after the current one and waits for them.
     */
    private JSONObject addStep(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = todo(p);
        if (doc == null) {
            return JalvilioApi.oaResult("0", "公文不存在或已处理");
        }
        if (p.getString("addStepUser") == null || p.getString("addStepUser").isEmpty()) {
            return JalvilioApi.oaResult("0", "请选择至少一个负责人");
        }
        JSONArray steps = steps(doc.getString("archId"));
        JSONObject added = new JSONObject(true);
        added.put("taskId", doc.getString("taskId") + "-" + steps.size());
        added.put("taskName", p.getString("addStepName"));
        added.put("userId", p.getString("addStepUser"));
        steps.add(indexOf(steps, doc.getString("taskId")) + 1, added);
        move(doc, p, added);
        return JalvilioApi.oaResult("1", "");
    }

    /** Back: to an earlier step of the flow (backTaskId, one of the detail's backArray). */
    private JSONObject back(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = todo(p);
        if (doc == null) {
            return JalvilioApi.oaResult("0", "公文不存在或已处理");
        }
        JSONArray steps = steps(doc.getString("archId"));
        int to = indexOf(steps, p.getString("backTaskId"));
        if (to < 0 || to >= indexOf(steps, doc.getString("taskId"))) {
            return JalvilioApi.oaResult("0", "不能退回到该步骤");
        }
        move(doc, p, steps.getJSONObject(to));
        return JalvilioApi.oaResult("1", "");
    }

    /**
     * What the detail (JalvilioApi.remoteOfficedoc) shows of the flow: the history of opinions and the
     * earlier steps it can be sent back to.
     */
    static void addFlow(Store store, JSONObject doc, JSONObject detail) {
        detail.put("hisTaskCommentArray", doc.getJSONArray("history") == null ? new JSONArray() : doc.getJSONArray("history"));
        JSONArray backs = new JSONArray();
        for (JSONObject f : store.list("officeFlows")) {
            if (f.getString("archId").equals(doc.getString("archId"))) {
                JSONArray steps = f.getJSONArray("steps");
                for (int i = 0; i < indexOf(steps, doc.getString("taskId")); i++) {
                    JSONObject s = steps.getJSONObject(i);
                    JSONObject b = new JSONObject(true);
                    b.put("assigneeId", s.getString("userId"));
                    b.put("taskName", s.getString("taskName"));
                    b.put("taskDefinitionKey", s.getString("taskId"));
                    b.put("backTaskId", s.getString("taskId"));
                    backs.add(b);
                }
            }
        }
        detail.put("backArray", backs);
        JSONObject post = new JSONObject(true);
        post.put("flowId", doc.getString("archId"));
        post.put("taskId", doc.getString("taskId"));
        post.put("officedocType", "1");
        post.put("stepTypeList", store.list("officeStepTypes"));
        detail.put("postObject", post);
    }

    /** The received document of archId in unitId; null when there is none. */
    private JSONObject received(JSONObject p) {
        for (JSONObject d : store.list("officeReceiveDocs")) {
            if (p != null && d.getString("archId").equals(p.getString("archId")) && d.getString("unitId").equals(p.getString("unitId"))) {
                return d;
            }
        }
        return null;
    }

    /** How many received documents wait for the user on that list (toSignUserIds: 签收, toReadUserIds: 传阅). */
    static int toSign(Store store, String userId, String key) {
        int n = 0;
        for (JSONObject d : store.list("officeReceiveDocs")) {
            if (d.getJSONArray(key) != null && d.getJSONArray(key).contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * WorkFragment3's lists (JsonEntityUtils.getOfficedocSignList): officedocType 0 to sign, 1 signed, newest first;
     * WorkFragment5's (传阅): 7 to read, 8 read; WorkFragment4's (remoteSendOfficedocList, 转发): haveSend 0 to send on, 1 sent.
     */
    private JSONObject receiveList(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        if (p == null || p.getString("userId") == null) {
            return JalvilioApi.oaResult("0", "缺少参数：userId");
        }
        String type = p.getString("officedocType");
        String key = "1".equals(type) ? "signedUserIds" : "7".equals(type) ? "toReadUserIds" : "8".equals(type) ? "readUserIds" : "toSignUserIds";
        if (p.getString("haveSend") != null) {
            key = "1".equals(p.getString("haveSend")) ? "sentUserIds" : "toSendUserIds";
        }
        String title = p.getString("title");
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject d : store.list("officeReceiveDocs")) {
            if (d.getJSONArray(key) != null && d.getJSONArray(key).contains(p.getString("userId")) && (title == null || d.getString("title").contains(title))) {
                docs.add(d);
            }
        }
        docs.sort((a, b) -> b.getString("sendDate").compareTo(a.getString("sendDate")));
        int size = p.getIntValue("pageSize");
        int from = Math.min((p.getIntValue("pageIndex") - 1) * size, docs.size());
        JSONArray rows = new JSONArray();
        for (JSONObject d : docs.subList(from, Math.min(from + size, docs.size()))) {
            JSONObject e = new JSONObject(true);
            e.put("archId", d.getString("archId"));
            e.put("contentTitle", d.getString("title"));
            e.put("urgencyLevel", d.getJSONObject("urgency").getIntValue("realValue"));
            e.put("urgencyLevelName", d.getJSONObject("urgency").getString("value"));
            e.put("sendDate", d.getString("sendDate"));
            e.put("sendUnitName", d.getString("sendUnitName"));
            rows.add(e);
        }
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_array", rows);
        return o;
    }

    /** A received document's detail (module 4, JsonEntityUtils.getOfficeDetail): its title and fields. */
    private JSONObject receiveDetail(Req r) {
        JSONObject doc = received(JalvilioApi.oaParams(r.str("remoteParam")));
        if (doc == null) {
            return JalvilioApi.oaResult("0", "公文不存在");
        }
        JSONObject title = new JSONObject(true);
        title.put("value", doc.getString("title"));
        JSONArray titles = new JSONArray();
        titles.add(doc.getJSONObject("urgency"));
        titles.add(title);
        JSONObject detail = new JSONObject(true);
        detail.put("archId", doc.getString("archId"));
        detail.put("titleArray", titles);
        detail.put("contentArray", doc.getJSONArray("contentArray"));
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_json", detail);
        return o;
    }

    /** Sign (签收) a received document: it leaves the user's to-sign list for the signed list. */
    private JSONObject sign(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = received(p);
        if (doc == null || !doc.getJSONArray("toSignUserIds").remove(p.getString("userId"))) {
            return JalvilioApi.oaResult("0", "公文不存在或已签收");
        }
        doc.getJSONArray("signedUserIds").add(p.getString("userId"));
        return JalvilioApi.oaResult("1", "");
    }

    /** The register form (JsonEntityUtils.remoteToRegisterOfficedoc): the receive flows, record types and save periods. */
    private JSONObject toRegister(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        if (received(p) == null) {
            return JalvilioApi.oaResult("0", "公文不存在");
        }
        JSONObject form = new JSONObject(true);
        form.put("defaultId", store.list("officeReceiveFlows").get(0).getString("flowId"));
        form.put("flowList", store.list("officeReceiveFlows"));
        form.put("recordTypes", store.list("officeRecordTypes"));
        form.put("savePeriods", store.list("officeSavePeriods"));
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_json", form);
        return o;
    }

    /** Register a document the user signed, into the flow flowId (OfficeRegisterActivity's 流转) or without one (登记). */
    private JSONObject register(Req r, boolean flow) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = received(p);
        if (doc == null || !doc.getJSONArray("signedUserIds").contains(p.getString("userId"))) {
            return JalvilioApi.oaResult("0", "请先签收公文");
        }
        if (doc.containsKey("registration")) {
            return JalvilioApi.oaResult("0", "该公文已登记");
        }
        String value = "1".equals(p.getString("supervise")) ? "督办" : "阅办";
        if (flow) {
            for (JSONObject f : store.list("officeReceiveFlows")) {
                if (f.getString("flowId").equals(p.getString("flowId"))) {
                    value = f.getString("flowName") + "（" + value + "）";
                }
            }
        }
        if (p.getString("receiveAnnotations") != null && !p.getString("receiveAnnotations").isEmpty()) {
            value = value + "：" + p.getString("receiveAnnotations");
        }
        JSONObject attr = new JSONObject(true);
        attr.put("id", "registration");
        attr.put("name", "登记");
        attr.put("value", value);
        doc.put("registration", attr);
        doc.getJSONArray("contentArray").add(attr);
        return JalvilioApi.oaResult("1", "");
    }

    /**
     * The units a document went to (OfficeDocUnitListActivity, from the detail's 主送/抄送/阅知 rows):
     * its "units" (mainNames, copyNames, readNames, comma-joined).
     */
    private JSONObject units(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = received(p);
        for (JSONObject d : store.list("officedocs")) {
            if (doc == null && p != null && d.getString("archId").equals(p.getString("archId")) && d.getString("unitId").equals(p.getString("unitId"))) {
                doc = d;
            }
        }
        if (doc == null) {
            return JalvilioApi.oaResult("0", "公文不存在");
        }
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_json", doc.getJSONObject("units") == null ? new JSONObject() : doc.getJSONObject("units"));
        return o;
    }

    /** A document to send on (WorkFragment4, module 5): the received document's detail with the recipients kept so far. */
    private JSONObject sendDetail(Req r) {
        JSONObject doc = received(JalvilioApi.oaParams(r.str("remoteParam")));
        JSONObject o = receiveDetail(r);
        if (doc != null) {
            for (String key : new String[] {"mainSendArray", "copySendArray", "readSendArray", "sendResultArray"}) {
                o.getJSONObject("result_json").put(key, doc.getJSONArray(key));
            }
        }
        return o;
    }

    /** The name of a unit (a seed school), a department or an office user, by its contact type (1, 2, 3). */
    private String contactName(int type, String id) {
        if (type == 3) {
            return officeUserName(id);
        }
        for (JSONObject row : store.list(type == 1 ? "schools" : "depts")) {
            if (row.getString("id").equals(id)) {
                return row.getString("name");
            }
        }
        return "";
    }

    /** The recipients of one kind (main, copy): its units (type 1), departments (2) and office users (3) as the detail lists them. */
    private JSONArray recipients(JSONObject p, String kind) {
        JSONArray list = new JSONArray();
        String[] keys = {kind + "UnitIds", kind + "DeptIds", kind + "UserIds"};
        for (int type = 1; type <= 3; type++) {
            String ids = p.getString(keys[type - 1]);
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                JSONObject c = new JSONObject(true);
                c.put("id", id);
                c.put("name", contactName(type, id));
                c.put("type", type);
                list.add(c);
            }
        }
        return list;
    }

    /** The office users a recipient list reaches: the users themselves, and those of the units and departments. */
    private List<String> officeUsers(JSONArray recipients) {
        List<String> ids = new ArrayList<>();
        for (Object o : recipients) {
            JSONObject c = (JSONObject) o;
            for (JSONObject u : store.users.values()) {
                String officeUserId = u.getString("officeUserId");
                boolean reached = c.getIntValue("type") == 3 ? c.getString("id").equals(officeUserId)
                        : c.getString("id").equals(u.getString(c.getIntValue("type") == 1 ? "schoolId" : "deptId"));
                if (officeUserId != null && reached && !ids.contains(officeUserId)) {
                    ids.add(officeUserId);
                }
            }
        }
        return ids;
    }

    private static String names(JSONArray recipients) {
        StringBuilder names = new StringBuilder();
        for (Object o : recipients) {
            names.append(names.length() == 0 ? "" : ",").append(((JSONObject) o).getString("name"));
        }
        return names.toString();
    }

    /**
     * Keeps the recipients chosen for a document to send on (保存, remoteSaveSendOfficedoc); sending
     * (remoteOfficedocSend) also moves it to the sender's sent list and onto the lists of the office
     * users it reaches: to sign for the main and copy recipients, to read for the read ones.
     */
    private JSONObject send(Req r, boolean sendOn) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONObject doc = received(p);
        if (doc == null || doc.getJSONArray("toSendUserIds") == null || !doc.getJSONArray("toSendUserIds").contains(p.getString("userId"))) {
            return JalvilioApi.oaResult("0", "公文不存在或已转发");
        }
        JSONArray main = recipients(p, "main");
        JSONArray copy = recipients(p, "copy");
        JSONArray read = new JSONArray();
        String readIds = p.getString("readUserIds");
        for (String id : readIds == null || readIds.isEmpty() ? new String[0] : readIds.split(",")) {
            JSONObject c = new JSONObject(true);
            c.put("id", id);
            c.put("name", officeUserName(id));
            c.put("type", 3);
            read.add(c);
        }
        doc.put("mainSendArray", main);
        doc.put("copySendArray", copy);
        doc.put("readSendArray", read);
        if (!sendOn) {
            return JalvilioApi.oaResult("1", "");
        }
        doc.getJSONArray("toSendUserIds").remove(p.getString("userId"));
        doc.getJSONArray("sentUserIds").add(p.getString("userId"));
        List<String> toSign = officeUsers(main);
        toSign.addAll(officeUsers(copy));
        for (String u : toSign) {
            if (!doc.getJSONArray("toSignUserIds").contains(u) && !doc.getJSONArray("signedUserIds").contains(u)) {
                doc.getJSONArray("toSignUserIds").add(u);
            }
        }
        for (String u : officeUsers(read)) {
            if (!doc.getJSONArray("toReadUserIds").contains(u) && !doc.getJSONArray("readUserIds").contains(u)) {
                doc.getJSONArray("toReadUserIds").add(u);
            }
        }
        JSONArray result = new JSONArray();
        String[][] sent = {{"mainNoSignNames", names(main)}, {"copyNoSignNames", names(copy)}, {"readNoSignNames", names(read)}};
        for (String[] s : sent) {
            JSONObject e = new JSONObject(true);
            e.put("id", s[0]);
            e.put("realValue", s[1]);
            result.add(e);
        }
        doc.put("sendResultArray", result);
        return JalvilioApi.oaResult("1", "");
    }

    /** The contact picker's units (全部 tab): the seed's schools; a unit has no lower units here, only departments (unitClass 2). */
    private JSONObject listUnits(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        JSONArray rows = new JSONArray();
        if (p == null || p.getString("unitId") == null) {
            for (JSONObject s : store.list("schools")) {
                JSONObject e = new JSONObject(true);
                e.put("id", s.getString("id"));
                e.put("unitName", s.getString("name"));
                e.put("unitClass", 2);
                rows.add(e);
            }
        }
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_array", rows);
        return o;
    }

    /** A unit's departments (部门组, or a unit opened in the 全部 tab). */
    private JSONObject listDept(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        if (p == null || p.getString("unitId") == null) {
            return JalvilioApi.oaResult("0", "缺少参数：unitId");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject d : store.list("depts")) {
            if (d.getString("schoolId").equals(p.getString("unitId"))) {
                JSONObject e = new JSONObject(true);
                e.put("id", d.getString("id"));
                e.put("deptName", d.getString("name"));
                rows.add(e);
            }
        }
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_array", rows);
        return o;
    }

    /** A department's office users (those with an officeUserId), by their office user id. */
    private JSONObject listDeptUser(Req r) {
        JSONObject p = JalvilioApi.oaParams(r.str("remoteParam"));
        if (p == null || p.getString("deptId") == null) {
            return JalvilioApi.oaResult("0", "缺少参数：deptId");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject u : store.users.values()) {
            if (p.getString("deptId").equals(u.getString("deptId")) && u.getString("officeUserId") != null) {
                JSONObject e = new JSONObject(true);
                e.put("id", u.getString("officeUserId"));
                e.put("realName", u.getString("realName"));
                e.put("avatarUrl", u.getString("avatarUrl") == null ? "" : u.getString("avatarUrl"));
                rows.add(e);
            }
        }
        JSONObject o = JalvilioApi.oaResult("1", "");
        o.put("result_array", rows);
        return o;
    }
}
