package com.selmelia.jalvilio.android.entity;

/**
 * 通讯录中“添加好友和群组”一行
 */
public class OtherMenuDto extends BaseMenuDto {
}
