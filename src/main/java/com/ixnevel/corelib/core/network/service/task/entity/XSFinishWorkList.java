/*
 * Holds one page of finished-work records as parsed by Gson: the page_index, page_size and
 * page_total counters sit beside a data array whose entries become DataBean objects. Every field
 * is public and mutable and there are no methods, so callers read the values straight after
 * parsing.
 */
package com.ixnevel.corelib.core.network.service.task.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已完成作业
 */

public class XSFinishWorkList {

    @SerializedName("page_index")
    public int pageIndex;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("page_total")
    public int pageTotal;
    public List<DataBean> data;


    public static class DataBean {

        public String id;
        public String client_id;
        public String create_id;
        public String created;
        public String update_id;
        public String updated;
        public String state;
        @SerializedName("task_id")
        public String taskId;
        public String category;
        @SerializedName("target_id")
        public String targetId;
        @SerializedName("pager_id")
        public String pagerId;
        @SerializedName("student_id")
        public String studentId;
        public String score;
        @SerializedName("score_status")
        public String scoreStatus;
        /**
         * The JSON key read here is scoreTime, so a score_time key in the payload is not mapped to
         * this field.
         */
        @SerializedName("scoreTime")
        public String score_time;
        public String completed;
        @SerializedName("start_date")
        public String startDate;
        @SerializedName("end_date")
        public String endDate;
        public String memo;
        public String astring;
        @SerializedName("machine_score")
        public String machineScore;
        @SerializedName("tearcherScore")
        public String tearcher_score;
        @SerializedName("tearcher_date")
        public String tearcherDate;
        public String etype;
        @SerializedName("task_status")
        public String taskStatus;
        @SerializedName("exa_startdate")
        public String exaStartdate;
        @SerializedName("exa_enddate")
        public String exaEnddate;
        public String client;
        @SerializedName("send_status")
        public String sendStatus;
        @SerializedName("memo_status")
        public String memoStatus;
        @SerializedName("total_score")
        public String totalScore;
        /**
         * redo and countDown are ints, so Gson leaves them at 0 when the key is missing.
         */
        public int redo;
        @SerializedName("count_down")
        public int countDown;
    }
}
