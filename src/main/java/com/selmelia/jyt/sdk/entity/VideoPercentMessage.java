/*
 * Carries a progress percentage for the message identified by msgId, tagged with a businessType
 * that is meant to hold one of the three constants declared here. It has no logic: senders build
 * it with either constructor and receivers read the fields.
 */
package com.selmelia.jyt.sdk.entity;

public class VideoPercentMessage {
    public static final int PROGRESS_UPDATE = 0;
    public static final int COMPLETE_DOWNLOAD = 1;
    public static final int CHAT_PROGRESS_UPDATE = 2;

    /**
     * Defaults to PROGRESS_UPDATE (0), which is the value the two-argument constructor leaves in
     * place.
     */
    private int businessType = 0;
    private String msgId;
    /**
     * No range is enforced here; the scale of the number is up to whoever creates the message.
     */
    private double percent;

    public VideoPercentMessage(int businessType, String msgId, double percent){
        this.businessType = businessType;
        this.msgId = msgId;
        this.percent = percent;
    }

    public VideoPercentMessage(String msgId, double percent){
        this.msgId = msgId;
        this.percent = percent;
    }

    public String getMsgId(){
        return msgId;
    }

    public void setMsgId(String msgId){
        this.msgId = msgId;
    }

    public double getPercent(){
        return percent;
    }

    public void setPercent(double percent){
        this.percent = percent;
    }

    public int getBusinessType(){
        return businessType;
    }

    public void setBusinessType(int businessType){
        this.businessType = businessType;
    }
}
