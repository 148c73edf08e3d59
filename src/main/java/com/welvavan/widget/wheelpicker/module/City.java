package com.welvavan.widget.wheelpicker.module;

import java.io.Serializable;

/**
 * A city of a {@link Province}.
 */
public class City implements Serializable {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
