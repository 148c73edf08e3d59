package com.welvavan.framework;

/**
 * Event code class of the FrameworkEvents family: messages notified under it reach every
 * listener added under a class of that family.
 */
public class DownloadEvents extends FrameworkEvents {
}
