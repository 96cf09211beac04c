/*
 * Immutable pair of an area code and its display name, both kept as strings exactly as passed in.
 */
package app.model;

/**
 * マスタデータ：エリア（AREA_DATA\tエリアコード\tエリア名）
 */
public class AreaData {
    private final String areaCode;
    private final String areaName;

    public AreaData(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
