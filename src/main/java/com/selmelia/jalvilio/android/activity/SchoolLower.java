package com.selmelia.jalvilio.android.activity;

import com.selmelia.jalvilio.android.entity.BaseMenuDto;

/**
 * 通讯录中“下级联系人”一行
 */
public class SchoolLower extends BaseMenuDto {
}
