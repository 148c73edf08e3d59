/*
 * A method handler whose getMethodName returns the name given to the constructor.
 */
package com.welvavan.fixer.utils.hook.base;

public class NamedMethodHook extends MethodHandlerBase {
    private String name;

    public NamedMethodHook(String name) {
        this.name = name;
    }

    @Override
    public String getMethodName() {
        return name;
    }
}
