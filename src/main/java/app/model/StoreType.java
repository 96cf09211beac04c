/*
 * Immutable pair of a store type number and its name; the number is held as a string, not parsed.
 */
package app.model;

/**
 * マスタデータ：店舗種別（STORE_TYPE\t種別番号\t種別名）
 */
public class StoreType {
    private final String typeNo;
    private final String typeName;

    public StoreType(String typeNo, String typeName) {
        this.typeNo = typeNo;
        this.typeName = typeName;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public String getTypeName() {
        return typeName;
    }
}
