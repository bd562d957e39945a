/*
 * Contract for nine-grid image items, each exposing one identifying string.
 */
package com.selmelia.jyt.sdk.interfaces;

/**
 * 9宫格对象接口
 */
public interface INineGridImage {
    String uniqueValue();// 唯一性的值，防止错拿
}
