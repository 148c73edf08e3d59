package com.welvavan.module.parallel;

/**
 * The parallel space channel as the launch and loading screens name it; it is of ParallelMessage's
 * family, so both names reach the same listeners.
 */
public class ParallelApplyEvent extends ParallelMessage {
}
