package com.selmelia.jalvilio.android.activity;

import com.selmelia.jalvilio.android.entity.BaseMenuDto;

/**
 * 通讯录中“班级通讯录”一行
 */
public class Classes extends BaseMenuDto {
}
