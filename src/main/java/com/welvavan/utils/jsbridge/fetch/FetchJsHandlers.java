package com.welvavan.utils.jsbridge.fetch;

// SKELETON (being written)
@NotWrittenYet
public class FetchJsHandlers {

}
