package com.welvavan.module.topic;

public class CreatePowerInfo {
}
