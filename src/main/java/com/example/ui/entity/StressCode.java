/*
 * Holds one scored text item (charText, ref and score) and lets it pass between Android components
 * as a Parcel. writeToParcel writes the string and then the two ints. The protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.example.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StressCode implements Parcelable {

    private String charText;
    private int ref;
    private int score;//评分

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is string, int, int; reordering these writes without reordering the reads in
        // the Parcel constructor would swap ref and score on the receiving side.
        dest.writeString(this.charText);
        dest.writeInt(this.ref);
        dest.writeInt(this.score);
    }

    public StressCode() {
    }

    /**
     * Reads in the same order writeToParcel wrote, since a Parcel carries no field names.
     */
    protected StressCode(Parcel in) {
        this.charText = in.readString();
        this.ref = in.readInt();
        this.score = in.readInt();
    }

    @Override
    public String toString() {
        return "StressCode{" +
                "charText='" + charText + '\'' +
                ", ref=" + ref +
                ", score=" + score +
                '}';
    }

    /**
     * Android looks up this static CREATOR field to rebuild StressCode instances and arrays from a
     * Parcel.
     */
    public static final  Parcelable.Creator<StressCode> CREATOR = new Parcelable.Creator<StressCode>() {
        @Override
        public StressCode createFromParcel(Parcel source) {
            return new StressCode(source);
        }

        @Override
        public StressCode[] newArray(int size) {
            return new StressCode[size];
        }
    };


}
