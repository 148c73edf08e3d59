package com.welvavan.module.magicplanet.message;

public class TextBean {
}
