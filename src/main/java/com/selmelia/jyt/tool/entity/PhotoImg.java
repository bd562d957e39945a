/*
 * Mutable bean for one item of a large-image or video viewer: the source message id, the chat
 * name, a type code, an image address, a thumbnail path, a real size and two flags, plus a local
 * id. Every field can be changed through its setter after construction. It is Serializable, but
 * Java writes the fields of the base class only if that class is itself Serializable.
 */
package com.selmelia.jyt.tool.entity;

import java.io.Serializable;

/**
 * 查看大图的一张图片或视频
 */
public class PhotoImg extends com.selmelia.jyt.sdk.entity.BaseMenuDto implements Serializable {

    private String msgId;
    private String chatName;
    /**
     * Any int is accepted; nothing here checks the value.
     */
    private int type;
    private String imageUrl;
    private String thumbnailPath;
    /**
     * Stored as given; the class never derives it from the image address or the thumbnail file.
     */
    private long realSize;
    /**
     * Set only by the constructor or setHasOri; no member of this class reads it.
     */
    private boolean hasOri;
    private boolean out;
    private String localId;

    /**
     * Takes every field in declaration order and validates none of them. The order matters because
     * neighbouring parameters share types: msgId and chatName are both strings, as are hasOri and
     * out both booleans, so swapping them still compiles.
     */
    public PhotoImg(String msgId, String chatName, int type, String imageUrl, String thumbnailPath, long realSize, boolean hasOri, boolean out, String localId) {
        this.msgId = msgId;
        this.chatName = chatName;
        this.type = type;
        this.imageUrl = imageUrl;
        this.thumbnailPath = thumbnailPath;
        this.realSize = realSize;
        this.hasOri = hasOri;
        this.out = out;
        this.localId = localId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getRealSize() {
        return realSize;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    public boolean isHasOri() {
        return hasOri;
    }

    public void setHasOri(boolean hasOri) {
        this.hasOri = hasOri;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }
}
