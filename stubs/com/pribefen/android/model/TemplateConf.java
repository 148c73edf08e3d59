// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Template options of a slot: jc = 1 closes an interstitial after a click.
package com.pribefen.android.model;

public class TemplateConf {
    public int jc;
}
