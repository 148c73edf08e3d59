package com.welvavan.resource.filter.game;

/**
 * The callback a screen hands to the game download filter chain.
 */
public interface GameResourceFilter extends GameFilterCallback {
}
