/*
 * A marker annotation for types. It has no members and is kept at runtime so reflection can find
 * it.
 */
package com.welvavan.fixer.utils.hook.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HookMarker {
}
