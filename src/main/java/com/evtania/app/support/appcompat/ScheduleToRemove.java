package com.evtania.app.support.appcompat;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记计划在后续版本移除的接口
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface ScheduleToRemove {
}
