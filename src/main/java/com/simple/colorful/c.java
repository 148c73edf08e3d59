package com.simple.colorful;

/**
 * A view that names its own parts to theme.
 */
public interface c {
    a.a_2 b(a.a_2 builder);
}
