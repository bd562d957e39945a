/*
 * Describes the detail payload Gson parses for a single unfinished task: one TaskBean record, a
 * list of CategoryBean entries and a list of strings read from the preLoaded key. TaskBean keeps
 * its values private behind getters and setters, while CategoryBean and the outer fields are
 * public. The class holds parsed data only and does no network or parsing work itself.
 */
package com.ixnevel.corelib.core.network.service.task.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 未完成任务详情
 */

public class XSUnFinishWorkDetailEntity {

    /**
     * Left null when the JSON has no task object, so callers reading task.getId() must check it
     * first.
     */
    public TaskBean task;
    /**
     * Each element of the category JSON array becomes one CategoryBean; a missing array leaves
     * this null, not empty.
     */
    public List<CategoryBean> category;
    //预加载题目列表
    @SerializedName("preLoaded")
    public List<String> urls;



    public static class TaskBean {

        /**
         * Most identifiers and status codes are ints, so Gson must convert each value; a quoted
         * number such as "12" still parses, but a non-numeric string or a fractional value makes
         * parsing fail.
         */
        private int id;
        private int client_id;
        private int create_id;
        /**
         * created, updated, score_time and the other date fields are kept as unparsed strings.
         */
        private String created;
        private int update_id;
        private String updated;
        private int state;
        private int task_id;
        private int category;
        private int target_id;
        private int pager_id;
        private int student_id;
        /**
         * score is an int here, while CategoryBean below stores its score as a String, so the two
         * cannot be compared without conversion.
         */
        private int score;
        private int score_status;
        private String score_time;
        /**
         * completed, task_status and the other int fields fall back to 0 when absent, which reads
         * the same as an explicit 0.
         */
        private int completed;
        private String start_date;
        private String end_date;
        private String memo;
        private String astring;
        private int machine_score;
        private int tearcher_score;
        private String tearcher_date;
        private int etype;
        private int task_status;
        private String exa_startdate;
        private String exa_enddate;
        /**
         * client is an int here, while XSFinishWorkList and XSUnFinishAppWorkListEntity hold
         * client as a String.
         */
        private int client;
        private int send_status;
        private int memo_status;

        /**
         * The accessors only read or write a single field each and add no validation or
         * conversion.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getClient_id() {
            return client_id;
        }

        public void setClient_id(int client_id) {
            this.client_id = client_id;
        }

        public int getCreate_id() {
            return create_id;
        }

        public void setCreate_id(int create_id) {
            this.create_id = create_id;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getUpdate_id() {
            return update_id;
        }

        public void setUpdate_id(int update_id) {
            this.update_id = update_id;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getTarget_id() {
            return target_id;
        }

        public void setTarget_id(int target_id) {
            this.target_id = target_id;
        }

        public int getPager_id() {
            return pager_id;
        }

        public void setPager_id(int pager_id) {
            this.pager_id = pager_id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore_status() {
            return score_status;
        }

        public void setScore_status(int score_status) {
            this.score_status = score_status;
        }

        public String getScore_time() {
            return score_time;
        }

        public void setScore_time(String score_time) {
            this.score_time = score_time;
        }

        public int getCompleted() {
            return completed;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getAstring() {
            return astring;
        }

        public void setAstring(String astring) {
            this.astring = astring;
        }

        public int getMachine_score() {
            return machine_score;
        }

        public void setMachine_score(int machine_score) {
            this.machine_score = machine_score;
        }

        public int getTearcher_score() {
            return tearcher_score;
        }

        public void setTearcher_score(int tearcher_score) {
            this.tearcher_score = tearcher_score;
        }

        public String getTearcher_date() {
            return tearcher_date;
        }

        public void setTearcher_date(String tearcher_date) {
            this.tearcher_date = tearcher_date;
        }

        public int getEtype() {
            return etype;
        }

        public void setEtype(int etype) {
            this.etype = etype;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public String getExa_startdate() {
            return exa_startdate;
        }

        public void setExa_startdate(String exa_startdate) {
            this.exa_startdate = exa_startdate;
        }

        public String getExa_enddate() {
            return exa_enddate;
        }

        public void setExa_enddate(String exa_enddate) {
            this.exa_enddate = exa_enddate;
        }

        public int getClient() {
            return client;
        }

        public void setClient(int client) {
            this.client = client;
        }

        public int getSend_status() {
            return send_status;
        }

        public void setSend_status(int send_status) {
            this.send_status = send_status;
        }

        public int getMemo_status() {
            return memo_status;
        }

        public void setMemo_status(int memo_status) {
            this.memo_status = memo_status;
        }
    }



    /**
     * Public-field record for one element of the category array; category, quantity and state are
     * ints defaulting to 0, and the rest are strings defaulting to null.
     */
    public static class CategoryBean {



        public String id;
        public String task_id;
        public String student_id;
        public int category;
        /**
         * quantity is read as a whole number, so a decimal count in the JSON would fail to parse.
         */
        public int quantity;
        /**
         * score stays a String, so the raw text from the server is kept as sent, including any
         * decimal part.
         */
        public String score;
        public String memo;
        public int state;
        public String name;
    }

}
