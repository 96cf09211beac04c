/*
 * Immutable holder for one config entry's name and values; getValues returns the same list
 * instance given to the constructor.
 */
package app.model;

import java.util.List;

/**
 * マスタデータ：アプリ設定情報（APP_CONFIG\t名前\t値1\t値2...）
 */
public class AppConfig {
    private final String name;
    private final List<String> values;

    public AppConfig(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }
}
