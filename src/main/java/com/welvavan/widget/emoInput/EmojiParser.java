package com.welvavan.widget.emoInput;

public class EmojiParser {}
