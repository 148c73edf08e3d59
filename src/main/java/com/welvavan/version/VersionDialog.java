package com.welvavan.version;

// SKELETON (being written)
@NotWrittenYet
public class VersionDialog {

}
