/*
 * Carries an unfinished assignment (ids, question JSON, progress JSON and a resume position)
 * between Android components as a Parcelable. The factory methods copy their arguments into the
 * fields and derive lastPosition by matching the progress array against the question data.
 * createEntity matches item ids one by one, while createEntityForText counts cached sentences
 * against the sentences in each section. A JSONException is printed and the partly filled entity
 * is still returned.
 */
package com.galnerex.mrouter.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *   desc    : 未做完的作业实体
 *  </pre>
 */
public class JobCacheEntity implements Parcelable {
    public String resultId;
    public String taskId;//任务id
    /**
     * Resume index. createEntity makes it zero-based, createEntityForText makes it one-based, and
     * it stays 0 when nothing could be derived.
     */
    public int lastPosition;
    public int category;//题型
    public String dataJson;//题目json
    public String cacheJson;//做到哪儿的json
    public String title;//作业名称
    /**
     * Taken from the cache entry of the last matched item in createEntity; createEntityForText
     * leaves it false.
     */
    public boolean isClickNext;//是否点击下一题

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field. The boolean travels as one byte, and any nonzero byte means
     * true.
     */
    protected JobCacheEntity(Parcel in) {
        resultId = in.readString();
        taskId = in.readString();
        lastPosition = in.readInt();
        category = in.readInt();
        dataJson = in.readString();
        cacheJson = in.readString();
        title = in.readString();
        isClickNext = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultId);
        dest.writeString(taskId);
        dest.writeInt(lastPosition);
        dest.writeInt(category);
        dest.writeString(dataJson);
        dest.writeString(cacheJson);
        dest.writeString(title);
        dest.writeByte((byte) (isClickNext ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<JobCacheEntity> CREATOR = new Creator<JobCacheEntity>() {
        @Override
        public JobCacheEntity createFromParcel(Parcel in) {
            return new JobCacheEntity(in);
        }

        @Override
        public JobCacheEntity[] newArray(int size) {
            return new JobCacheEntity[size];
        }
    };

    public JobCacheEntity() {

    }

    /**
     * dataJson must be non-null because startsWith is called on it. When dataJson is an object,
     * cacheJson must parse as a JSON array; otherwise the exception leaves lastPosition at 0.
     * taskId is not set here.
     */
    public static JobCacheEntity createEntity(String resultId, int category, String title, String dataJson, String cacheJson,
                                              String idName, String resultName) {
        JobCacheEntity entity = new JobCacheEntity();
        entity.cacheJson = cacheJson;
        entity.category = category;
        entity.dataJson = dataJson;
        entity.resultId = resultId;
        entity.title = title;
        try {
            // Only object-shaped dataJson with a "content" array yields a position; array-shaped
            // data, or data without "content", keeps lastPosition 0.
            if (dataJson.startsWith("{")) {
                JSONObject dataObject = new JSONObject(dataJson);
                JSONArray cacheArray = new JSONArray(cacheJson);
                JSONArray contentArray = dataObject.optJSONArray("content");
                if (contentArray != null) {
                    int postion = 0;
                    int size = contentArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject contentObj = contentArray.getJSONObject(i);
                        // Stops at the first content item whose id has no cache entry, so the
                        // position is the last item of the unbroken finished run. Example: ids a,
                        // b, c with a and b cached give 1, with isClickNext from b's entry. If a
                        // is uncached the result is 0, the same as when only a is done.
                        JSONObject temp = isContains(cacheArray, contentObj.optString(idName), resultName);
                        if (temp == null) {
                            break;
                        }
                        postion = i;
                        entity.isClickNext = temp.optBoolean("isClickNext");
                    }
                    entity.lastPosition = postion;
                    return entity;
                }
            } else if (dataJson.startsWith("[")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Matches content items by their "id" field against each cache entry's "content_id" field.
     */
    public static JobCacheEntity createEntity(String resultId, int category, String title, String dataJson, String cacheJson) {
        return createEntity(resultId, category, title, dataJson, cacheJson, "id", "content_id");
    }

    @Nullable
    private static JSONObject isContains(JSONArray cacheArray, String id, String resultName) throws JSONException {
        int size = cacheArray.length();
        for (int i = 0; i < size; i++) {
            String cacheJson = cacheArray.getString(i);
            JSONObject cacheObj = new JSONObject(cacheJson);
            if (TextUtils.equals(id, cacheObj.optString(resultName))) {
                return cacheObj;
            }
        }
        return null;
    }

    /**
     * The taskId argument is stored in resultId. An empty or "[]" cache means nothing is done and
     * gives position 0.
     */
    public static JobCacheEntity createEntityForText(String taskId, int category, String title, String dataJson, String cacheJson) {
        JobCacheEntity entity = new JobCacheEntity();
        entity.cacheJson = cacheJson;
        entity.category = category;
        entity.dataJson = dataJson;
        entity.resultId = taskId;
        entity.title = title;
        if (TextUtils.isEmpty(cacheJson) || TextUtils.equals("[]", cacheJson)) {
            entity.lastPosition = 0;
        } else {
            try {
                // The number of cached entries is taken as the number of finished sentences.
                int length = new JSONArray(cacheJson).length();
                int postion = 0;
                if (dataJson.startsWith("{")) {
                    JSONObject dataObj = new JSONObject(dataJson);
                    if (dataObj.has("content")) {
                        JSONArray content = dataObj.getJSONArray("content");
                        int count = 0;
                        // Adds up sentence counts over each item's "duan" sections and stops at
                        // the item where the sum first reaches or passes length. Example: items
                        // with 3 and 4 sentences and 5 cached entries give sums 3 then 7, stop at
                        // index 1, and set lastPosition to 2. If length exceeds the total, postion
                        // stays at the last item that has "duan".
                        for (int i = 0; i < content.length(); i++) {
                            JSONObject contentObj = content.getJSONObject(i);
                            if (contentObj.has("duan")) {
                                JSONArray duanArray = contentObj.getJSONArray("duan");
                                postion = i;
                                boolean isBreak = false;
                                // stop at the section where the cached sentence count is reached
                                for (int j = 0; j < duanArray.length(); j++) {
                                    JSONObject duanObj = duanArray.getJSONObject(j);
                                    if (duanObj.has("sentence")) {
                                        JSONArray senArray = duanObj.getJSONArray("sentence");
                                        count += senArray.length();
                                        if (length == count) {
                                            isBreak = true;
                                            break;
                                        } else if (length < count) {
                                            isBreak = true;
                                            break;
                                        }
                                    }
                                }
                                if (isBreak) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // One-based result; dataJson that is not an object, or has no "content", still
                // gives 1 here.
                entity.lastPosition = postion + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

}
