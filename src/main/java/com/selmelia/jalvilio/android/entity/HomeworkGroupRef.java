/*
 * Carries summary statistics for one homework across a group: totals, counts, fastest and slowest
 * entries, highest and lowest scores, rate strings and score-band counts. Almost every value is
 * set from outside and returned unchanged. The three methods ending in Scoretr build display text
 * with DecimalFormat("#.##"), which drops trailing zeros, keeps at most two decimals and uses the
 * default locale's decimal separator.
 */
package com.selmelia.jalvilio.android.entity;

import java.text.DecimalFormat;

public class HomeworkGroupRef {
    private int totalNum;// 作业总人数
    private double totalScore;// 总分
    private long totalUsedSecond;// 总用时

    private int checkedNum; // 已批阅人数
    private int finishedNum;// 已完成作业人数

    /**
     * The user-name fields start as empty strings, so they can be shown without a null check,
     * while the used-second strings beside them stay null until set.
     */
    private String fastestUserName = "";
    private String fastestUsedSecond; // 最快用时
    private String slowestUserName = "";
    private String slowestUsedSecond; // 最慢用时

    private String highestUserName = "";
    private double highestScore; // 最高分
    private String lowestUserName = "";
    private double lowestScore;// 最低分

    /**
     * The rates are strings filled in by callers; nothing here computes them from the counts or
     * totals.
     */
    private String fullMarkRate; // 满分率
    private String middleMarkRate; // 中等率
    private String bottomMarkRate; // 及格率
    private String lowMarkRate; // 不及格率

    /**
     * Set by callers, not derived from totalUsedSecond and finishedNum.
     */
    private String avgUsedSecond; // 平均用时
    /**
     * The band counts are likewise set from outside and are not checked against totalNum or
     * finishedNum.
     */
    private int moreSixtyScoreNum;// 60分以上(及格)
    private int moreEightyScoreNum;// 80分以上
    private int moreNintyScoreNum;// 90分以上

    public String getFullMarkRate() {
        return fullMarkRate;
    }

    public void setFullMarkRate(String fullMarkRate) {
        this.fullMarkRate = fullMarkRate;
    }

    public String getMiddleMarkRate() {
        return middleMarkRate;
    }

    public void setMiddleMarkRate(String middleMarkRate) {
        this.middleMarkRate = middleMarkRate;
    }

    public String getBottomMarkRate() {
        return bottomMarkRate;
    }

    public void setBottomMarkRate(String bottomMarkRate) {
        this.bottomMarkRate = bottomMarkRate;
    }

    public String getLowMarkRate() {
        return lowMarkRate;
    }

    public void setLowMarkRate(String lowMarkRate) {
        this.lowMarkRate = lowMarkRate;
    }

    /**
     * Averages over finishedNum, not totalNum, formatting totalScore / finishedNum with up to two
     * decimals. For example, 250 over 3 gives 83.333… and returns "83.33", while 255 over 3
     * returns "85". With finishedNum 0 it returns "0" rather than dividing, which on doubles would
     * give Infinity or NaN text.
     */
    public String getAvgScoretr() {
        if (finishedNum == 0) {
            return "0";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(totalScore / finishedNum);
        }
    }

    public String getAvgUsedSecond() {
        return avgUsedSecond;
    }

    public void setAvgUsedSecond(String avgUsedSecond) {
        this.avgUsedSecond = avgUsedSecond;
    }

    /**
     * Formats highestScore for display; for example, 92.456 becomes "92.46" and 90.0 becomes "90",
     * while a score of exactly 0 returns "0" directly.
     */
    public String getHighestScoretr() {
        if (0 == getHighestScore()) {
            return "0";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(getHighestScore());
        }

    }

    public double getHighestScore() {
        return highestScore;
    }

    /**
     * Formats lowestScore in the same way; for example, 59.5 stays "59.5" and 0 returns "0".
     */
    public String getLowestScoretr() {
        if (0 == getLowestScore()) {
            return "0";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(getLowestScore());
        }

    }

    public double getLowestScore() {
        return lowestScore;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public long getTotalUsedSecond() {
        return totalUsedSecond;
    }

    public void setTotalUsedSecond(long totalUsedSecond) {
        this.totalUsedSecond = totalUsedSecond;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public String getFastestUserName() {
        return fastestUserName;
    }

    public void setFastestUserName(String fastestUserName) {
        this.fastestUserName = fastestUserName;
    }

    public String getFastestUsedSecond() {
        return fastestUsedSecond;
    }

    public void setFastestUsedSecond(String fastestUsedSecond) {
        this.fastestUsedSecond = fastestUsedSecond;
    }

    public String getSlowestUserName() {
        return slowestUserName;
    }

    public void setSlowestUserName(String slowestUserName) {
        this.slowestUserName = slowestUserName;
    }

    public String getSlowestUsedSecond() {
        return slowestUsedSecond;
    }

    public void setSlowestUsedSecond(String slowestUsedSecond) {
        this.slowestUsedSecond = slowestUsedSecond;
    }

    public String getHighestUserName() {
        return highestUserName;
    }

    public void setHighestUserName(String highestUserName) {
        this.highestUserName = highestUserName;
    }

    public String getLowestUserName() {
        return lowestUserName;
    }

    public void setLowestUserName(String lowestUserName) {
        this.lowestUserName = lowestUserName;
    }

    public void setHighestScore(double highestScore) {
        this.highestScore = highestScore;
    }

    public void setLowestScore(double lowestScore) {
        this.lowestScore = lowestScore;
    }

    public int getMoreSixtyScoreNum() {
        return moreSixtyScoreNum;
    }

    public void setMoreSixtyScoreNum(int moreSixtyScoreNum) {
        this.moreSixtyScoreNum = moreSixtyScoreNum;
    }

    public int getMoreEightyScoreNum() {
        return moreEightyScoreNum;
    }

    public void setMoreEightyScoreNum(int moreEightyScoreNum) {
        this.moreEightyScoreNum = moreEightyScoreNum;
    }

    public int getMoreNintyScoreNum() {
        return moreNintyScoreNum;
    }

    public void setMoreNintyScoreNum(int moreNintyScoreNum) {
        this.moreNintyScoreNum = moreNintyScoreNum;
    }

}
