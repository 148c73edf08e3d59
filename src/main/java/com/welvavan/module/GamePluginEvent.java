package com.welvavan.module;

/**
 * Key of the EventNotifyCenter channel of the game plugin lists. As an EventCodes class it is of
 * the same family, so its listeners receive the plugin list (1792) posted under EventCodes.
 */
public class GamePluginEvent extends EventCodes {
}
