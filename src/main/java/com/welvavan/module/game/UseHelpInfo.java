package com.welvavan.module.game;

public class UseHelpInfo {
}
