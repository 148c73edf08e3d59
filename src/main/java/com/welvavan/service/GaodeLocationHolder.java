/*
 * Single shared holder of a latitude, longitude and validity flag, created when the class is first
 * loaded.
 */
package com.welvavan.service;

/**
 * 高德地图（Gaode auto map）位置存储持有者对象（单例）
 */
public class GaodeLocationHolder {

    private final static String TAG = "GaodeLocation";

    /**
     * Built eagerly during class initialisation, so getInstance needs no lock.
     */
    private static GaodeLocationHolder INSTANCE = new GaodeLocationHolder();

    private boolean valid;

    private double latitude;//纬度
    private double longitude;//经度

    /**
     * Starts invalid at 0, 0, which is why the getters return 0 before a valid value.
     */
    private GaodeLocationHolder() {
        valid = false;
        latitude = 0;
        longitude = 0;
    }

    public static GaodeLocationHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 获取当前纬度，如果不是有效的值（还没设置有效的值），会返回0*/
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取当前经度，如果不是有效的值（还没设置有效的值），会返回0*/
    public double getLongitude() {
        return longitude;
    }

    /**
     * 位置信息是否有效（没有设置过有效的经纬度的话为false）
     */
    public boolean isValid() {
        return valid;
    }
}
