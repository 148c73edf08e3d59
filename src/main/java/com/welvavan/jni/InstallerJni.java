package com.welvavan.jni;

// SKELETON (being written)
@NotWrittenYet
public class InstallerJni {
    public static InstallerJni getInstance() { return null; }
}
