package com.welvavan.module.parallel;

public class ParallelGameInfo {
}
