package com.welvavan.media.scanner;

// SKELETON (being written)
@NotWrittenYet
public class FileItem {

}
