package app.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 型の正規化・比較・表示（Gson の公開 TypeToken に任せる）
 */
public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * 等価な型が同じ表現になるようにする
     */
    public static Type normalize(Type type) {
        return TypeToken.get(type).getType();
    }

    public static Class rawTypeOf(Type type) {
        return TypeToken.get(type).getRawType();
    }

    public static boolean typesEqual(Type a, Type b) {
        return TypeToken.get(a).equals(TypeToken.get(b));
    }

    public static String typeToString(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }
}
