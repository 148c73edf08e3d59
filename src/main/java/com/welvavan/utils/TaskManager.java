package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class TaskManager {
    public static class Listener {}
    public static class RequestTask {}
}
