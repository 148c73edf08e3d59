package com.welvavan.module.parallel;

/**
 * Key of the EventNotifyCenter channel of the parallel space: plugin downloads and the apply of
 * plugins and archives. The message ids tell the events apart.
 */
public class ParallelMessage {
}
