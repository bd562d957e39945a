/*
 * Converts lists of circle-share praises and comments to JSON array text and back. Serializing
 * goes through one generic builder that joins each element's own toJsonString output with commas
 * inside brackets. Parsing reads a JSONArray and copies named fields of each object into new
 * entities through JsonUtils. Method names are overloaded, so the same name turns a list into a
 * string or a string into a list depending on the argument type.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import com.selmelia.jalvilio.android.entity.CircleShareComment;
import com.selmelia.jalvilio.android.entity.CircleSharePraise;
import com.selmelia.jalvilio.android.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHelper {
    /**
     * Chooses the serializer by each element's runtime type, so only praise and comment elements
     * add text; an empty list yields "[]". A comma follows each element but the one at the last
     * index, so two items give [a,b].
     */
    private static <E> String getJsonStringByList(List<E> list) {
        StringBuilder sb = new StringBuilder("[");
        for(int i=0;i<list.size();i++) {
            E e = list.get(i);
            if(e instanceof CircleSharePraise) {
                CircleSharePraise sp = (CircleSharePraise) e;
                if(i != list.size() - 1) {
                    sb.append(sp.toJsonString() + ",");
                }else {
                    sb.append(sp.toJsonString());
                }
            }else if(e instanceof CircleShareComment) {
                CircleShareComment sc = (CircleShareComment) e;

                if(i != list.size() - 1) {
                    sb.append(sc.toJsonString() + ",");
                }else {
                    sb.append(sc.toJsonString());
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns JSON text; the overload taking a String parses in the other direction.
     */
    public static String getJsonByPraiseList(List<CircleSharePraise> sps) {
        return getJsonStringByList(sps);
    }

    public static String getJsonByCommentList(List<CircleShareComment> scs) {
        return getJsonStringByList(scs);
    }

    public static List<CircleSharePraise> getJsonByPraiseList(String praiseListString) {
        List<CircleSharePraise> list = new ArrayList<CircleSharePraise>();
        JSONArray praises = null;
        try {
            // A malformed string makes this constructor throw, caught below, so the result is an
            // empty list; a bad element partway through keeps the entries already added.
            praises = new JSONArray(praiseListString);
            if(praises != null) {
                for(int i = 0; i < praises.length(); i ++) {
                    JSONObject praise = praises.getJSONObject(i);

                    CircleSharePraise sp = new CircleSharePraise();
                    // Only userId and avatarUrl are read from each praise object; other keys are
                    // ignored.
                    sp.setUserId(JsonUtils.getString(praise, "userId"));
                    sp.setAvatarUrl(JsonUtils.getString(praise, "avatarUrl"));

                    list.add(sp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is returned even when parsing fails, so callers receive an empty or partial
        // list rather than an exception.
        return list;
    }

    public static List<CircleShareComment> getJsonByCommentList(String commentListString) {
        List<CircleShareComment> list = new ArrayList<CircleShareComment>();
        JSONArray comments = null;
        try {
            comments = new JSONArray(commentListString);
            if(comments != null) {
                for(int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    CircleShareComment shareComment = new CircleShareComment();
                    // The JSON key "id" fills the comment id, while the other setters use keys
                    // matching their field names.
                    shareComment.setCommentId(JsonUtils.getString(comment, "id"));
                    shareComment.setTopId(JsonUtils.getString(comment, "topId"));
                    shareComment.setUserId(JsonUtils.getString(comment, "userId"));
                    shareComment.setRealName(JsonUtils.getString(comment, "realName"));
                    shareComment.setAvatarUrl(JsonUtils.getString(comment, "avatarUrl"));
                    shareComment.setWord(JsonUtils.getString(comment, "word"));
                    shareComment.setToUserId(JsonUtils.getString(comment, "toUserId"));
                    shareComment.setToUserName(JsonUtils.getString(comment, "toUserName"));
                    // creationTime is read as a long, unlike the string fields above.
                    shareComment.setCreationTime(JsonUtils.getLong(comment, "creationTime"));

                    list.add(shareComment);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
