package com.selmelia.jalvilio.android.entity;

/**
 * 通讯录列表项的基类
 */
public class BaseMenuDto {
}
