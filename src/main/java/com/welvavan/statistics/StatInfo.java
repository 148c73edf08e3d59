package com.welvavan.statistics;

import com.welvavan.http.request.PostParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A statistics post: the url it goes to and its form parameters. See
 * StatisticsManager.enqueueUpload.
 */
public class StatInfo {

    public String url;

    public List<PostParam> params = new ArrayList<>();
}
