/*
 * A hook selected by method name. It ignores the receiver, the method and the arguments, and
 * returns the value fixed at construction, which may be null.
 */
package com.welvavan.fixer.utils.hook.base;

import java.lang.reflect.Method;

public class ValueHook extends NamedMethodHook {
  Object value;

  public ValueHook(String name, Object value) {
    super(name);
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public Object call(Object receiver, Method method, Object... args) throws Throwable {
    return value;
  }
}
