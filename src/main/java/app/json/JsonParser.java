/*
 * Converts between JSON text and entity objects through one shared Gson instance. Gson's unchecked
 * parse failures become the app's checked exception.
 */
package app.json;

import com.google.gson.Gson;

/**
 * JSON文字列とエンティティの変換。キーは @SerializedName の値、なければフィールド名。
 */
public class JsonParser {

    static final Gson GSON = new Gson();

    /**
     * null を渡すと null を返す
     */
    public <T> T parse(String json, Class<T> type) throws JsonParseException {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * リクエストをJSON文字列にする
     */
    public static String toJson(Object request) {
        return GSON.toJson(request);
    }
}
