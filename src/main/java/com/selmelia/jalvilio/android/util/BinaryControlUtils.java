package com.selmelia.jalvilio.android.util;

/**
 * @Description: 二进制包含对象位判断工具类
 */
public class BinaryControlUtils {


    /**
     * 判断该二进制位 `pos`是 0 还是 1
     *
     * @param value               二进制值
     * @param pos                 位置(以 `0` 开始)
     */
    public static boolean value_get( int value,  int pos) {
        boolean valueGet = (value >> pos & 0x01) == 0x01;
        return valueGet;
    }

    /**
     * 设置该二进制位 `pos`为 `bool` 对应的值
     *
     * @param value               二进制值
     * @param pos                 位置(以 `0` 开始)
     * @param bool                true:设置为 1 false:设置为 0
     */
     public static int value_set( int value,  int pos,  boolean bool) {
        boolean valueSet = value_get(value, pos);
        if (valueSet == bool) {
            // 设置值与原来的一样，直接返回
            return value;
        } else {
            // 设置值与原来的不一样
            value = bool ? (value | 0x01 << pos) : (value & ~(0x01 << pos));
            return value;
        }
    }

    /**
     * 设置该二进制所有位为  `1`
     *
     * @param bool                true:全部值为 1 false:全部值为 0
     */
    public static int value_set_all( boolean bool) {
        return bool ? 0XFFFFFFFF : 0;
    }

}
