package com.selmelia.jalvilio.android.entity;

/**
 * 通讯录中“单位通讯录”一行
 */
public class UintTXL extends BaseMenuDto {
}
