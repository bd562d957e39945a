/*
 * Models a task-list response that Gson parses from a JSON object holding a started array and a
 * no_start array. Each started entry is a flat StartedBean, and each no_start entry is a
 * NoStartBean grouping a date with a list of DataBean items. Each of the four classes offers an
 * objectFromData helper that parses a JSON string into that one type. Only NoStartBean and its
 * DataBean implement Parcelable, so the no_start part can be handed between Android components
 * while StartedBean cannot.
 */
package com.ixnevel.corelib.core.network.service.task.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XSUnFinishAppWorkListEntity {

    /**
     * The JSON keys started and no_start map to these lists; a missing key leaves the list null,
     * so callers of getStarted or getNo_start must check for null.
     */
    @SerializedName("started")
    private List<StartedBean> started;
    @SerializedName("no_start")
    private List<NoStartBean> no_start;


    /**
     * Builds a new Gson instance on each call and maps the whole JSON string onto this class; a
     * null argument yields null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static XSUnFinishAppWorkListEntity objectFromData(String str) {
        return new Gson().fromJson(str, XSUnFinishAppWorkListEntity.class);
    }

    public static class StartedBean {

        private String id;
        private String task_id;
        private String target_id;
        private String start_date;
        private String end_date;
        private String astring;
        private String category;
        private String pager_id;
        private String created;
        private String redo_state;
        /**
         * Dates such as start_date, end_date, created and now stay raw strings; no parsing or
         * time-zone handling happens in this class.
         */
        private String now;
        /**
         * The int fields past_due, start_available, isCui and is_return default to 0 when their
         * keys are absent, so 0 cannot be told apart from a missing value.
         */
        private int past_due;
        private int start_available;
        private String client;
        private int isCui;
        private int is_return;
        /**
         * total and curr are public and have no accessors, and unlike the rest of this class they
         * have no counterpart in NoStartBean.DataBean.
         */
        public int total;
        public int curr;

        /**
         * Parses a single started entry on its own, using a fresh Gson instance like the outer
         * objectFromData.
         */
        public static StartedBean objectFromData(String str) {
            return new Gson().fromJson(str, StartedBean.class);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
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

        public String getAstring() {
            return astring;
        }

        public void setAstring(String astring) {
            this.astring = astring;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getPager_id() {
            return pager_id;
        }

        public void setPager_id(String pager_id) {
            this.pager_id = pager_id;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getRedo_state() {
            return redo_state;
        }

        public void setRedo_state(String redo_state) {
            this.redo_state = redo_state;
        }

        public String getNow() {
            return now;
        }

        public void setNow(String now) {
            this.now = now;
        }

        public int getPast_due() {
            return past_due;
        }

        public void setPast_due(int past_due) {
            this.past_due = past_due;
        }

        public int getStart_available() {
            return start_available;
        }

        public void setStart_available(int start_available) {
            this.start_available = start_available;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public int getIsCui() {
            return isCui;
        }

        public void setIsCui(int isCui) {
            this.isCui = isCui;
        }

        public int getIs_return() {
            return is_return;
        }

        public void setIs_return(int is_return) {
            this.is_return = is_return;
        }

    }

    /**
     * Both date and the data items go through a Parcel, so they survive being passed in an
     * Intent or saved state.
     */
    public static class NoStartBean implements Parcelable {

        private String date;
        private List<DataBean> data;

        /**
         * Reads date and then data, in step with writeToParcel.
         */
        protected NoStartBean(Parcel in) {
            date = in.readString();
            // createTypedArrayList rebuilds each item through DataBean.CREATOR; when writeToParcel
            // wrote a null list it returns null, so data may stay null after unparcelling.
            data = in.createTypedArrayList(DataBean.CREATOR);
        }

        /**
         * Android finds this static CREATOR field by name when it reads a NoStartBean from a
         * Parcel, for example from an Intent extra or a Bundle.
         */
        public static final Creator<NoStartBean> CREATOR = new Creator<NoStartBean>() {
            @Override
            public NoStartBean createFromParcel(Parcel in) {
                return new NoStartBean(in);
            }

            @Override
            public NoStartBean[] newArray(int size) {
                return new NoStartBean[size];
            }
        };

        /**
         * Parses one no_start group from JSON; NoStartBean and DataBean declare only Parcel
         * constructors, so Gson allocates them without running any constructor and then sets the
         * fields.
         */
        public static NoStartBean objectFromData(String str) {
            return new Gson().fromJson(str, NoStartBean.class);
        }

        /**
         * Writes date first and then the list, the exact order the Parcel constructor reads;
         * swapping these two writes would make the reader take list data as the date.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(date);
            // writeTypedList calls each DataBean's writeToParcel in turn, so a change to
            // DataBean's field order must be made on both its read and write sides.
            dest.writeTypedList(data);
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Carries the same sixteen fields as StartedBean, without total and curr, and is
         * Parcelable so a group's list can travel inside its NoStartBean.
         */
        public static class DataBean  implements Parcelable {

            private String id;
            private String task_id;
            private String target_id;
            private String start_date;
            private String end_date;
            private String astring;
            private String category;
            private String pager_id;
            private String created;
            private String redo_state;
            private String now;
            private int past_due;
            private int start_available;
            private String client;
            private int isCui;
            private int is_return;

            /**
             * Reads the fields in the same order writeToParcel writes them: eleven strings, two
             * ints, one string, then two ints. Parcel stores no field names, so adding a field
             * means inserting its read and its write at the same position.
             */
            protected DataBean(Parcel in) {
                id = in.readString();
                task_id = in.readString();
                target_id = in.readString();
                start_date = in.readString();
                end_date = in.readString();
                astring = in.readString();
                category = in.readString();
                pager_id = in.readString();
                created = in.readString();
                redo_state = in.readString();
                now = in.readString();
                past_due = in.readInt();
                start_available = in.readInt();
                client = in.readString();
                isCui = in.readInt();
                is_return = in.readInt();
            }

            /**
             * Used by NoStartBean's createTypedArrayList call to rebuild each list item.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };

            /**
             * Parses one item from JSON with a fresh Gson instance; the Parcel constructor is not
             * involved.
             */
            public static DataBean objectFromData(String str) {
                return new Gson().fromJson(str, DataBean.class);
            }

            /**
             * Mirror of the Parcel constructor; for example, writing client before now would shift
             * every later read so values land in the wrong fields.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(task_id);
                dest.writeString(target_id);
                dest.writeString(start_date);
                dest.writeString(end_date);
                dest.writeString(astring);
                dest.writeString(category);
                dest.writeString(pager_id);
                dest.writeString(created);
                dest.writeString(redo_state);
                dest.writeString(now);
                dest.writeInt(past_due);
                dest.writeInt(start_available);
                dest.writeString(client);
                dest.writeInt(isCui);
                dest.writeInt(is_return);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTask_id() {
                return task_id;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public String getTarget_id() {
                return target_id;
            }

            public void setTarget_id(String target_id) {
                this.target_id = target_id;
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

            public String getAstring() {
                return astring;
            }

            public void setAstring(String astring) {
                this.astring = astring;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getPager_id() {
                return pager_id;
            }

            public void setPager_id(String pager_id) {
                this.pager_id = pager_id;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getRedo_state() {
                return redo_state;
            }

            public void setRedo_state(String redo_state) {
                this.redo_state = redo_state;
            }

            public String getNow() {
                return now;
            }

            public void setNow(String now) {
                this.now = now;
            }

            public int getPast_due() {
                return past_due;
            }

            public void setPast_due(int past_due) {
                this.past_due = past_due;
            }

            public int getStart_available() {
                return start_available;
            }

            public void setStart_available(int start_available) {
                this.start_available = start_available;
            }

            public String getClient() {
                return client;
            }

            public void setClient(String client) {
                this.client = client;
            }

            public int getIsCui() {
                return isCui;
            }

            public void setIsCui(int isCui) {
                this.isCui = isCui;
            }

            public int getIs_return() {
                return is_return;
            }

            public void setIs_return(int is_return) {
                this.is_return = is_return;
            }

        }
    }

    /**
     * Returns the list held by this object itself, so changes a caller makes to it show up here
     * too.
     */
    public List<StartedBean> getStarted() {
        return started;
    }

    public void setStarted(List<StartedBean> started) {
        this.started = started;
    }

    /**
     * Returns null when the response had no no_start key.
     */
    public List<NoStartBean> getNo_start() {
        return no_start;
    }

    public void setNo_start(List<NoStartBean> no_start) {
        this.no_start = no_start;
    }
}
