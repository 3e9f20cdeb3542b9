/*
 * Holds the type names for three coordinate systems, GCJ02, Baidu Mercator and Baidu
 * latitude/longitude, plus a public, modifiable array of five ascending float weights.
 */
package com.yh.zhonglvzhongchou.util.baidumapservice;

/**
 * <p>坐标类型常量
 * */
public class Utils {

    /**
     * <p>GCJ02坐标系
     * */
    public static final String CoorType_GCJ02 = "gcj02";

    /**
     * <p>百度墨卡托坐标系
     * */
    public static final String CoorType_BD09MC = "bd09";

    /**
     * <p>百度经纬度坐标系
     * */
    public static final String CoorType_BD09LL = "bd09ll";

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
