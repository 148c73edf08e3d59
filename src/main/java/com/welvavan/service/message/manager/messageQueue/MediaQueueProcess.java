/*
 * Declares a class with no fields or methods.
 */
package com.welvavan.service.message.manager.messageQueue;

public class MediaQueueProcess 
{
}
