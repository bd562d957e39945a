/*
 * Pairs each online status with two drawable resource ids from the SDK's R class, one for the home
 * view and one for the user-info view, plus a Chinese description. Each constant overrides the
 * three abstract methods. There is no numeric code, so the constant itself is the identifier.
 */
package com.selmelia.jyt.sdk.enums;

import com.selmelia.jyt.sdk.R;

public enum StateEnum {
    /**
     * 电脑在线
     */
    PC_ONLINE {
        // PC_ONLINE and OFFLINE both return 0 here; 0 is never a valid Android resource id, so it
        // has to be treated as no icon.
        @Override
        public int getHomeResId() {
            return 0;
        }

        // Implements the abstract getUserInfoResId without the @Override annotation, as every
        // constant here does, and still overrides it.
        public int getUserInfoResId() {
            return R.mipmap.jyt_img_onlinestates_ziliao_pconline;
        }

        @Override
        public String getDescription() {
            return "电脑在线";
        }
    },
    /**
     * 忙碌
     */
    BUSY {
        @Override
        public int getHomeResId() {
            return R.mipmap.jyt_img_onlinestatus_manglu;
        }

        public int getUserInfoResId() {
            return R.mipmap.jyt_img_onlinestates_ziliao_manglu;
        }

        @Override
        public String getDescription() {
            return "忙碌";
        }
    },
    /**
     * 离开
     */
    LEAVE {
        @Override
        public int getHomeResId() {
            return R.mipmap.jyt_img_onlinestatus_likai;
        }

        public int getUserInfoResId() {
            return R.mipmap.jyt_img_onlinestates_ziliao_likai;
        }

        @Override
        public String getDescription() {
            return "离开";
        }
    },
    /**
     * 手机在线
     */
    PHONE_ONLINE {
        @Override
        public int getHomeResId() {
            return R.mipmap.jyt_img_onlinestatus_shouji;
        }

        public int getUserInfoResId() {
            return R.mipmap.jyt_img_onlinestates_ziliao_shouji;
        }

        @Override
        public String getDescription() {
            return "手机在线";
        }
    },
    /**
     * 离线
     */
    OFFLINE {
        @Override
        public int getHomeResId() {
            return 0;
        }

        public int getUserInfoResId() {
            return R.mipmap.jyt_img_onlinestates_ziliao_lixian;
        }

        // Unlike the other constants, this text is longer than the plain state name.
        @Override
        public String getDescription() {
            return "离线请留言";
        }
    };


    public abstract int getHomeResId();

    public abstract int getUserInfoResId();

    public abstract String getDescription();
}
