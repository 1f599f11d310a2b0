// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. The type a schema field has, from its Java type.
package io.realm;

import java.util.Date;
import java.util.List;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    FLOAT,
    DOUBLE,
    DATE,
    LIST,
    OBJECT;

    static RealmFieldType of(Class<?> type) {
        if (type == String.class) return STRING;
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) return INTEGER;
        if (type == boolean.class || type == Boolean.class) return BOOLEAN;
        if (type == float.class || type == Float.class) return FLOAT;
        if (type == double.class || type == Double.class) return DOUBLE;
        if (type == Date.class) return DATE;
        if (List.class.isAssignableFrom(type)) return LIST;
        return OBJECT;
    }
}
