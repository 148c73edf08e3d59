package com.welvavan.fixer.utils.hook.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvoker {

  /**
   * Field containing the Method to call.
   */
  public final Method method;
  /**
   * Field containing the receiver Object to call on.
   */
  public final Object receiver;
  /**
   * Field containing the arguments to pass to the Method.
   */
  public final Object[] args;

  /**
   * Call with the supplied parameters as a reflected method invocation.
   *
   * @param method the target Method
   * @param receiver the target Method will be called for this object.
   * @param args the arguments for the target Method
   */
  public MethodInvoker(Method method, Object receiver, Object[] args) {
    this.method = method;
    this.receiver = receiver;
    this.args = args;
  }

  /**
   * An exception thrown by the target arrives wrapped in InvocationTargetException. Access errors
   * become unchecked. The result cast is unchecked, so a wrong T fails at the caller.
   */
  public <T> T invoke() throws InvocationTargetException {
    try {
      return (T) method.invoke(receiver, args);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Prints any failure and returns null, so null can mean a failure or a real null result.
   */
  public <T> T invokeQuietly() {
    try {
      return (T) method.invoke(receiver, args);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return null;
  }
}
