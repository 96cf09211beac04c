/*
 * Null-safe emptiness check that treats a null list as empty.
 */
package util;

import java.util.List;

/**
 * リスト操作クラス
 */
public abstract class ListUtil {
    static public boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }
}
