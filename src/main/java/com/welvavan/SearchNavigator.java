package com.welvavan;

// SKELETON (being written)
@NotWrittenYet
public class SearchNavigator {

}
