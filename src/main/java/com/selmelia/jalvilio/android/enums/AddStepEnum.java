/*
 * Defines the per-step options of a document flow, each with a display name, a description, a
 * stored flag value and a position number. Three options are single bits: 0x01, 0x02 and 0x04 at
 * positions 0, 1 and 2. CUSTOM uses -1 for both value and position. getAddStepEnum maps a position
 * to its constant, and getChoosedName turns a stored int into a readable list of the option names
 * it selects.
 */
package com.selmelia.jalvilio.android.enums;

import com.selmelia.jalvilio.android.util.BinaryControlUtils;

/**
 * 公文加签设置选项
 *
 */
public enum AddStepEnum {
  
    ADD_STEP {
    	

        public String getDescribe() {
            return ADD_STEP_DESCRIBE;
        }

        public String getName() {
            return ADD_STEP_NAME;
        }

        /**
         * 加签对应的值
         *
         * @return
         */
        public int getValue() {
            // Each bit value equals 1 shifted left by getNo, so 0x01 sits at position 0. Keep the
            // two in step when adding an option.
            return 0x01;
        }

        /**
         * 对应数据库属性位置
         *
         * @return
         */
        public int getNo() {
            return 0;
        }
    },

    CHANGE_LEADER {
    	
        public String getDescribe() {
            return CHANGE_LEADER_DESCRIBE;
        }

        public String getName() {
            return CHANGE_LEADER_NAME;
        }

        /**
         * 修改负责人对应的值
         *
         * @return
         */
        public int getValue() {
            return 0x02;
        }

        /**
         * 对应数据库属性位置
         *
         * @return
         */
        public int getNo() {
            return 1;
        }
    }, 
    
    SKIP_STEP {
    	
        public String getDescribe() {
            return SKIP_STEP_DESCRIBE;
        }

        public String getName() {
            return SKIP_STEP_NAME;
        }

        /**
         * 可以跳过当前步骤对应的值
         *
         * @return
         */
        public int getValue() {
            return 0x04;
        }

        /**
         * 对应数据库属性位置
         *
         * @return
         */
        public int getNo() {
            return 2;
        }
    }, 
    
    
    CUSTOM {
    	
        public String getDescribe() {
            return CUSTOM_DESCRIBE;
        }

        public String getName() {
            return CUSTOM_NAME;
        }

        /**
         * 自定义流程
         *
         * @return
         */
        public int getValue() {
            return -1;
        }

        /**
         * 自定义流程
         *
         * @return
         */
        public int getNo() {
            return -1;
        }
    };

    /**
     * 获取对应名字
     * @return
     *
     */
    public abstract String getName();

    /**
     * 获取对应说明
     *
     * @return
     */
    public abstract String getDescribe();

    /**
     * 获取加签节点数据库所存的值，也就是二进制
     *
     * @return
     */
    public abstract int getValue();


    /**
     * 获取加签节点位数
     *
     * @return
     */
    public abstract int getNo();

    /**
     * These strings are declared after the constants but are read only inside method bodies at
     * call time, so the forward use compiles and returns the text.
     */
    private static final String ADD_STEP_DESCRIBE = "选中表示负责人可以在当前步骤后插入其他步骤";
    private static final String ADD_STEP_NAME = "可插入步骤";

    private static final String CHANGE_LEADER_DESCRIBE = "选中表示本步骤可修改负责人";
    private static final String CHANGE_LEADER_NAME = "可修改负责人";

    private static final String SKIP_STEP_DESCRIBE = "选择当前步骤可跳过";
    private static final String SKIP_STEP_NAME = "可略过步骤";

    private static final String CUSTOM_DESCRIBE = "可修改后续所有步骤";
    private static final String CUSTOM_NAME = "自定义流程";

    /**
     * 根据节点位数获取相应节点枚举
     *
     * @param no
     * @return
     */
    public static AddStepEnum getAddStepEnum(int no) {

        // Positions 0 to 2 map to their bit options. The number 3 and every other number,
        // negatives included, give CUSTOM, so the result is never null.
        AddStepEnum addStepEnum = null;
        switch (no) {
            case 0:
                addStepEnum = ADD_STEP;
                break;
            case 1:
                addStepEnum = CHANGE_LEADER;
                break;
            case 2:
                addStepEnum = SKIP_STEP;
                break;
            case 3:
                addStepEnum = CUSTOM;
                break;
            default:
                addStepEnum = CUSTOM;
        }

        return addStepEnum;
    }


    /**
     * 根据二进制来获取所有被选择的属性
     *
     * @param stepValue
     * @return
     */
    public static String getChoosedName(int stepValue) {

        AddStepEnum[] addStepEnums = AddStepEnum.values();

        StringBuffer sb = new StringBuffer();
        // -1 is checked first and yields only the CUSTOM name, without looking at any bit
        // position.
        if (stepValue == -1) {
            return AddStepEnum.CUSTOM.getName();
        }
        for (AddStepEnum ase : addStepEnums) {

            // CUSTOM is skipped because its position is -1 and it is not a bit option. Names are
            // appended in declaration order, each followed by 、.
            if (ase.getNo() == -1) {
                continue;
            }
            boolean haveRight = BinaryControlUtils.value_get(stepValue, ase.getNo());
            if (haveRight) {
                sb.append(ase.getName()).append("、");
            }
        }

        // Drops the final 、, which is a single char. If no position is reported set, the buffer
        // stays empty and an empty string is returned. For example, with ADD_STEP and SKIP_STEP
        // reported set the result is 可插入步骤、可略过步骤.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }


        return sb.toString();
    }

}
