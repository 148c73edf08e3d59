/*
 * A type annotation kept at runtime. Its single value names a class that code can read
 * reflectively.
 */
package com.welvavan.fixer.utils.hook.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HookTarget {
  Class<?> value();
}
