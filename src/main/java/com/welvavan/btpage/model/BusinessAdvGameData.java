package com.welvavan.btpage.model;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.List;

/**
 * Games a business partner advertises on the bt home screen, with the label shown above them.
 */
public class BusinessAdvGameData extends BaseInfo {

    public String label;

    public List<GameInfo> gameList;
}
