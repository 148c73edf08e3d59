package com.welvavan.btpage.model;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

/**
 * One page of the bt home screen's game list; start and more (from BaseMoreInfo) page through it.
 */
public class BtGameData extends BaseMoreInfo {

    public List<GameInfo> gameList;
}
