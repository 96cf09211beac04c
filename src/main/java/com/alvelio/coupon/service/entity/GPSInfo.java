/*
 * Holds latitude, longitude and range as strings. toString joins them as key:value pairs separated
 * by a comma and a newline, with no braces, so null fields print as null.
 */
package com.alvelio.coupon.service.entity;

/**
 * GPS情報（緯度、経度、範囲）
 */
public class GPSInfo {
    /** 緯度 */
    private String latitude;
    /** 経度 */
    private String longitude;
    /** 範囲 */
    private String ambit;

    public GPSInfo() {
    }

    @Override
    public String toString() {
        String result = "";

        result += "\"latitude\":" + latitude;
        result += ",\n";
        result += "\"longitude\":" + longitude;
        result += ",\n";
        result += "\"ambit\":" + ambit;

        return result;
    }
}
