/*
 * Stand-in for the Weex SDK's module method mark (com.taobao.weex.annotation.JSMethod).
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    String alias() default "_";

    boolean uiThread() default true;
}
