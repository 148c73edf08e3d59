package com.welvavan.ui.tools.activity;

/**
 * The QZone tail (phone model) tool page under the name the tool launcher starts; the page is the
 * game tools' own QZoneTailActivity.
 */
public class QZoneTailActivity extends com.welvavan.gametools.service.activity.QZoneTailActivity {
}
