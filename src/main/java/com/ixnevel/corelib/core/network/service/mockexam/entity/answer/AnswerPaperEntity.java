/*
 * Holds one answer paper record that Gson builds from JSON and that Android passes between
 * components as a Parcelable. Gson fills the public fields through their serialized names, while
 * memo, result_id, completed and redo carry no annotation and are matched by their own field
 * names. writeToParcel and the Parcel constructor must handle the same fourteen fields in the same
 * order and with the same types.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AnswerPaperEntity implements Parcelable {


    /**
     * A new Gson is built on each call; malformed JSON throws JsonSyntaxException, and a null
     * string gives null rather than an entity.
     */
    public static AnswerPaperEntity objectFromData(String str) {

        return new Gson().fromJson(str, AnswerPaperEntity.class);
    }

    @SerializedName("id")
    public String id;
    @SerializedName("aname")
    public String aname;
    @SerializedName("my_score")
    public String myScore;
    @SerializedName("total_time")
    public long totalTime;
    @SerializedName("total_score")
    public double totalScore;
    @SerializedName("category")
    public int category;
    @SerializedName("now_time")
    public String nowTime;
    @SerializedName("total_question")
    public int totalQuestion;
    /**
     * 是否需要VIP
     */
    @SerializedName("vip_need")
    public int vipNeed;

    /**
     * 评分状态
     */
    @SerializedName("score_status")
    public int scoreStatus;


    public void setScoreStatus(int scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    /**
     * 是否有分
     */
    public boolean hasScore() {

        // Only the exact value 1 counts as scored, so 0 or any other status returns false.
        return scoreStatus == 1;
    }

    public int getScoreStatus() {
        return scoreStatus;
    }

    public static final Creator<AnswerPaperEntity> CREATOR = new Creator<AnswerPaperEntity>() {
        @Override
        public AnswerPaperEntity createFromParcel(Parcel in) {
            return new AnswerPaperEntity(in);
        }

        @Override
        public AnswerPaperEntity[] newArray(int size) {
            return new AnswerPaperEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. If a field is added or moved, the constructor below
        // must change the same way, or every later value is read into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.aname);
        dest.writeString(this.myScore);
        dest.writeLong(this.totalTime);
        dest.writeDouble(this.totalScore);
        dest.writeInt(this.category);
        dest.writeString(this.nowTime);
        dest.writeInt(this.totalQuestion);
        dest.writeInt(this.vipNeed);
        dest.writeInt(this.scoreStatus);
        dest.writeString(this.memo);
        dest.writeInt(this.result_id);
        dest.writeInt(this.completed);
        dest.writeInt(this.redo);
    }

    public AnswerPaperEntity() {
    }

    /**
     * This reads the values back in the order writeToParcel wrote them. For example, swapping the
     * readInt calls for completed and redo would silently exchange their values.
     */
    protected AnswerPaperEntity(Parcel in) {
        this.id = in.readString();
        this.aname = in.readString();
        this.myScore = in.readString();
        this.totalTime = in.readLong();
        this.totalScore = in.readDouble();
        this.category = in.readInt();
        this.nowTime = in.readString();
        this.totalQuestion = in.readInt();
        this.vipNeed = in.readInt();
        this.scoreStatus = in.readInt();
        this.memo = in.readString();
        this.result_id = in.readInt();
        this.completed = in.readInt();
        this.redo = in.readInt();
    }

    @Override
    public String toString() {
        // Only the first nine fields are printed; scoreStatus, memo, result_id, completed and redo
        // are left out.
        return "AnswerPaperEntity{" +
                "id='" + id + '\'' +
                ", aname='" + aname + '\'' +
                ", myScore=" + myScore +
                ", totalTime=" + totalTime +
                ", totalScore=" + totalScore +
                ", category=" + category +
                ", nowTime='" + nowTime + '\'' +
                ", totalQuestion=" + totalQuestion +
                ", vipNeed=" + vipNeed +
                '}';
    }

    /**
     * 评语
     */
    private String memo;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 答题录音编号
     */
    private int result_id;

    public int getResult_id() {
        return result_id;
    }

    public void setResult_id(int result_id) {
        this.result_id = result_id;
    }

    //作业是否完成
    /*
    1:已完成
    0:未完成
     */
    private int completed;

    public int getCompleted() {
        return completed;
    }

    /**
     * This is true only when completed is 1. A value of 0, or any value other than 1, reads as not
     * completed.
     */
    public boolean isCompleted() {
        return completed == 1;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }


    private int redo;

    public int getRedo() {
        return redo;
    }

    public void setRedo(int redo) {
        this.redo = redo;
    }
}
