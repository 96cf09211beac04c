package app.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import app.annotation.Named;

/**
 * JSON文字列とエンティティの変換。キーは @Named の値、なければフィールド名。
 */
public class JsonParser {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    Named named = field.getAnnotation(Named.class);
                    return named != null ? named.value() : field.getName();
                }
            })
            .create();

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
