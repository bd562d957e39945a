/*
 * Maps one chat message between its fields and a row of the msg_detail table. The string constants
 * name the columns, toContentValues turns the fields into a ContentValues row, and getAllColumns
 * lists the same 20 column names for queries. A new persisted field therefore needs a constant, a
 * put in toContentValues and an entry in getAllColumns. Identity for equals and hashCode is the id
 * alone.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;

import java.io.Serializable;
import java.util.Date;

public class MsgDetail implements Serializable {
    
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding a method does not by itself break reading instances serialized earlier.
     */
    private static final long serialVersionUID = 5141426597400905296L;
    
    /**
     * Table and column names used by both toContentValues and getAllColumns; each must match the
     * table schema, or values go to a column the table lacks.
     */
    public static final String TABLE_NAME = "msg_detail";
    
    public static final String ID = "id";
    
    public static final String USER_ID = "user_id";
    
    public static final String FROM_USER_ID = "from_user_id";
    
    public static final String TO_TYPE = "to_type";
    
    public static final String TO_ID = "to_id";
    
    public static final String IS_OUT = "is_out";
    
    public static final String MSG_TYPE = "msg_type";
    
    public static final String CONTENT = "content";
    
    public static final String RECEIVE_TIME = "receive_time";
    
    public static final String IS_READED = "is_readed";
    
    public static final String IS_SENT = "is_sent";
    
    public static final String NEED_BACK = "need_back";
    
    public static final String IS_CLICK = "is_click";
    
    public static final String CREATION_TIME = "creation_time";
    
    public static final String CONTENT_EXT = "content_ext";
    
    public static final String CONTENT_EXT_ONE = "content_ext_one";
    
    public static final String CONTENT_EXT_TWO = "content_ext_two";
    
    public static final String CONTENT_EXT_THR = "content_ext_three";
    
    public static final String CONTENT_EXT_FOU = "content_ext_four";
    
    public static final String CONTENT_EXT_FIV = "content_ext_five";

    // 主键ID，PK
    private String id;

    // 所属用户，用于区分是哪个用户接收到的消息，FK
    private String userId;

    // 发送消息者ID，FK ，同会话id
    private String fromUserId;

    // 消息目标类型 1单聊 2群聊，
    private int toType;

    // 目标type类型为1，则此值对应用户. type类型为2，则此值对应群id
    private String toId;

    // 是否是发送的消息
    private boolean isOut;

    // 消息类型 1文本 2多媒体
    private int msgType;

    // 消息展示内容
    private String content;
    
    // 原消息内容
    private String contentExt;
    
    // 附属消息内容1
     private String contentExtOne;
     
     // 附属消息内容2
     private String contentExtTwo;
     
     // 附属消息内容3
     private String contentExtThree;
     
     // 附属消息内容4
     private String contentExtFour;
     
     // 附属消息内容5
     private String contentExtFive;

    // 接收时间
    private Date receiveTime;

    // 语音消息是否已读
    private VoiceMsgType isReaded;

    // 消息是否已发送，1发送 ，0未发送
    private int isSent;

    // 是否需要回执
    private int needBack;

    // 语音消息是否被点击,1 点击 ，0未点击
    private int isClick;

    // 消息发出时间
    private Date creationTime;

    // ---------------------------------
    // 以下字段无需入库
    // ---------------------------------
    private Object contentObj;
    
    //语音是否被撤销
    private boolean isCancel;
    
    //黑板报图片二进制暂存处
    private byte[] bs;

    /**
     * Leaves every field at its Java default, including isReaded as null, so isReaded must be set
     * before toContentValues is called.
     */
    public MsgDetail() {
    }

    /**
     * Sets the core persisted fields only. contentExt and its five extra fields, isClick,
     * contentObj, isCancel and bs stay at their defaults (null, 0 or false).
     */
    public MsgDetail(String id, String userId, String fromUserId, int toType, String toId, boolean isOut, int msgType, String content, Date receiveTime,
            VoiceMsgType isReaded, int isSent, int needBack, Date creationTime) {
        super();
        this.id = id;
        this.userId = userId;
        this.fromUserId = fromUserId;
        this.toType = toType;
        this.toId = toId;
        this.isOut = isOut;
        this.msgType = msgType;
        this.content = content;
        this.receiveTime = receiveTime;
        this.isReaded = isReaded;
        this.isSent = isSent;
        this.needBack = needBack;
        this.creationTime = creationTime;
    }

    /**
     * Builds a row for insert or update, keyed by the column constants. Null string fields are put
     * as null values rather than left out, so an update with them writes NULL into those columns.
     */
    public ContentValues toContentValues() {

        ContentValues cValues = new ContentValues();

        cValues.put(MsgDetail.ID, this.id);
        cValues.put(MsgDetail.USER_ID, this.userId);
        cValues.put(MsgDetail.FROM_USER_ID, this.fromUserId);
        cValues.put(MsgDetail.TO_TYPE, this.toType);
        cValues.put(MsgDetail.TO_ID, this.toId);
        // The boolean is written as 1 for true and 0 for false, so a reader has to compare the
        // column with 1 to get it back.
        cValues.put(MsgDetail.IS_OUT, this.isOut ? 1 : 0);
        cValues.put(MsgDetail.MSG_TYPE, this.msgType);
        cValues.put(MsgDetail.CONTENT, this.content);
        cValues.put(MsgDetail.CONTENT_EXT, this.contentExt);
        cValues.put(MsgDetail.CONTENT_EXT_ONE, this.contentExtOne);
        cValues.put(MsgDetail.CONTENT_EXT_TWO, this.contentExtTwo);
        cValues.put(MsgDetail.CONTENT_EXT_THR, this.contentExtThree);
        cValues.put(MsgDetail.CONTENT_EXT_FOU, this.contentExtFour);
        cValues.put(MsgDetail.CONTENT_EXT_FIV, this.contentExtFive);
        // A missing receive time is replaced with the time of this call, so the row always gets a
        // receive_time; the object's own receiveTime stays null.
        if (this.receiveTime != null) {
            cValues.put(MsgDetail.RECEIVE_TIME, DateUtils.date2String(this.receiveTime));
        } else {
            cValues.put(MsgDetail.RECEIVE_TIME, DateUtils.date2String(new Date()));
        }
        // Stores the enum's getValue() rather than the enum itself. isReaded is read without a
        // null check, so it must be set first.
        cValues.put(MsgDetail.IS_READED, this.isReaded.getValue());
        cValues.put(MsgDetail.IS_SENT, this.isSent);
        cValues.put(MsgDetail.NEED_BACK, this.needBack);
        cValues.put(MsgDetail.IS_CLICK, this.isClick);
        // Unlike receive_time, a null creationTime leaves the column out of the row entirely. An
        // insert then gets the table's default, and an update keeps the stored value.
        if (this.creationTime != null) {
            cValues.put(MsgDetail.CREATION_TIME, DateUtils.date2String(this.creationTime));
        }
        return cValues;
    }

    /**
     * Returns a new array on each call, in the same order as the puts in toContentValues, covering
     * all 20 persisted columns. contentObj, isCancel and bs have no entry.
     */
    public static String[] getAllColumns() {
        return new String[] { MsgDetail.ID, MsgDetail.USER_ID, MsgDetail.FROM_USER_ID, MsgDetail.TO_TYPE, MsgDetail.TO_ID, MsgDetail.IS_OUT, MsgDetail.MSG_TYPE, MsgDetail.CONTENT, MsgDetail.CONTENT_EXT, MsgDetail.CONTENT_EXT_ONE, 
                MsgDetail.CONTENT_EXT_TWO , MsgDetail.CONTENT_EXT_THR, MsgDetail.CONTENT_EXT_FOU, MsgDetail.CONTENT_EXT_FIV, MsgDetail.RECEIVE_TIME, MsgDetail.IS_READED, MsgDetail.IS_SENT, MsgDetail.NEED_BACK,
                MsgDetail.IS_CLICK, MsgDetail.CREATION_TIME };
    }

    /**
     * The hash depends only on id: 31 + id.hashCode(), or 31 when id is null, which keeps it
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two messages are equal when they are the same class and have equal ids, whatever their
     * content, flags or times; two messages with null ids are also equal. A HashSet of messages
     * therefore keeps one entry per id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MsgDetail other = (MsgDetail) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public int getNeedBack() {
        return needBack;
    }

    public void setNeedBack(int needBack) {
        this.needBack = needBack;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean isOut) {
        this.isOut = isOut;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Object getContentObj() {
        return contentObj;
    }

    public void setContentObj(Object contentObj) {
        this.contentObj = contentObj;
    }

    public VoiceMsgType getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(VoiceMsgType isReaded) {
        this.isReaded = isReaded;
    }

    public String getContentExt() {
        return contentExt;
    }

    public void setContentExt(String contentExt) {
        this.contentExt = contentExt;
    }

  
    public String getContentExtOne() {
        return contentExtOne;
    }

    
    public void setContentExtOne(String contentExtOne) {
        this.contentExtOne = contentExtOne;
    }

    
    public String getContentExtTwo() {
        return contentExtTwo;
    }

    
    public void setContentExtTwo(String contentExtTwo) {
        this.contentExtTwo = contentExtTwo;
    }

    
    public String getContentExtThree() {
        return contentExtThree;
    }

    
    public void setContentExtThree(String contentExtThree) {
        this.contentExtThree = contentExtThree;
    }

    
    public String getContentExtFour() {
        return contentExtFour;
    }

    
    public void setContentExtFour(String contentExtFour) {
        this.contentExtFour = contentExtFour;
    }

    
    public String getContentExtFive() {
        return contentExtFive;
    }

    
    public void setContentExtFive(String contentExtFive) {
        this.contentExtFive = contentExtFive;
    }

    /**
     * isCancel is held only in memory: neither toContentValues nor getAllColumns includes it.
     */
    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public byte[] getBs() {
        return bs;
    }

    public void setBs(byte[] bs) {
        this.bs = bs;
    }

}
