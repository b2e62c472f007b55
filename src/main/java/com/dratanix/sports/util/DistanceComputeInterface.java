/*
 * Declares the distance calculations an implementation must supply: four between two points, each
 * passed as latitude then longitude, and one from speed and time. Units are not fixed here; each
 * implementation sets them.
 */
package com.dratanix.sports.util;

public interface DistanceComputeInterface {
    // 计算两点之间的距离
    public double getDistance(double latitude1, double longitude1, double latitude2, double longitude2);

    // 计算两点之间的较短距离
    public double getShortDistance(double latitude1, double longitude1, double latitude2, double longitude2);

    // 计算两点之间的较长距离
    public double getLongDistance(double latitude1, double longitude1, double latitude2, double longitude2);

    // 计算两点之间的较精确的距离
    public double getAccurancyDistance(double latitude1, double longitude1, double latitude2, double longitude2);

    // 根据速度和实际时间计算距离
    public double getDistanceBySpeed(double speed, double realTime);
}
