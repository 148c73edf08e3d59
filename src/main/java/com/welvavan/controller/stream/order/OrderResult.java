package com.welvavan.controller.stream.order;

/**
 * The outcome of a finished order as its listeners receive it (the order's final state).
 */
public interface OrderResult {
}
