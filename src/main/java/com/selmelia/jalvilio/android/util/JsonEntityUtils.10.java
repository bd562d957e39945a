package com.selmelia.jalvilio.android.util;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAttr;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeBack;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDocDetail;
import com.selmelia.jalvilio.android.entity.officedoc.OfficePost;
import com.selmelia.jalvilio.android.entity.officedoc.Step;
import com.selmelia.jalvilio.android.entity.officedoc.StepType;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn fastjson server responses into office-document and contact entities.
 * Every method reads fields by fixed key names and skips null array elements.
 */
public class JsonEntityUtils {
    /**
     * Returns null when result_json is missing or null. Otherwise each section is filled only if
     * its key is present, so absent sections leave the matching detail fields untouched.
     */
    public static OfficeDocDetail getOfficeDetail(JSONObject json) throws JSONException {
        if (json.containsKey("result_json")) {
            JSONObject jsonObject = json.getJSONObject("result_json");
            if (jsonObject != null) {
                OfficeDocDetail detail = new OfficeDocDetail();

                JSONArray titleJsonArray = jsonObject.getJSONArray("titleArray");
                // The title is built only when titleArray has exactly two entries: entry 0 carries
                // the urgency and entry 1 the title text. Any other length leaves the title unset.
                if (titleJsonArray != null && titleJsonArray.size() == 2) {
                    StringBuilder sb = new StringBuilder();
                    JSONObject titleJson1 = titleJsonArray.getJSONObject(0);
                    String realValue = titleJson1.getString("realValue");
                    if (!Validators.isEmpty(realValue)) {
                        // A realValue that is not an integer leaves the urgency at this default of
                        // 3. The parse failure is swallowed so the title is still built.
                        int urgencyLevel = 3;
                        try {
                            urgencyLevel = Integer.parseInt(realValue);
                        } catch (Exception e) {
                        }
                        detail.setUrgencyLevel(urgencyLevel);
                        // The prefix test compares the raw text, not the parsed number. Any
                        // realValue other than exactly "3" adds the prefix, even one that failed
                        // to parse and left urgencyLevel at 3. For example, realValue "1" with
                        // value "Urgent" and title "Notice" gives "[Urgent]Notice".
                        if (!realValue.equals(String.valueOf(3))) {
                            sb.append("[").append(titleJson1.getString("value"))
                                    .append("]");
                        }
                    }
                    JSONObject titleJson2 = titleJsonArray.getJSONObject(1);

                    // The title text always comes after the optional bracketed urgency label. An
                    // empty or missing urgency realValue gives the plain title.
                    sb.append(titleJson2.getString("value"));
                    detail.setTitle(sb.toString());
                }
                JSONArray contentJsonArray = jsonObject.getJSONArray("contentArray");
                if (contentJsonArray != null) {
                    List<OfficeAttr> attrs = new ArrayList<OfficeAttr>();
                    // Null elements are skipped, so the list may be shorter than the JSON array.
                    // An empty array still sets an empty list.
                    for (int i = 0; i < contentJsonArray.size(); i++) {
                        JSONObject contentJson = contentJsonArray.getJSONObject(i);
                        if (contentJson != null) {
                            OfficeAttr attr = new OfficeAttr();
                            attr.setId(contentJson.getString("id"));
                            attr.setName(contentJson.getString("name"));
                            attr.setValue(contentJson.getString("value"));
                            attrs.add(attr);
                        }
                    }
                    detail.setAttrs(attrs);
                }
                // isEdit is read before the attachment lists because only content attachments take
                // it. Ordinary attachments are always set non-editable. A missing isEdit reads as
                // false.
                boolean isEdit = jsonObject.getBooleanValue("isEdit");
                detail.setDownloadWpsPath(getNotNullString(jsonObject, "downloadWpsPath"));
                detail.setArchId(getNotNullString(jsonObject, "archId"));

                JSONArray attachmentJsonArray = jsonObject.getJSONArray("attachmentArray");
                if (attachmentJsonArray != null) {
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    for (int i = 0; i < attachmentJsonArray.size(); i++) {
                        JSONObject attachmentJson = attachmentJsonArray.getJSONObject(i);
                        if (attachmentJson != null) {
                            Attachment attachment = new Attachment();
                            attachment.setId(attachmentJson.getString("id"));
                            attachment.setFileName(attachmentJson.getString("fileName"));
                            // getLongValue and getBooleanValue return 0 and false for missing
                            // keys, so absent size or existence flags do not throw.
                            attachment.setFileSize(attachmentJson.getLongValue("fileSize"));
                            attachment.setExtName(attachmentJson.getString("extName"));
                            attachment.setFileExist(attachmentJson.getBooleanValue("fileExist"));
                            attachment.setDownloadPath(attachmentJson.getString("downloadPath"));
                            attachment.setEditEnable(false);
                            attachments.add(attachment);
                        }
                    }
                    detail.setAttachment(attachments);
                }
                JSONArray contentAttachmentJsonArray = jsonObject.getJSONArray("contentAttachmentArray");
                if (contentAttachmentJsonArray != null) {
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    for (int i = 0; i < contentAttachmentJsonArray.size(); i++) {
                        JSONObject attachmentJson = contentAttachmentJsonArray.getJSONObject(i);
                        if (attachmentJson != null) {
                            Attachment attachment = new Attachment();
                            attachment.setId(attachmentJson.getString("id"));
                            attachment.setFileName(attachmentJson.getString("fileName"));
                            attachment.setFileSize(attachmentJson.getLongValue("fileSize"));
                            attachment.setExtName(attachmentJson.getString("extName"));
                            attachment.setDownloadPath(attachmentJson.getString("downloadPath"));
                            attachment.setObjectId(attachmentJson.getString("objectId"));
                            attachment.setEditPath(attachmentJson.getString("editPath"));
                            attachment.setFileExist(attachmentJson.getBooleanValue("fileExist"));
                            attachment.setErrorMsg(attachmentJson.getString("errorMsg"));
                            attachment.setReadExtName(attachmentJson.getString("readExtName"));
                            // Content attachments inherit the document-level isEdit flag read
                            // above. They are the only attachments that can be editable.
                            attachment.setEditEnable(isEdit);
                            attachments.add(attachment);
                        }
                    }
                    detail.setContent(attachments);
                }
                // easyLevel always ends up non-null here. The post object below parses it, so this
                // default must be set first.
                if (jsonObject.containsKey("easyLevel")) {
                    detail.setEasyLevel(jsonObject.getString("easyLevel"));
                } else {
                    detail.setEasyLevel("0");
                }
                if (jsonObject.containsKey("userType")) {
                    detail.setUserType(jsonObject.getIntValue("userType"));
                }
                // The link comment is built only when the key is present. Its related-attachment
                // fields are packed into one Attachment on the Step.
                if (jsonObject.containsKey("linkCommentObject")) {
                    JSONObject taskComment = jsonObject.getJSONObject("linkCommentObject");
                    Step step = new Step();
                    step.setAssigneeName(taskComment.getString("assigneeName"));
                    step.setCommentType(taskComment.getIntValue("commentType"));
                    step.setDownloadPicPath(taskComment.getString("downloadPicPath"));
                    step.setImgHeight(taskComment.getFloatValue("imgHeight"));
                    step.setImgWidth(taskComment.getFloatValue("imgWidth"));
                    step.setOperateTime(taskComment.getString("operateTime"));
                    step.setTextComment(taskComment.getString("textComment"));
                    step.setRemindState(taskComment.getIntValue("remindState"));
                    step.setSignPicturePath(taskComment.getString("signPicturePath"));
                    step.setSignPictureHeight(taskComment.getFloatValue("signPictureHeight"));
                    step.setSignPictureWidth(taskComment.getFloatValue("signPictureWidth"));
                    Attachment attachment = new Attachment();
                    attachment.setFileExist(taskComment.getBooleanValue("relatedAttExist"));
                    attachment.setExtName(taskComment.getString("relatedAttExtName"));
                    attachment.setId(taskComment.getString("relatedAttId"));
                    attachment.setFileName(taskComment.getString("relatedAttName"));
                    attachment.setDownloadPath(taskComment.getString("relatedAttPath"));
                    attachment.setFileSize(taskComment.getLongValue("relatedAttSize"));
                    step.setAttachment(attachment);
                    detail.setLinkComment(step);
                }

                // History comments keep their array order. Null entries are dropped without
                // leaving a placeholder.
                JSONArray hisTaskCommentArray = jsonObject.getJSONArray("hisTaskCommentArray");
                if (hisTaskCommentArray != null) {
                    List<Step> stepList = new ArrayList<Step>();
                    for (int i = 0; i < hisTaskCommentArray.size(); i++) {
                        JSONObject hisTaskComment = hisTaskCommentArray.getJSONObject(i);
                        if (hisTaskComment != null) {
                            Step step = new Step();
                            step.setAssigneeName(hisTaskComment.getString("assigneeName"));
                            step.setCommentType(hisTaskComment.getIntValue("commentType"));
                            step.setDownloadPicPath(hisTaskComment.getString("downloadPicPath"));
                            step.setImgHeight(hisTaskComment.getFloatValue("imgHeight"));
                            step.setImgWidth(hisTaskComment.getFloatValue("imgWidth"));
                            step.setOperateTime(hisTaskComment.getString("operateTime"));
                            step.setTaskId(hisTaskComment.getString("taskId"));
                            step.setTaskName(hisTaskComment.getString("taskName"));
                            step.setTextComment(hisTaskComment.getString("textComment"));
                            // The related-attachment fields are flattened on each history comment
                            // and regrouped here into one Attachment per Step. Missing numeric and
                            // boolean fields read as 0 and false.
                            Attachment attachment = new Attachment();
                            attachment.setFileExist(hisTaskComment.getBooleanValue("relatedAttExist"));
                            attachment.setExtName(hisTaskComment.getString("relatedAttExtName"));
                            attachment.setId(hisTaskComment.getString("relatedAttId"));
                            attachment.setFileName(hisTaskComment.getString("relatedAttName"));
                            attachment.setDownloadPath(hisTaskComment.getString("relatedAttPath"));
                            attachment.setFileSize(hisTaskComment.getLongValue("relatedAttSize"));
                            step.setAttachment(attachment);
                            step.setRemindState(hisTaskComment.getIntValue("remindState"));
                            step.setSignPicturePath(hisTaskComment.getString("signPicturePath"));
                            step.setSignPictureHeight(hisTaskComment.getFloatValue("signPictureHeight"));
                            step.setSignPictureWidth(hisTaskComment.getFloatValue("signPictureWidth"));
                            stepList.add(step);
                        }
                    }
                    detail.setHisTaskComment(stepList);
                }
                // Despite the key name, this entry is read as a single object and becomes one
                // Step, not a list.
                JSONObject taskCommentInfo = jsonObject.getJSONObject("taskCommentArray");
                if (taskCommentInfo != null) {
                    Step step = new Step();
                    step.setAssigneeName(taskCommentInfo.getString("assigneeName"));
                    step.setTaskName(taskCommentInfo.getString("taskName"));
                    step.setRemindId(taskCommentInfo.getString("remindId"));
                    step.setRemindState(taskCommentInfo.getIntValue("remindState"));
                    step.setSignPicturePath(taskCommentInfo.getString("signPicturePath"));
                    step.setSignPictureHeight(taskCommentInfo.getFloatValue("signPictureHeight"));
                    step.setSignPictureWidth(taskCommentInfo.getFloatValue("signPictureWidth"));
                    detail.setTaskComment(step);
                }
                // Return targets keep server order. Each one carries the backTaskId and
                // taskDefinitionKey needed to identify the step.
                JSONArray backJsonArray = jsonObject.getJSONArray("backArray");
                if (backJsonArray != null) {
                    List<OfficeBack> backs = new ArrayList<OfficeBack>();
                    for (int i = 0; i < backJsonArray.size(); i++) {
                        JSONObject backJson = backJsonArray.getJSONObject(i);
                        if (backJson != null) {
                            OfficeBack back = new OfficeBack();
                            back.setAssigneeId(backJson.getString("assigneeId"));
                            back.setTaskName(backJson.getString("taskName"));
                            back.setTaskDefinitionKey(backJson.getString("taskDefinitionKey"));
                            back.setBackTaskId(backJson.getString("backTaskId"));
                            backs.add(back);
                        }
                    }
                    detail.setOfficeBack(backs);

                }
                JSONObject postJson = jsonObject.getJSONObject("postObject");
                if (postJson != null) {
                    OfficePost post = new OfficePost();
                    post.setFlowId(postJson.getString("flowId"));
                    post.setTaskId(postJson.getString("taskId"));
                    post.setOfficedocType(postJson.getString("officedocType"));
                    // This must stay after the easyLevel block above, which always sets a value:
                    // "0" when the key is absent, giving 0 here. A present easyLevel whose text
                    // does not parse as an int throws NumberFormatException out of this method.
                    post.setEasyLevel(Integer.parseInt(detail.getEasyLevel()));
                    // The step types are read only when postObject itself is present. A missing
                    // stepTypeList leaves the post's list unset rather than empty.
                    JSONArray stepTypeArray = postJson.getJSONArray("stepTypeList");
                    if (stepTypeArray != null) {
                        List<StepType> stepTypeList = new ArrayList<StepType>();
                        for (int i = 0; i < stepTypeArray.size(); i++) {
                            JSONObject stepType = stepTypeArray.getJSONObject(i);
                            if (stepType != null) {
                                StepType type = new StepType();
                                type.setThisId(stepType.getString("thisId"));
                                type.setContent(stepType.getString("content"));
                                stepTypeList.add(type);
                            }
                        }
                        post.setStepTypeList(stepTypeList);
                    }
                    detail.setOfficePost(post);
                }
                JSONArray sendResultJsonArray = jsonObject.getJSONArray("sendResultArray");
                if (sendResultJsonArray != null) {
                    // Each entry's id chooses which send-result field receives its realValue.
                    // Unknown ids are ignored. A repeated id overwrites the earlier value, so the
                    // last one wins.
                    for (int i = 0; i < sendResultJsonArray.size(); i++) {
                        JSONObject sendResultJson = sendResultJsonArray.getJSONObject(i);
                        if (sendResultJson != null) {
                            String id = sendResultJson.getString("id");
                            String signTxt = sendResultJson.getString("realValue");
                            if ("mainNoSignNames".equals(id)) {
                                detail.setSendMainUnsigned(signTxt);
                            }
                            else if ("mainYesSignNames".equals(id)) {
                                detail.setSendMainSigned(signTxt);
                            }
                            else if ("copyNoSignNames".equals(id)) {
                                detail.setSendCopyUnsigned(signTxt);
                            }
                            else if ("copyYesSignNames".equals(id)) {
                                detail.setSendCopySigned(signTxt);
                            }
                            else if ("readNoSignNames".equals(id)) {
                                detail.setSendReadUnsigned(signTxt);
                            }
                            else if ("readYesSignNames".equals(id)) {
                                detail.setSendReadSigned(signTxt);
                            }
                        }
                    }
                }

                JSONArray mainSendJsonArray = jsonObject.getJSONArray("mainSendArray");
                if (mainSendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < mainSendJsonArray.size(); i++) {
                        JSONObject mainSendJson = mainSendJsonArray.getJSONObject(i);
                        if (mainSendJson != null) {
                            String id = mainSendJson.getString("id");
                            String name = mainSendJson.getString("name");
                            int type = mainSendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            // Server contact types are mapped in reverse: 1 becomes 3, 2 stays 2,
                            // 3 becomes 1. Any other value skips setType, so the contact keeps
                            // whatever type OfficeContact starts with.
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);
                        }
                    }
                    detail.setMainSendList(contacts);
                }

                JSONArray copySendJsonArray = jsonObject.getJSONArray("copySendArray");
                if (copySendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < copySendJsonArray.size(); i++) {
                        JSONObject copySendJson = copySendJsonArray.getJSONObject(i);
                        if (copySendJson != null) {
                            String id = copySendJson.getString("id");
                            String name = copySendJson.getString("name");
                            int type = copySendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            // Same reversed type mapping as the main-send list: 1 to 3, 2 to 2, 3
                            // to 1, and other values skip setType.
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);

                        }
                    }
                    detail.setCopySendList(contacts);
                }

                JSONArray readSendJsonArray = jsonObject.getJSONArray("readSendArray");
                if (readSendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < readSendJsonArray.size(); i++) {
                        JSONObject readSendJson = readSendJsonArray.getJSONObject(i);
                        if (readSendJson != null) {
                            String id = readSendJson.getString("id");
                            String name = readSendJson.getString("name");
                            int type = readSendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            // Same reversed type mapping as the main-send list: 1 to 3, 2 to 2, 3
                            // to 1, and other values skip setType.
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);

                        }
                    }
                    detail.setReadSendList(contacts);
                }
                return detail;
            }
        }
        return null;
    }

    /**
     * Builds group rows that always expand (hasNext) and can never be selected. The returned list
     * is never null and is empty when result_array is missing.
     */
    public static List<OfficeContact> getListGroup(JSONObject json, boolean isAll) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("name"));
                        officeContact.setOpened(jsonTemp.getIntValue("opened"));
                        // The group's own server type goes into groupType. The display type below
                        // is decided only by isAll: 4 for all, 2 otherwise.
                        officeContact.setGroupType(jsonTemp.getIntValue("type"));
                        officeContact.setSelectEnable(false);
                        if (isAll) {
                            officeContact.setType(4);
                        }
                        else {
                            officeContact.setType(2);
                        }
                        officeContact.setHasNext(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Builds selectable leaf rows from a group's members. isAll marks them as type 3 without an
     * icon; otherwise they are type 1 with the avatar.
     */
    public static List<OfficeContact> getListGroupItems(JSONObject json, boolean isAll) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("name"));
                        // The avatar is read only for non-all items, so all-mode rows keep no
                        // icon.
                        if (!isAll) {
                            officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        }
                        officeContact.setSelectEnable(true);
                        if (isAll) {
                            officeContact.setType(3);
                        }
                        else {
                            officeContact.setType(1);
                        }
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Which keys hold the name and id depends on type. Types 0 and 1 use deptName and id; any
     * other type uses mcodeContent and thisId. Every row is type 2 and expandable.
     */
    public static List<OfficeContact> getDepts(JSONObject json, int type, boolean isSelectable) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        if (type == 0 || type == 1) {
                            officeContact.setName(jsonTemp.getString("deptName"));
                            officeContact.setId(jsonTemp.getString("id"));
                        }
                        else {
                            officeContact.setName(jsonTemp.getString("mcodeContent"));
                            officeContact.setId(jsonTemp.getString("thisId"));
                        }
                        officeContact.setType(2);
                        // Whether a department can be chosen itself is set by the caller; the row
                        // stays expandable either way.
                        if (isSelectable) {
                            officeContact.setSelectEnable(true);
                        }
                        else {
                            officeContact.setSelectEnable(false);
                        }
                        officeContact.setHasNext(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Users are always selectable type 1 leaves. The name comes from realName, not name.
     */
    public static List<OfficeContact> getUsersList(JSONObject json) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("realName"));
                        officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        officeContact.setType(1);
                        officeContact.setSelectEnable(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Same as the user list, plus department and unit names for showing search results.
     */
    public static List<OfficeContact> getSearchTeacher(JSONObject json) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("realName"));
                        officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        officeContact.setDept(jsonTemp.getString("deptName"));
                        officeContact.setUnit(jsonTemp.getString("unitName"));
                        officeContact.setType(1);
                        officeContact.setSelectEnable(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * When hasAllUserUnit is false, a non-selectable expandable row for the given unit is put
     * first. Its id is unitId and its name is unitName with a fixed suffix. The server units
     * follow in order.
     */
    public static List<OfficeContact> getUnitList(JSONObject json, String unitId, String unitName,
            boolean hasAllUserUnit, boolean flagTree) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();

        // This extra row is added even when result_array is missing, so the list then holds just
        // that one entry.
        if (!hasAllUserUnit) {
            OfficeContact unit = new OfficeContact();
            unit.setId(unitId);
            unit.setName(unitName + "的所有部门");
            unit.setHasNext(true);
            unit.setSelectEnable(false);
            officeContacts.add(unit);
        }

        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("unitName"));
                        officeContact.setUnitClass(jsonTemp.getIntValue("unitClass"));
                        officeContact.setType(3);
                        // In tree mode units only expand and cannot be chosen; otherwise they can
                        // be chosen and also expanded.
                        if (flagTree) {
                            officeContact.setSelectEnable(false);
                        }
                        else {
                            officeContact.setSelectEnable(true);
                        }
                        officeContact.setHasNext(true);

                        officeContacts.add(officeContact);
                    }
                }
            }
        }

        return officeContacts;
    }

}
