/*
 * Looks up areas and store types in the master data held by MasterDataLoader, loading it on first
 * need. Every lookup calls ensureLoaded, then scans the list in master order and stops at the
 * first exact, case-sensitive match. A miss returns null, an empty string or an empty list,
 * depending on the method.
 */
package master;

import java.util.ArrayList;
import java.util.List;

import app.data.MasterDataLoader;
import app.model.AreaData;
import app.model.StoreType;

/**
 * マスタデータ（AREA_DATA・STORE_TYPE）からエリア・カテゴリ（グループ種別）を引く
 */
public final class AreaHelper {

    private AreaHelper() {
    }

    /**
     * マスタデータが未読み込みなら読み込む（起動画面を経ずに開かれた場合）
     */
    private static void ensureLoaded() {
        // Loads again if either list is null, so both lists are always loaded together; if they
        // stay null after loading, every method gives its empty result.
        if (MasterDataLoader.getAreaData() == null || MasterDataLoader.getStoreTypes() == null) {
            MasterDataLoader.loadMasterData();
        }
    }

    /**
     * エリア名の一覧（マスタの並び順）
     */
    public static List<String> getAreaNames() {
        // Built before loading, so callers get an empty list rather than null when no data is
        // there.
        List<String> names = new ArrayList<>();
        ensureLoaded();
        List<AreaData> areas = MasterDataLoader.getAreaData();
        if (areas != null) {
            for (AreaData area : areas) {
                names.add(area.getAreaName());
            }
        }
        return names;
    }

    /**
     * エリア名からエリアIDを引く。ない場合はnull
     */
    public static String getAreaIdByName(String areaName) {
        ensureLoaded();
        List<AreaData> areas = MasterDataLoader.getAreaData();
        if (areas != null && areaName != null) {
            for (AreaData area : areas) {
                // When two areas share a name, the first one's code is returned.
                if (areaName.equals(area.getAreaName())) {
                    return area.getAreaCode();
                }
            }
        }
        return null;
    }

    /**
     * グループ種別（カテゴリID）の名前。ない場合は空文字
     */
    public static String getGroupTypeName(String groupType) {
        ensureLoaded();
        List<StoreType> types = MasterDataLoader.getStoreTypes();
        if (types != null && groupType != null) {
            for (StoreType type : types) {
                if (groupType.equals(type.getTypeNo())) {
                    return type.getTypeName();
                }
            }
        }
        // An empty string rather than null; getCategoryNames relies on this through its length
        // check.
        return "";
    }

    /**
     * カテゴリIDのリストを名前のリストにする。名前のないIDは除く。入力がnullならnull
     */
    public static List<String> getCategoryNames(List<String> categoryIds) {
        // No ensureLoaded here because getGroupTypeName calls it for each ID. For IDs A and B
        // where only A is known, the result holds A's name alone; null entries are dropped too.
        if (categoryIds == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (String categoryId : categoryIds) {
            String name = getGroupTypeName(categoryId);
            if (name.length() > 0) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * カテゴリ名からカテゴリIDを引く。ない場合はnull
     */
    public static String getCategoryId(String categoryName) {
        ensureLoaded();
        List<StoreType> types = MasterDataLoader.getStoreTypes();
        if (types != null && categoryName != null) {
            for (StoreType type : types) {
                if (categoryName.equals(type.getTypeName())) {
                    return type.getTypeNo();
                }
            }
        }
        return null;
    }
}
