// Stand-in for Firebase's class mapper (Realtime Database setValue/getValue(Class), Firestore set/toObject): turns
// app objects into plain values (Map, List, String, Long, Double, Boolean, and Timestamp for Firestore) and back,
// through a public no-arg constructor, getters/setters and public fields; members marked @Exclude are skipped.
package com.google.firebase;

import com.google.firebase.firestore.FieldValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubMapper {

    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private StubMapper() {
    }

    /** Plain form of an app value; with firestore, Dates become Timestamps and FieldValues pass through. */
    public static Object toPlain(Object value, boolean firestore) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double) {
            return value;
        }
        // Short and Byte are widened to Long here, while Firebase's mappers refuse to serialize
        // either type.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (firestore && (value instanceof Timestamp || value instanceof FieldValue)) {
            return value;
        }
        if (firestore && value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Date || value instanceof Timestamp || value instanceof FieldValue) {
            throw new IllegalArgumentException("The Realtime Database does not store " + value.getClass().getSimpleName());
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be Strings: " + e.getKey());
                }
                out.put((String) e.getKey(), toPlain(e.getValue(), firestore));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                out.add(toPlain(o, firestore));
            }
            return out;
        }
        if (value.getClass().isArray() || value instanceof Character) {
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Property p : properties(value.getClass()).values()) {
            if (p.getter == null && p.field == null) {
                continue;
            }
            Object v = p.read(value);
            if (v == null && firestore && p.serverTimestamp) {
                v = FieldValue.serverTimestamp();
            }
            out.put(p.name, toPlain(v, firestore));
        }
        return out;
    }

    /** The plain value mapped onto the given class, as DataSnapshot.getValue(Class) and DocumentSnapshot.toObject do. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    /** A deep copy of a plain value (Maps and Lists are copied, leaves are immutable). */
    public static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(copy(o));
            }
            return out;
        }
        return value;
    }

    private static Object convert(Object v, Type type) {
        if (v == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(v, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            if (Map.class.isAssignableFrom(raw) && v instanceof Map) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.put((String) e.getKey(), convert(e.getValue(), pt.getActualTypeArguments()[1]));
                }
                return out;
            }
            if (Collection.class.isAssignableFrom(raw) && v instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object o : (List<?>) v) {
                    out.add(convert(o, pt.getActualTypeArguments()[0]));
                }
                return out;
            }
            return convert(v, raw);
        }
        if (!(type instanceof Class)) {
            return v;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class || c.isInstance(v) && (v instanceof String || v instanceof Boolean || v instanceof Timestamp
                || v instanceof Date || v instanceof Map || v instanceof List)) {
            return v;
        }
        if (c == boolean.class && v instanceof Boolean) {
            return v;
        }
        if (v instanceof Number && (c.isPrimitive() || Number.class.isAssignableFrom(c)) && c != boolean.class) {
            return number((Number) v, c);
        }
        if (c == Date.class && v instanceof Timestamp) {
            return ((Timestamp) v).toDate();
        }
        if (c == Timestamp.class && v instanceof Date) {
            return new Timestamp((Date) v);
        }
        if (c.isEnum() && v instanceof String) {
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(v)) {
                    return constant;
                }
            }
        }
        if (v instanceof Map && !c.isPrimitive() && !c.isEnum() && !c.isInterface() && !Number.class.isAssignableFrom(c)
                && c != String.class && c != Boolean.class) {
            return bean((Map<?, ?>) v, c);
        }
        // Failures surface as IllegalStateException here, where the Realtime Database mapper
        // reports them as DatabaseException.
        throw new IllegalStateException("Failed to convert a value of type " + v.getClass().getName() + " to " + c.getName());
    }

    private static Object number(Number n, Class<?> c) {
        // A Double with a fraction is refused for long, int and short, while Firebase's mappers
        // truncate it instead. So 2.5 read into an int gives 2 there, not an exception.
        boolean integral = !(n instanceof Double || n instanceof Float) || n.doubleValue() == Math.rint(n.doubleValue());
        if (c == Double.class || c == double.class) {
            return n.doubleValue();
        }
        if (c == Float.class || c == float.class) {
            return n.floatValue();
        }
        if (integral && (c == Long.class || c == long.class)) {
            return n.longValue();
        }
        if (integral && (c == Integer.class || c == int.class) && n.longValue() == n.intValue()) {
            return n.intValue();
        }
        // A short target works here when the value fits, whereas Firebase's mappers refuse to
        // deserialize into short at all.
        if (integral && (c == Short.class || c == short.class) && n.longValue() == n.shortValue()) {
            return n.shortValue();
        }
        if (c == Number.class) {
            return n;
        }
        throw new IllegalStateException("Failed to convert a value of type " + n.getClass().getName() + " to " + c.getName());
    }

    private static Object bean(Map<?, ?> data, Class<?> c) {
        Object bean;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + c.getName() + " needs a no-argument constructor", e);
        }
        Map<String, Property> props = properties(c);
        for (Map.Entry<?, ?> e : data.entrySet()) {
            Property p = find(props, (String) e.getKey());
            // Keys with no writable property are skipped silently. Firebase's mappers log a
            // warning for them, and throw when the class is annotated @ThrowOnExtraProperties.
            if (p == null || p.setter == null && p.field == null) {
                continue;
            }
            Type target = p.setter != null ? p.setter.getGenericParameterTypes()[0] : p.field.getGenericType();
            Object value = convert(e.getValue(), target);
            if (value == null && target instanceof Class && ((Class<?>) target).isPrimitive()) {
                continue;
            }
            p.write(bean, value);
        }
        return bean;
    }

    private static Map<String, Property> properties(Class<?> c) {
        Map<String, Property> props = PROPERTIES.get(c);
        if (props != null) {
            return props;
        }
        props = new LinkedHashMap<>();
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !marked(f, "Exclude")) {
                f.trySetAccessible();
                // The stored name comes from the field or accessor name. An @PropertyName
                // annotation is not consulted here, unlike in Firebase's mappers.
                property(props, f.getName()).field = f;
            }
        }
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class || m.isBridge() || marked(m, "Exclude")) {
                continue;
            }
            String n = m.getName();
            m.trySetAccessible();
            if (m.getParameterCount() == 0 && m.getReturnType() != void.class) {
                if (n.startsWith("get") && n.length() > 3) {
                    property(props, n.substring(3)).getter = m;
                } else if (n.startsWith("is") && n.length() > 2) {
                    property(props, n.substring(2)).getter = m;
                }
            } else if (m.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3) {
                Property p = property(props, n.substring(3));
                // Later setter overloads of the same name are dropped, where Firebase's mappers
                // throw for a class with several setters of one name.
                if (p.setter == null) {
                    p.setter = m;
                }
            }
        }
        for (Property p : props.values()) {
            // Any property type may carry @ServerTimestamp here. Firestore's mapper accepts it
            // only on Date or Timestamp properties.
            p.serverTimestamp = p.field != null && marked(p.field, "ServerTimestamp") || p.getter != null && marked(p.getter, "ServerTimestamp");
        }
        PROPERTIES.put(c, props);
        return props;
    }

    private static boolean marked(AnnotatedElement element, String annotation) {
        for (Annotation a : element.getAnnotations()) {
            if (a.annotationType().getSimpleName().equals(annotation)) {
                return true;
            }
        }
        return false;
    }

    private static Property find(Map<String, Property> props, String name) {
        Property p = props.get(name);
        if (p != null) {
            return p;
        }
        for (Property q : props.values()) {
            if (q.name.equalsIgnoreCase(name)) {
                return q;
            }
        }
        return null;
    }

    private static Property property(Map<String, Property> props, String name) {
        Property p = find(props, name);
        if (p == null) {
            p = new Property(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            props.put(p.name, p);
        }
        return p;
    }

    private static final class Property {
        final String name;
        Field field;
        Method getter;
        Method setter;
        boolean serverTimestamp;

        Property(String name) {
            this.name = name;
        }

        Object read(Object bean) {
            try {
                return getter != null ? getter.invoke(bean) : field.get(bean);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not read " + name + " of " + bean.getClass().getName(), e);
            }
        }

        void write(Object bean, Object value) {
            try {
                if (setter != null) {
                    setter.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new IllegalStateException("Could not set " + name + " of " + bean.getClass().getName(), e);
            }
        }
    }
}
