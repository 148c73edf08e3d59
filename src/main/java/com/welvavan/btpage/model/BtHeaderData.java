package com.welvavan.btpage.model;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

/**
 * The bt home screen's header: its banner games.
 */
public class BtHeaderData extends BaseInfo {

    public List<GameInfo> bannerList;
}
