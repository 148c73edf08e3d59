package com.welvavan.pref;

// SKELETON (being written)
@NotWrittenYet
public class Prefs {

}
