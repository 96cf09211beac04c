/*
 * Wraps a reflective Type after TypeUtils has normalised it, and caches its raw class and hash
 * code.
 */
package app.typetoken;

import java.lang.reflect.Type;

import app.reflect.Checks;
import app.reflect.TypeUtils;

public class TypeToken {

    final Class rawType;
    final Type type;
    final int hash;

    public static TypeToken fromClass(Class rawType) {
        return new TypeToken(rawType);
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken(type);
    }

    public final Class getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
         return (o instanceof TypeToken) && TypeUtils.typesEqual(type, ((TypeToken) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }

    /**
     * checkNotNull rejects a null type before normalising. The raw type and the hash are both
     * taken from the normalised type, and equals compares normalised types with typesEqual.
     */
    TypeToken(Type type) {
        this.type = TypeUtils.normalize((Type) Checks.checkNotNull(type));
        this.rawType = TypeUtils.rawTypeOf(this.type);
        this.hash = this.type.hashCode();
    }
}
