package com.welvavan.controller.resource.zip;

/**
 * What is kept about the unpacking of one hpk download; the history cache measures it by its JSON
 * form.
 */
public class HpkUnzipRecord {
}
