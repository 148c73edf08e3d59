package com.welvavan.widget.textview;

/**
 * Only LINE is mapped to an animator by HTextView.setAnimateType.
 */
public enum HTextViewType
{
    /** 放大动画 */
    SCALE,
    /** 蒸发动画 */
    EVAPORATE,
    /** 落下动画 */
    FALL,
    /** 像素动画 */
    PIXELATE,
    ANVIL,
    /** 星光粒子 */
    SPARKLE,
    /** 默认 */
    LINE,
    /** 打字机 */
    TYPER,
    /** 彩虹粒子 */
    RAINBOW
}
