/*
 * Turns fastjson response objects from the server into the app's entity objects, and for several
 * responses also writes the result into the local database or preferences. Each public method
 * reads one response shape: version and cloud settings, tabs, content channels and tags, address
 * books, classes and class members, permission settings, storage spaces, folders and files, and
 * selected users. Strings are read through getNotNullString so entities hold "" instead of null,
 * and absent numbers come back as 0 from fastjson's getIntValue and getLongValue. The methods that
 * persist call the DAOs' delete-and-insert batch methods for one owner or company, and several
 * return null or an empty collection when nothing was parsed. getCatalogList is shared by both
 * department address-book parsers to build each department's path from its root.
 */
package com.velvotro.landing.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.AuthConfig;
import com.velvotro.landing.entity.AuthItem;
import com.velvotro.landing.entity.Catalog;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.ClazzTypeMember;
import com.velvotro.landing.entity.ClazzUnit;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.ContentChannel;
import com.velvotro.landing.entity.ContentChannelTag;
import com.velvotro.landing.entity.ContentTag;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.SelectUserDto;
import com.velvotro.landing.entity.Tab;
import com.velvotro.landing.entity.TabProperty;
import com.velvotro.landing.entity.UpdateModel;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.enums.UserType;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * json字段处理
 */
public class JsonEntityUtils {

    //获取jsonobject.getString(key),避免getString返回null
    public static String getNotNullString(JSONObject json, String key) {
        // fastjson returns null both for an absent key and for an explicit JSON null, so callers
        // get "" in both cases. The object itself must not be null, because the call is made on
        // it.
        String realValue = json.getString(key);
        return realValue == null ? "" : realValue;
    }

    /**
     * 处理升级版本信息
     */
    public static UpdateModel dealWithVersionUpdate(JSONObject resultJson, Context context)
            throws JSONException {
        // Either section may be missing. Each is read only when present, so a response with only
        // one of them still yields a model whose other fields keep their defaults.
        JSONObject verObj = resultJson.getJSONObject("verInfo");
        JSONObject upYunOptionObj = resultJson.getJSONObject("upYunOption");
        //版本信息和云配置都没有时不处理
        if (verObj == null && upYunOptionObj == null) {
            // Null tells the caller there is nothing to update, and saveYunConfig is not reached,
            // so nothing is saved on this path.
            return null;
        } else {
            UpdateModel updateModel = new UpdateModel();
            if (verObj != null) {
                updateModel.setContent(getNotNullString(verObj, "content"));
                updateModel.setDownloadUrl(getNotNullString(verObj, "downloadUrl"));
                int innerVerNo = 0;
                try {
                    // innerVerNo arrives as a string. A missing key gives "", which makes parseInt
                    // throw, so missing, empty and non-numeric values all become 0. For example
                    // "125" gives 125, while "1.2" gives 0.
                    innerVerNo = Integer.parseInt(getNotNullString(verObj, "innerVerNo"));
                } catch (Exception e) {
                    innerVerNo = 0;
                }
                updateModel.setInnerVerNo(innerVerNo);
                updateModel.setMd5(getNotNullString(verObj, "md5"));
                // Only the value 1 means an update is needed. 0, an absent key (read as 0) or any
                // other number gives false.
                updateModel.setNeedUpdate(verObj.getIntValue("needUpdate") == 1 ? true : false);
                updateModel.setVersionNo(getNotNullString(verObj, "versionNo"));
            }
            if (upYunOptionObj != null) {
                updateModel.setApiDomain(getNotNullString(upYunOptionObj, "apiDomain"));
                updateModel.setApiSecret(getNotNullString(upYunOptionObj, "apiSecret"));
                updateModel.setBucket(getNotNullString(upYunOptionObj, "bucket"));
                updateModel.setFileDomain(getNotNullString(upYunOptionObj, "fileDomain"));
                // yunMode is read as an int, so an absent key gives 0.
                updateModel.setYunMode(upYunOptionObj.getIntValue("yunMode"));
                updateModel.setRegion(getNotNullString(upYunOptionObj, "region"));
                updateModel.setEndPoint(getNotNullString(upYunOptionObj, "endPoint"));
            }
            // The storage settings are saved even when only verInfo was present. In that case the
            // storage fields saved are whatever a new UpdateModel holds by default.
            UpdateModel.saveYunConfig(context, updateModel);
            return updateModel;
        }
    }

    public static List<Tab> getAppTabList(JSONObject resultJson) throws JSONException {
        JSONArray array = resultJson.getJSONArray("tabList");
        // An absent or empty tabList gives a new empty list, never null.
        if (Validators.isEmpty(array)) {
            return new ArrayList<Tab>();
        }
        List<Tab> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Null entries and tabs without any properties are dropped, so the result can be
            // shorter than tabList.
            if (item == null) {
                continue;
            }
            JSONArray propertieList = item.getJSONArray("propertieList");
            if (propertieList == null || propertieList.size() == 0) {
                continue;
            }

            Tab tab = new Tab();
            // Each tab gets one TabProperty, filled from the key/value pairs in propertieList.
            TabProperty property = new TabProperty();
            tab.setCode(getNotNullString(item, "tabNo"));
            // displayOrder is stored but the list is not sorted here, so tabs keep the order of
            // the response.
            tab.setDisplayOrder(item.getIntValue("displayOrder"));
            for (int j = 0; j < propertieList.size(); j++) {
                JSONObject pObj = propertieList.getJSONObject(j);
                String key = getNotNullString(pObj, "jsonCode");
                String value = getNotNullString(pObj, "jsonValue");

                // jsonCode picks which property receives jsonValue. Unknown codes are ignored, and
                // when a code repeats the last value wins. Example: icon_word "Home" followed by
                // icon_word "Start" leaves the word as "Start".
                if (key.equals("icon_word")) {
                    property.setWord(value);
                } else if (key.equals("icon_color")) {
                    property.setWordColor(value);
                } else if (key.equals("icon_color_select")) {
                    property.setWordColorSel(value);
                } else if (key.equals("icon_pic_url")) {
                    property.setPicUrl(value);
                } else if (key.equals("icon_pic_url_select")) {
                    property.setPicUrlSel(value);
                } else if (key.equals("webview_url")) {
                    property.setWebViewUrl(value);
                }
            }
            tab.setTabProperty(property);
            result.add(tab);
        }

        return result;
    }

    /**
     * Parses the channel list and mirrors it into three local tables for ownerId: channels, tags
     * and channel-tag links. fromDb chooses the return value. True returns the channel list,
     * either read from the database or freshly parsed. False returns null on every path.
     */
    public static List<ContentChannel> getChannelList(JSONObject resultJson, String ownerId,
            NoticeDB db, long localVersion, boolean fromDb) throws JSONException {

        // An absent version reads as 0. It then differs from any non-zero local version and forces
        // a refresh.
        long version = resultJson.getLongValue("version");
        // A localVersion of 0 always forces a refresh. Otherwise an equal server version skips
        // parsing and all writes. Example: local 7 and server 7 return the stored channels or
        // null, while local 7 and server 8 go on to parse.
        if (localVersion != 0 && version == localVersion) {
            //版本相同
            if (fromDb) {
                return DBManager.getChannelDao().getChannels(ownerId);
            } else {
                return null;
            }
        }
        // The new version is saved before the list is parsed. It is therefore stored even when the
        // list is empty or parsing later throws.
        db.setLongValue("channel.list.version",
                version);

        JSONArray array = resultJson.getJSONArray("channelList");
        // An empty or missing list clears all three tables for this owner and returns null
        // whatever fromDb says.
        if (array == null || array.size() <= 0) {
            //处理本地
            DBManager.getChannelDao().deleteChannels(ownerId);
            DBManager.getTagDao().deleteTags(ownerId);
            DBManager.getChannelTagDao().deleteChannelTags(ownerId);
            return null;
        } else {
            List<ContentChannel> channels = new ArrayList<>();
            List<ContentChannelTag> ccts = new ArrayList<>();
            // Tags go into a HashSet, so tags that are equal under ContentTag's equals and
            // hashCode are stored once even when several channels list them.
            HashSet<ContentTag> tags = new HashSet<>();

            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONArray tagList = item.getJSONArray("tagList");
                // Channels without tags are skipped entirely and are left out of both the result
                // and the database.
                if (tagList == null || tagList.size() == 0) {
                    continue;
                }
                ContentChannel channel = new ContentChannel();
                channel.setOwnerId(ownerId);
                channel.setChannelId(item.getLongValue("channelId"));
                channel.setChannelName(getNotNullString(item, "channelName"));
                channel.setChannelCode(getNotNullString(item, "code"));
                channel.setDisplayOrder(item.getIntValue("displayOrder"));
                channel.setChannelIcon(getNotNullString(item, "picUrl"));
                channel.setChannelType(item.getIntValue("channelType"));

                channels.add(channel);

                for (int j = 0; j < tagList.size(); j++) {
                    JSONObject tagItem = tagList.getJSONObject(j);
                    ContentTag tag = new ContentTag();
                    tag.setOwnerId(ownerId);
                    tag.setTagCode(getNotNullString(tagItem, "tagCode"));
                    tag.setTagValue(getNotNullString(tagItem, "tagValue"));
                    // A tag's display order is its index in this channel's tagList. HashSet keeps
                    // the first equal instance it saw, so a shared tag's order comes from the
                    // first channel that lists it.
                    tag.setDisplayOrder(j);

                    tags.add(tag);

                    ContentChannelTag cct = new ContentChannelTag();
                    cct.setOwnerId(ownerId);
                    cct.setChannelId(channel.getChannelId());
                    // One link row is made per tag entry of a channel, tying the channel id to the
                    // tag code.
                    cct.setTagCode(tag.getTagCode());

                    ccts.add(cct);
                }
            }

            //处理本地
            if (!Validators.isEmpty(channels)) {
                DBManager.getChannelDao().deleteAndInsertBatch(ownerId, channels);
            } else {
                DBManager.getChannelDao().deleteChannels(ownerId);
                DBManager.getTagDao().deleteTags(ownerId);
                DBManager.getChannelTagDao().deleteChannelTags(ownerId);
            }
            if (!Validators.isEmpty(tags)) {
                DBManager.getTagDao().deleteAndInsertBatch(ownerId, tags);
            }
            if (!Validators.isEmpty(ccts)) {
                DBManager.getChannelTagDao().deleteAndInsertBatch(ownerId, ccts);
            }

            if (fromDb) {
                return channels;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the organisation address book for currentUserId from flat userList and deptList
     * arrays. The returned map holds addressUserList, deptList, ownerList and manageDept.
     * ownerList is a list with the department of the current user's first entry that has a deptId,
     * or an empty list. manageDept is an Integer that is 0 when the current user is absent.
     */
    public static Map<String, Object> getMainAddressBook(JSONObject resultJson, String currentUserId)
            throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Map<String, AddressBook> allDepts = new HashMap<>();//key deptids

        //全部同事
        JSONArray userArray = resultJson.getJSONArray("userList");
        List<AddressBook> addressUserList = new ArrayList<>();//通讯录用户
        List<String> userDeptList = new ArrayList<>();
        if (!Validators.isEmpty(userArray)) {
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject userItem = userArray.getJSONObject(i);
                if (userItem == null) {
                    continue;
                }

                AddressBook addressBook = new AddressBook();
                addressBook.setOwnerId(currentUserId);
                // bookId holds the userId, which is what the manageDept lookup below compares with
                // currentUserId.
                addressBook.setBookId(getNotNullString(userItem, "userId"));
                addressBook.setBookName(getNotNullString(userItem, "nickname"));
                addressBook.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
                addressBook.setBookType(BookTypeEnum.USER.getValue());
                addressBook.setDisplayOrder(userItem.getIntValue("displayOrder"));
                addressBook.setPinYin(getNotNullString(userItem, "fullPinyinName"));
                addressBook.setHeadUrl(getNotNullString(userItem, "headIcon"));
                String parentId = getNotNullString(userItem, "deptId");
                addressBook.setParentId(parentId);
                addressBook.setUserTage(getNotNullString(userItem, "duty"));
                addressBook.setAppUserId(getNotNullString(userItem, "appUserId"));
                addressBook.setPhone(getNotNullString(userItem, "phone"));
                addressBook.setEmail(getNotNullString(userItem, "email"));
                addressBook.setManageDept(userItem.getIntValue("manageDept"));

                // Only the current user's own entries with a non-empty deptId are recorded. If the
                // user appears in several departments, each one is recorded, but only the first is
                // used below.
                if (currentUserId.equals(getNotNullString(userItem, "userId")) && !Validators.isEmpty(
                        parentId)) {
                    userDeptList.add(getNotNullString(userItem, "deptId"));
                }
                addressUserList.add(addressBook);
            }
        }

        //全部组织
        JSONArray deptArray = resultJson.getJSONArray("deptList");
        List<AddressBook> deptList = new ArrayList<>();
        List<AddressBook> rootDeptList = new ArrayList<>();
        if (!Validators.isEmpty(deptArray)) {
            for (int i = 0; i < deptArray.size(); i++) {
                JSONObject deptItem = deptArray.getJSONObject(i);
                if (deptItem == null) {
                    continue;
                }

                AddressBook dept = new AddressBook();
                dept.setOwnerId(currentUserId);
                dept.setBookId(getNotNullString(deptItem, "deptId"));
                dept.setBookName(getNotNullString(deptItem, "deptName"));
                dept.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
                dept.setBookType(BookTypeEnum.ORGANIZATION.getValue());
                dept.setDisplayOrder(deptItem.getIntValue("displayOrder"));
                dept.setHeadUrl(getNotNullString(deptItem, "iconUrl"));
                String parentId = getNotNullString(deptItem, "parentDeptId");
                // A department without parentDeptId gets this fixed id as its parent instead of
                // "". getCatalogList looks parents up in allDepts, so the walk stops there unless
                // some department carries that same id.
                dept.setParentId(
                        parentId.equals("") ? "11111111111111111111111111111111" : parentId);
                dept.setGroupId(getNotNullString(deptItem, "groupId"));
                dept.setDeptCode(getNotNullString(deptItem, "code"));
                dept.setUnitId(getNotNullString(deptItem, "unitId"));
                dept.setOpenState(deptItem.getIntValue("openState"));

                // Root status is decided from the raw parentDeptId, so these are exactly the
                // departments that received the fixed parent id.
                if (getNotNullString(deptItem, "parentDeptId").equals("")) {
                    rootDeptList.add(dept);
                }
                // A repeated deptId replaces the earlier entry in allDepts, but both entries stay
                // in deptList.
                allDepts.put(dept.getBookId(), dept);
                deptList.add(dept);
            }
        }

        //把groupcatalog处理掉
        for (AddressBook dept : deptList) {
            List<Catalog> cataLogList = new ArrayList<>();
            getCatalogList(dept.getBookId(), allDepts, cataLogList);
            String cataLogJson = JSON.toJSONString(cataLogList);
            dept.setCatalogList(cataLogJson);
        }

        //判断当前用户管理部门权限
        int manageDept = 0;
        // The first entry whose bookId equals currentUserId supplies manageDept. If none matches,
        // it stays 0.
        for (AddressBook user : addressUserList) {
            if (currentUserId.equals(user.getBookId())) {
                manageDept = user.getManageDept();
                break;
            }
        }

        List<AddressBook> userDepts = new ArrayList<>();
        if (!Validators.isEmpty(userDeptList)) {
            // Only the first recorded department is used. It is looked up in allDepts, so it is
            // found only if it appeared in deptList.
            userDepts.add(allDepts.get(userDeptList.get(0)));
        }
        for (AddressBook dept : deptList) {
            // 根部门
            if (!Validators.isEmpty(rootDeptList) && dept.getBookId()
                    .equals(rootDeptList.get(0).getBookId())) {
                dept.setOwnerList(JSON.toJSONString(userDepts));
                break;
            }
        }

        result.put("addressUserList", addressUserList);
        result.put("deptList", deptList);
        result.put("ownerList", userDepts);
        result.put("manageDept", manageDept);
        return result;
    }

    /**
     * Parses like getMainAddressBook, except that users and departments are nested under each
     * entry of unitList and merged into single lists across units. All units share one allDepts
     * map, so a catalog path can pass through a parent from another unit. The result holds
     * addressUserList, deptList and manageDept, and has no ownerList key.
     */
    public static Map<String, Object> getSzxyAddressBookByUnits(JSONObject resultJson,
            String currentUserId)
            throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Map<String, AddressBook> allDepts = new HashMap<>();//key deptids

        //全部单位
        JSONArray unitArray = resultJson.getJSONArray("unitList");
        List<AddressBook> addressUserList = new ArrayList<>();//通讯录用户
        List<String> userDeptList = new ArrayList<>();
        List<AddressBook> deptList = new ArrayList<>();
        List<AddressBook> rootDeptList = new ArrayList<>();
        if (!Validators.isEmpty(unitArray)) {
            for (int i = 0; i < unitArray.size(); i++) {
                JSONObject unitItem = unitArray.getJSONObject(i);
                if (unitItem == null) {
                    continue;
                }
                // This is read with getString, not getNotNullString, so a unit without unitId
                // gives its users a null unitId.
                String unitId = unitItem.getString("unitId");

                //人员
                JSONArray userArray = unitItem.getJSONArray("userList");
                if (!Validators.isEmpty(userArray)) {
                    for (int j = 0; j < userArray.size(); j++) {
                        JSONObject userItem = userArray.getJSONObject(j);
                        if (userItem == null) {
                            continue;
                        }

                        AddressBook addressBook = new AddressBook();
                        addressBook.setOwnerId(currentUserId);
                        addressBook.setBookId(getNotNullString(userItem, "userId"));
                        addressBook.setBookName(getNotNullString(userItem, "nickname"));
                        addressBook.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
                        addressBook.setBookType(BookTypeEnum.USER.getValue());
                        addressBook.setDisplayOrder(userItem.getIntValue("displayOrder"));
                        addressBook.setPinYin(getNotNullString(userItem, "fullPinyinName"));
                        addressBook.setHeadUrl(getNotNullString(userItem, "headIcon"));
                        String parentId = getNotNullString(userItem, "deptId");
                        addressBook.setParentId(parentId);
                        addressBook.setUserTage(getNotNullString(userItem, "duty"));
                        addressBook.setAppUserId(getNotNullString(userItem, "appUserId"));
                        addressBook.setPhone(getNotNullString(userItem, "phone"));
                        addressBook.setEmail(getNotNullString(userItem, "email"));
                        addressBook.setManageDept(userItem.getIntValue("manageDept"));

                        if (currentUserId.equals(getNotNullString(userItem, "userId")) && !Validators
                                .isEmpty(parentId)) {
                            userDeptList.add(getNotNullString(userItem, "deptId"));
                        }
                        // Users take the enclosing unit's id. Departments below take the unitId
                        // written on each department item.
                        addressBook.setUnitId(unitId);
                        addressUserList.add(addressBook);
                    }
                }

                JSONArray deptArray = unitItem.getJSONArray("deptList");
                if (!Validators.isEmpty(deptArray)) {
                    for (int j = 0; j < deptArray.size(); j++) {
                        JSONObject deptItem = deptArray.getJSONObject(j);
                        if (deptItem == null) {
                            continue;
                        }
                        AddressBook dept = new AddressBook();
                        dept.setOwnerId(currentUserId);
                        dept.setBookId(getNotNullString(deptItem, "deptId"));
                        dept.setBookName(getNotNullString(deptItem, "deptName"));
                        dept.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
                        dept.setBookType(BookTypeEnum.ORGANIZATION.getValue());
                        dept.setDisplayOrder(deptItem.getIntValue("displayOrder"));
                        dept.setHeadUrl(getNotNullString(deptItem, "iconUrl"));
                        String parentId = getNotNullString(deptItem, "parentDeptId");
                        // Root departments get the same fixed parent id as in getMainAddressBook,
                        // so catalog paths end at each root.
                        dept.setParentId(parentId.equals("") ? "11111111111111111111111111111111"
                                : parentId);
                        dept.setGroupId(getNotNullString(deptItem, "groupId"));
                        dept.setDeptCode(getNotNullString(deptItem, "code"));
                        dept.setUnitId(getNotNullString(deptItem, "unitId"));
                        dept.setOpenState(deptItem.getIntValue("openState"));

                        if (getNotNullString(deptItem, "parentDeptId").equals("")) {
                            rootDeptList.add(dept);
                        }
                        allDepts.put(dept.getBookId(), dept);
                        deptList.add(dept);
                    }
                }
            }
        }

        //把groupcatalog处理掉
        for (AddressBook dept : deptList) {
            List<Catalog> cataLogList = new ArrayList<>();
            getCatalogList(dept.getBookId(), allDepts, cataLogList);
            String cataLogJson = JSON.toJSONString(cataLogList);
            dept.setCatalogList(cataLogJson);
        }

        //判断当前用户管理部门权限
        int manageDept = 0;
        // The first matching entry across all units gives manageDept, and it is 0 if the user is
        // in none.
        for (AddressBook user : addressUserList) {
            if (currentUserId.equals(user.getBookId())) {
                manageDept = user.getManageDept();
                break;
            }
        }

        result.put("addressUserList", addressUserList);
        result.put("deptList", deptList);
        result.put("manageDept", manageDept);
        return result;
    }

    /**
     * Returns one AddressBook per unit, typed as another organisation, with unitId used as both
     * bookId and unitId. parentId is copied as it is, so a unit without a parent keeps "" here,
     * unlike departments in the methods above. An absent unitList gives an empty list.
     */
    public static List<AddressBook> getSzxyAddressBook(JSONObject resultJson, String currentUserId)
            throws JSONException {
        JSONArray unitArray = resultJson.getJSONArray("unitList");

        List<AddressBook> addressUserList = new ArrayList<>();//通讯录用户
        if (!Validators.isEmpty(unitArray)) {
            for (int i = 0; i < unitArray.size(); i++) {
                JSONObject unitItem = unitArray.getJSONObject(i);
                if (unitItem == null) {
                    continue;
                }
                AddressBook addressBook = new AddressBook();
                addressBook.setOwnerId(currentUserId);
                addressBook.setBookId(getNotNullString(unitItem, "unitId"));
                addressBook.setBookName(getNotNullString(unitItem, "unitName"));
                addressBook.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
                addressBook.setUnitClass(unitItem.getIntValue("unitClass"));
                addressBook.setUnitId(getNotNullString(unitItem, "unitId"));
                addressBook.setTop(unitItem.getIntValue("top"));
                addressBook.setBookType(BookTypeEnum.OTHER_ORGANIZATION.getValue());
                addressBook.setDisplayOrder(unitItem.getIntValue("displayOrder"));

                addressBook.setParentId(getNotNullString(unitItem, "parentId"));
                addressUserList.add(addressBook);
            }
        }
        return addressUserList;
    }

    /**
     * Builds the class list for currentUserId only. Other entries of userList are skipped, and
     * each of the user's units becomes one ClazzUnit. Classes are grouped by classId, because one
     * class can appear several times with a different type, tag or student name.
     */
    public static List<ClazzUnit> getMainClazz(JSONObject resultJson, String currentUserId)
            throws JSONException {
        List<ClazzUnit> clazzUnitList = new ArrayList<>();
        JSONArray array = resultJson.getJSONArray("userList");
        if (!Validators.isEmpty(array)) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                String userId = getNotNullString(item, "userId");
                // Entries for other users are ignored. If the current user appears more than once,
                // each entry adds its units again.
                if (!currentUserId.equals(userId)) {
                    continue;
                }

                JSONArray unitList = item.getJSONArray("unitList");
                if (!Validators.isEmpty(unitList)) {
                    for (int j = 0; j < unitList.size(); j++) {
                        JSONObject unit = unitList.getJSONObject(j);
                        if (unit == null) {
                            continue;
                        }
                        ClazzUnit clazzUnit = new ClazzUnit();
                        // types holds one flat entry per classList item, before grouping.
                        List<ClazzTypeMember> types = new ArrayList<>();
                        List<Clazz> clazzList = new ArrayList<>();
                        clazzUnit.setUnitName(getNotNullString(unit, "unitName"));
                        clazzUnit.setUnitId(getNotNullString(unit, "unitId"));

                        JSONArray classList = unit.getJSONArray("classList");
                        if (!Validators.isEmpty(classList)) {
                            for (int k = 0; k < classList.size(); k++) {
                                JSONObject clazzItem = classList.getJSONObject(k);
                                if (clazzItem == null) {
                                    continue;
                                }
                                ClazzTypeMember member = new ClazzTypeMember();
                                member.setClassId(getNotNullString(clazzItem, "classId"));
                                member.setClassName(getNotNullString(clazzItem, "className"));
                                member.setTag(getNotNullString(clazzItem, "tag"));
                                member.setType(clazzItem.getIntValue("type"));
                                member.setStudentName(getNotNullString(clazzItem, "studentName"));
                                types.add(member);
                            }
                        }

                        //按班级ID分组
                        Map<String, List<ClazzType>> clazzMap = new HashMap<>();
                        // realItems keeps the first entry of each classId in first-seen order, and
                        // that entry fixes both the class order and the class name. Example: (c1,
                        // tag A), (c2, tag B), (c1, tag C) give c1 with the types for A and C,
                        // then c2 with the type for B.
                        List<ClazzTypeMember> realItems = new ArrayList<>();
                        for (ClazzTypeMember item1 : types) {
                            ClazzType clazzType = new ClazzType();
                            clazzType.setStudentName(item1.getStudentName());
                            clazzType.setType(item1.getType());
                            clazzType.setTag(item1.getTag());

                            // Once a classId has a list, that list holds at least one entry, so
                            // later entries for the same id take the append branch.
                            if (Validators.isEmpty(clazzMap.get(item1.getClassId()))) {
                                List<ClazzType> items = new ArrayList<>();
                                items.add(clazzType);
                                clazzMap.put(item1.getClassId(), items);
                                realItems.add(item1);
                            } else {
                                clazzMap.get(item1.getClassId()).add(clazzType);
                            }
                        }

                        for (ClazzTypeMember item1 : realItems) {
                            Clazz clazz = new Clazz();
                            clazz.setClazzId(item1.getClassId());
                            clazz.setClazzName(item1.getClassName());
                            // The type list is the same object kept in clazzMap, with one
                            // ClazzType per occurrence of the class.
                            clazz.setClazzTypeList(clazzMap.get(item1.getClassId()));
                            clazzList.add(clazz);
                        }
                        clazzUnit.setClazzList(clazzList);
                        clazzUnitList.add(clazzUnit);
                    }
                }
            }
        }

        return clazzUnitList;
    }

    /**
     * 获取从根部门到当前部门的目录列表
     */
    private static void getCatalogList(String groupId, Map<String, AddressBook> allGroups,
            List<Catalog> result) {
        // An id missing from the map ends the walk without adding anything.
        AddressBook group = allGroups.get(groupId);

        if (group != null) {
            String parentId = group.getParentId();
            Catalog catLog = new Catalog();
            catLog.setId(groupId);
            catLog.setName(group.getBookName());
            result.add(0, catLog);
            getCatalogList(parentId, allGroups, result);
        }
    }

    /**
     * Parses permission types for companyId and stores them. An empty or missing authTypeList
     * clears this company's stored configs and returns null. Otherwise the parsed configs go to
     * the DAO's delete-and-add batch, are handed to NetWorkDiskHelper and are returned.
     */
    public static List<AuthConfig> getAuthConfigList(JSONObject resultJson, String companyId)
            throws JSONException {
        JSONArray array = resultJson.getJSONArray("authTypeList");
        if (Validators.isEmpty(array)) {
            //处理本地
            DBManager.getAuthConfigDao().deleteAuthConfigByCompanyId(companyId);
            return null;
        } else {
            List<AuthConfig> configs = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                AuthConfig config = new AuthConfig();
                config.setCompanyId(companyId);
                config.setAuthType(item.getIntValue("authType"));
                config.setAuthTypeName(getNotNullString(item, "authTypeName"));

                JSONArray subList = item.getJSONArray("configList");
                // configList is kept as raw JSON text, or "" when it is missing or empty.
                config.setConfigListJson(Validators.isEmpty(subList) ? "" : subList.toJSONString());
                configs.add(config);
            }

            //处理本地
            DBManager.getAuthConfigDao().deleteAndAddBatch(companyId, configs);
            NetWorkDiskHelper.addConfigs(configs);

            return configs;
        }
    }

    /**
     * Parses permission grants, and returns null when authList is empty or missing even if
     * parentAuthList has entries. Otherwise the map holds userIds and deptIds (sets of target
     * ids), authMap (grants grouped by scope type) and parentAuthTypeMap.
     */
    public static Map<String, Object> getListAuth(JSONObject resultJson, String companyId)
            throws JSONException {
        JSONArray array = resultJson.getJSONArray("authList");
        if (Validators.isEmpty(array)) {
            return null;
        }

        // Type names come from the locally stored configs, so they are filled only if
        // getAuthConfigList has stored configs for this company.
        Map<Integer, String> authTypeNames = DBManager.getAuthConfigDao()
                .getAuthTypeNames(companyId);

        Map<Integer, List<AuthItem>> authMap = new HashMap<>();
        Map<String, Integer> parentAuthTypeMap = new HashMap<>();
        Set<String> deptIds = new HashSet<>();
        Set<String> userIds = new HashSet<>();

        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }

            int authType = item.getIntValue("authType");
            int authScopeType = item.getIntValue("authScopeType");
            String authTargetId = getNotNullString(item, "authTargetId");

            List<AuthItem> authItems;
            // Grants are grouped by authScopeType. The first grant of each scope type creates a
            // new list, and putting the same list back afterwards changes nothing.
            if (authMap.containsKey(authScopeType)) {
                authItems = authMap.get(authScopeType);
            } else {
                authItems = null;
            }
            if (authItems == null) {
                authItems = new ArrayList<AuthItem>();
            }

            // 范围类型1为部门，其余为用户
            if (1 == authScopeType) {
                // The sets drop repeated targets, while authMap keeps every grant. A target with
                // two auth types therefore appears once in its set and twice in its list.
                deptIds.add(authTargetId);
            } else {
                userIds.add(authTargetId);
            }

            AuthItem authItem = new AuthItem();
            authItem.setId(authTargetId);
            authItem.setType(authScopeType);
            authItem.setAuthType(authType);
            // With no stored names the name is "". With stored names but no entry for this type,
            // Map.get gives null.
            authItem.setAuthTypeName(authTypeNames != null ? authTypeNames.get(authType) : "");
            authItems.add(authItem);

            authMap.put(authScopeType, authItems);
        }

        JSONArray parentArray = resultJson.getJSONArray("parentAuthList");
        if (!Validators.isEmpty(parentArray)) {
            for (int i = 0; i < parentArray.size(); i++) {
                JSONObject item = parentArray.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                int authType = item.getIntValue("authType");
                int authScopeType = item.getIntValue("authScopeType");
                String authTargetId = getNotNullString(item, "authTargetId");

                // The key joins scope type and target id with an underscore, so scope 1 and target
                // d42 give "1_d42". If a key appears again, the later authType replaces the
                // earlier one.
                String key = authScopeType + "_" + authTargetId;
                parentAuthTypeMap.put(key, authType);
            }
        }

        Map<String, Object> result = new HashMap<>();
        result.put("userIds", userIds);
        result.put("deptIds", deptIds);
        result.put("authMap", authMap);
        result.put("parentAuthTypeMap", parentAuthTypeMap);

        return result;
    }

    /**
     * Parses the company's top-level folders as storage spaces for currentUserId and syncs them to
     * the database. Owner status and the optional auth config URL are stored before the folder
     * list is checked, so they are updated even when the list is empty.
     */
    public static List<CompanySpace> getSpaceList(JSONObject resultJson, String currentUserId,
            String companyId, String oldSpaceId, PreferenceModel sharePreference)
            throws JSONException {
        List<CompanySpace> spaces = new ArrayList<>();

        int companyOwner = resultJson.getIntValue("companyOwner");
        // Only the value 1 marks the user as owner. An absent field reads as 0 and records false.
        boolean isOwner = companyOwner == 1;
        //更新
        DBManager.getCompanyOwnerDao().addOwner(companyId, currentUserId, isOwner);

        String companyAuthConfigUrl = getNotNullString(resultJson, "companyAuthConfigUrl");
        // The URL is stored per company, under a key with the company id appended, and only when
        // it is non-empty. An empty value therefore leaves any earlier stored URL in place.
        if (!Validators.isEmpty(companyAuthConfigUrl)) {
            sharePreference.putString("companyAuthConfigUrl_" + companyId,
                    companyAuthConfigUrl);
        }

        JSONArray array = resultJson.getJSONArray("topFolderList");
        if (Validators.isEmpty(array)) {
            //-处理本地
            if (Validators.isEmpty(oldSpaceId)) {
                DBManager.getCompanySpaceDao().deleteSpaceByIds(currentUserId, companyId);
            } else {
                DBManager.getCompanySpaceDao()
                        .deleteSpaceBySpaceId(currentUserId, companyId, oldSpaceId);
            }
            return spaces;
        } else {
            // The tokens, their expiries and the file domain sit at the top level of the response
            // and are copied onto every space.
            String validToken = getNotNullString(resultJson, "validToken");
            long validTokenExpire = resultJson.getLongValue("validTokenExpire");
            String uploadToken = getNotNullString(resultJson, "uploadToken");
            long uploadTokenExpire = resultJson.getLongValue("uploadTokenExpire");
            String fileDomain = getNotNullString(resultJson, "domain");

            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                // Each space is tied to the user and company passed in, not to ids from the
                // response.
                CompanySpace space = new CompanySpace();
                space.setUserId(currentUserId);
                space.setCompanyId(companyId);

                space.setSpaceId(getNotNullString(item, "topFolderId"));
                space.setSpaceName(getNotNullString(item, "topFolderName"));

                JSONArray sublist = item.getJSONArray("authTypeList");
                space.setAuthTypeListJson(Validators.isEmpty(sublist) ? "" : sublist.toJSONString());
                space.setManageName(getNotNullString(item, "manageName"));
                space.setCreationTime(item.getLongValue("creationTime"));
                space.setIsInit(item.getIntValue("isInit"));

                space.setSpaceValidToken(validToken);
                space.setSpaceValidTokenExpire(validTokenExpire);
                space.setSpaceUploadToken(uploadToken);
                space.setSpaceUploadTokenExpire(uploadTokenExpire);
                space.setFileDomain(fileDomain);
                space.setHaveSubfolders(item.getIntValue("haveSubfolders"));
                spaces.add(space);
            }

            //处理本地
            DBManager.getCompanySpaceDao()
                    .deleteAndAddBatch(currentUserId, companyId, oldSpaceId, spaces);
            return spaces;
        }
    }

    /**
     * Returns topUserBook, built from the top-level nickName and headIcon, and addressBookList,
     * with one entry per addressBooks item. Each item's display order and owned-book fields are
     * read from its nested ownedBook object.
     */
    public static Map<String, Object> getUserDetailList(JSONObject resultJson, String currentUserId)
            throws JSONException {
        Map<String, Object> result = new HashMap<>();

        AddressBook topUserBook = new AddressBook();
        topUserBook.setBookName(getNotNullString(resultJson, "nickName"));
        topUserBook.setHeadUrl(getNotNullString(resultJson, "headIcon"));

        JSONArray array = resultJson.getJSONArray("addressBooks");
        List<AddressBook> addressBookList = new ArrayList<>();
        if (!Validators.isEmpty(array)) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                AddressBook addressBook = new AddressBook();
                addressBook.setOwnerId(currentUserId);
                addressBook.setBookId(getNotNullString(item, "bookId"));
                // Every entry gets the organisation book type, while addressType comes from the
                // item itself.
                addressBook.setBookType(BookTypeEnum.ORGANIZATION.getValue());
                addressBook.setBookName(getNotNullString(item, "addressName"));
                addressBook.setAddressType(item.getIntValue("addressType"));
                addressBook.setAddressTypeName(getNotNullString(item, "addressTypeName"));
                addressBook.setHeadUrl(getNotNullString(item, "iconUrl"));

                JSONObject ownedBook = item.getJSONObject("ownedBook");
                // displayOrder comes from ownedBook, not from the item.
                addressBook.setDisplayOrder(ownedBook.getIntValue("displayOrder"));
                addressBook.setOwnedBookId(getNotNullString(ownedBook, "id"));
                addressBook.setOwnedBookName(getNotNullString(ownedBook, "name"));
                addressBook.setOwnedUserName(getNotNullString(ownedBook, "userName"));
                addressBook.setOwnedUserTag(getNotNullString(ownedBook, "userTag"));
                addressBookList.add(addressBook);
            }
        }

        result.put("addressBookList", addressBookList);
        result.put("topUserBook", topUserBook);
        return result;
    }

    /**
     * Parses one folder listing into Folder and File lists. The paging fields maxRowCount,
     * maxPageIndex and folderModifyTime are passed through unchanged. Absent lists give empty
     * lists, and absent numbers give 0.
     */
    public static Map<String, Object> getFolderFile(JSONObject resultJson) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        int maxRowCount = resultJson.getIntValue("maxRowCount");
        int maxPageIndex = resultJson.getIntValue("maxPageIndex");
        long folderModifyTime = resultJson.getLongValue("folderModifyTime");
        JSONArray folderList = resultJson.getJSONArray("folderList");
        List<Folder> folders = new ArrayList<>();
        if (!Validators.isEmpty(folderList)) {
            for (int i = 0; i < folderList.size(); i++) {
                JSONObject item = folderList.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                Folder folder = new Folder();
                folder.setFolderId(getNotNullString(item, "folderId"));
                folder.setFolderName(getNotNullString(item, "folderName"));
                folder.setModifyTime(item.getLongValue("modifyTime"));
                folder.setModifyUsername(getNotNullString(item, "modifyUsername"));
                folder.setFolderLevel(item.getIntValue("folderLevel"));
                folder.setHaveSubfolders(item.getIntValue("haveSubfolders"));

                JSONArray authTypeList = item.getJSONArray("authTypeList");
                // authTypeList is stored as raw JSON text, or "" when it is missing or empty.
                folder.setAuthTypeListJson(
                        (Validators.isEmpty(authTypeList) ? "" : authTypeList.toJSONString()));
                folder.setManageName(getNotNullString(item, "manageName"));

                folders.add(folder);
            }
        }
        JSONArray fileList = resultJson.getJSONArray("fileList");
        List<File> files = new ArrayList<>();
        if (!Validators.isEmpty(fileList)) {
            for (int i = 0; i < fileList.size(); i++) {
                JSONObject item = fileList.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                File f = new File();
                f.setFileId(getNotNullString(item, "fileId"));
                f.setPreviewUrl(getNotNullString(item, "previewUrl"));
                f.setModifyTime(item.getLongValue("modifyTime"));
                f.setCreatorName(getNotNullString(item, "creatorName"));
                f.setFileType(item.getIntValue("fileType"));
                f.setFileUrl(getNotNullString(item, "fileUrl"));
                f.setFileName(getNotNullString(item, "fileName"));
                f.setCreatorId(getNotNullString(item, "creatorId"));
                f.setFileSuffix(getNotNullString(item, "fileSuffix"));
                f.setFileSizeText(getNotNullString(item, "fileSizeText"));
                f.setSourceFileId(getNotNullString(item, "sourceFileId"));
                // fileSize is read as an int, and fileSizeText is kept as a separate string.
                f.setFileSize(item.getIntValue("fileSize"));

                files.add(f);
            }
        }
        result.put("folderList", folders);
        result.put("fileList", files);
        result.put("maxRowCount", maxRowCount);
        result.put("maxPageIndex", maxPageIndex);
        result.put("folderModifyTime", folderModifyTime);
        return result;
    }

    /**
     * Returns null for a null item. Otherwise every string field is filled, with "" for absent
     * keys.
     */
    public static SelectUserDto getUser(JSONObject item) throws JSONException {
        if (item == null) {
            return null;
        }

        SelectUserDto result = new SelectUserDto();

        final String jytUserId = JsonEntityUtils.getNotNullString(item, "jytUserId");
        final String appUserId = JsonEntityUtils.getNotNullString(item, "appUserId");
        final String nickName = JsonEntityUtils.getNotNullString(item, "nickName");
        final String headIcon = JsonEntityUtils.getNotNullString(item, "headIcon");
        final String phone = JsonEntityUtils.getNotNullString(item, "phone");
        final String email = JsonEntityUtils.getNotNullString(item, "email");
        final String token = JsonEntityUtils.getNotNullString(item, "token");
        final String unitId = JsonEntityUtils.getNotNullString(item, "unitId");
        final String unitName = JsonEntityUtils.getNotNullString(item, "unitName");
        final String tag = JsonEntityUtils.getNotNullString(item, "tag");

        result.setJytUserId(jytUserId);
        result.setAppUserId(appUserId);
        result.setPhone(phone);
        result.setEmail(email);
        result.setNickName(nickName);
        result.setHeadIcon(headIcon);
        result.setToken(token);
        result.setUnitId(unitId);
        result.setUnitName(unitName);
        result.setTag(tag);

        // ownerTypeJson is set only when ownerTypes is present and non-empty, as raw JSON text.
        // Otherwise the field keeps SelectUserDto's default.
        if (item.containsKey("ownerTypes")) {
            JSONArray ownerTypes = item.getJSONArray("ownerTypes");
            if (!Validators.isEmpty(ownerTypes)) {
                result.setOwnerTypeJson(ownerTypes.toJSONString());
            }
        }
        return result;
    }

    /**
     * Flattens classList into one member list with the parents and teachers of every class. The
     * result map is empty when classList is empty or missing. Otherwise it holds unitId, clazzIds
     * and members.
     */
    public static Map<String, Object> getClazzMembers(JSONObject resultJson) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        JSONArray array = resultJson.getJSONArray("classList");
        List<String> clazzIds = new ArrayList<>();
        List<ClazzMember> members = new ArrayList<>();
        if (!Validators.isEmpty(array)) {
            // Starts as "", so a list whose items are all null still returns "" for unitId.
            String unitId = "";
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                String classId = getNotNullString(item, "classId");
                String className = getNotNullString(item, "name");
                String classTeacherId = getNotNullString(item, "classTeacherId");

                // Classes without a classId are left out of clazzIds, but their members are still
                // added with an empty classId.
                if (!Validators.isEmpty(classId)) {
                    clazzIds.add(classId);
                }

                // unitId is overwritten for each class, so the returned unitId is that of the last
                // non-null class. Each member still carries its own class's unitId.
                unitId = getNotNullString(item, "unitId");

                JSONArray parentList = item.getJSONArray("parentList");
                if (!Validators.isEmpty(parentList)) {
                    for (int j = 0; j < parentList.size(); j++) {
                        JSONObject pItem = parentList.getJSONObject(j);
                        if (pItem == null) {
                            continue;
                        }
                        ClazzMember member = new ClazzMember();
                        member.setUnitId(unitId);
                        member.setClassId(classId);
                        member.setClassName(className);
                        member.setClassTeacherId(classTeacherId);
                        member.setUserId(getNotNullString(pItem, "userId"));
                        member.setAppUserId(getNotNullString(pItem, "appUserId"));
                        member.setTag(getNotNullString(pItem, "tag"));
                        member.setHeadIcon(getNotNullString(pItem, "headIcon"));
                        member.setStudentId(getNotNullString(pItem, "studentId"));
                        member.setName(getNotNullString(pItem, "nickname"));
                        member.setPinyin(getNotNullString(pItem, "fullPinyinName"));
                        member.setStuName(getNotNullString(pItem, "studentName"));
                        member.setStuPinyin(getNotNullString(pItem, "studentPinyinName"));
                        // Parent members carry the student fields and the PARENT user type.
                        // Teachers below carry type instead.
                        member.setUserType(UserType.PARENT.getValue());

                        members.add(member);
                    }
                }

                JSONArray teacherList = item.getJSONArray("teacherList");
                if (!Validators.isEmpty(teacherList)) {
                    for (int j = 0; j < teacherList.size(); j++) {
                        JSONObject tItem = teacherList.getJSONObject(j);
                        if (tItem == null) {
                            continue;
                        }

                        ClazzMember member = new ClazzMember();
                        member.setUnitId(unitId);
                        member.setClassId(classId);
                        member.setClassName(className);
                        member.setClassTeacherId(classTeacherId);
                        member.setUserId(getNotNullString(tItem, "userId"));
                        member.setAppUserId(getNotNullString(tItem, "appUserId"));
                        member.setTag(getNotNullString(tItem, "tag"));
                        member.setHeadIcon(getNotNullString(tItem, "headIcon"));
                        member.setName(getNotNullString(tItem, "nickname"));
                        member.setPinyin(getNotNullString(tItem, "fullPinyinName"));
                        // type is read only for teachers, so parent members keep ClazzMember's
                        // default.
                        member.setType(tItem.getIntValue("type"));
                        member.setUserType(UserType.TEACHER.getValue());

                        members.add(member);
                    }
                }
            }

            result.put("unitId", unitId);
            result.put("clazzIds", clazzIds);
            result.put("members", members);
        }

        return result;
    }

    /**
     * Wraps each string in an object with one field named key. Example: key "id" and ["a","b"]
     * give [{"id":"a"},{"id":"b"}]. An empty list or empty key returns an empty array rather than
     * null.
     */
    public static JSONArray switchList2JsonArray(String key, List<String> inputList) {
        JSONArray resultList = new JSONArray();
        if (!Validators.isEmpty(inputList) && !Validators.isEmpty(key)) {
            for (int i = 0; i < inputList.size(); i++) {
                JSONObject json = new JSONObject();
                json.put(key, inputList.get(i));
                resultList.add(json);
            }
        }
        return resultList;
    }
}
