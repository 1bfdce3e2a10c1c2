/*
 * Marks a field to receive the view with the given id; runtime retention lets BaseActivity read
 * the annotation.
 */
package com.app.jiaxiao.tag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：BaseActivity按id找到控件并赋给字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
