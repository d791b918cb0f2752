// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). Turns Java values into plain tree values and back, by Firebase's bean rules:
// a property is a public getX()/isX() or a public field; it is read back through setX(...) or, failing that,
// a field of the same name; properties the class does not have are ignored; a bean needs a no-arg constructor.
// A java.util.Date is stored as Firebase stores it, a map of its bean properties (date, day, hours, minutes,
// month, seconds, time, timezoneOffset, year), and is read back from its "time" (milliseconds).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CustomClassMapper {
    private static final Map<Class<?>, BeanMapper> mappers = new ConcurrentHashMap<>();

    private CustomClassMapper() {
    }

    // ---- Java value -> plain value (Map, List, Long, Double, String, Boolean) ----

    @SuppressWarnings("deprecation")
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Number) {
            if (o instanceof Float || o instanceof Double) {
                double d = ((Number) o).doubleValue();
                return d <= Long.MAX_VALUE && d >= Long.MIN_VALUE && Math.floor(d) == d ? (Object) (long) d : (Object) d;
            }
            if (o instanceof Long || o instanceof Integer) return ((Number) o).longValue();
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        }
        if (o instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (o instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                result.put((String) e.getKey(), serialize(e.getValue()));
            }
            return result;
        }
        if (o instanceof Collection) {
            if (!(o instanceof List)) {
                throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            }
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) o) result.add(serialize(item));
            return result;
        }
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Date) {
            Date d = (Date) o;
            Map<String, Object> result = new HashMap<>();
            result.put("date", (long) d.getDate());
            result.put("day", (long) d.getDay());
            result.put("hours", (long) d.getHours());
            result.put("minutes", (long) d.getMinutes());
            result.put("month", (long) d.getMonth());
            result.put("seconds", (long) d.getSeconds());
            result.put("time", d.getTime());
            result.put("timezoneOffset", (long) d.getTimezoneOffset());
            result.put("year", (long) d.getYear());
            return result;
        }
        return mapper(o.getClass()).serialize(o);
    }

    // ---- plain value -> Java value of a declared type ----

    @SuppressWarnings("unchecked")
    static <T> T convertToCustomClass(Object o, Class<T> clazz) {
        return (T) deserialize(o, clazz);
    }

    private static Object deserialize(Object o, Type type) {
        if (o == null) return null;
        // A lower-bounded wildcard falls through to its Object upper bound here; Firebase throws
        // for it.
        if (type instanceof WildcardType) return deserialize(o, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                }
                List<Object> result = new ArrayList<>();
                for (Object item : (List<?>) o) result.add(deserialize(item, args[0]));
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!String.class.equals(args[0])) {
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + args[0]);
                }
                Map<String, Object> result = new HashMap<>();
                for (Map.Entry<String, Object> e : expectMap(o).entrySet()) {
                    result.put(e.getKey(), deserialize(e.getValue(), args[1]));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                throw new DatabaseException("Collections are not supported, please use Lists instead");
            }
            // No type-argument mapping is passed on, so a property typed by a type variable keeps
            // its plain value; Firebase resolves it to the argument.
            return mapper(raw).deserialize(expectMap(o));
        }
        if (!(type instanceof Class)) return o;
        Class<?> c = (Class<?>) type;
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class) {
            return toPrimitive(o, c);
        }
        if (c == String.class) {
            if (o instanceof String) return o;
            throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to String");
        }
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (c.getTypeParameters().length > 0) {
            throw new DatabaseException("Class " + c.getName()
                    + " has generic type parameters, please use GenericTypeIndicator instead");
        }
        if (c == Object.class) return o;
        if (c.isEnum()) {
            if (!(o instanceof String)) {
                throw new DatabaseException("Expected a String while deserializing to enum " + c + " but got a " + o.getClass());
            }
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(o)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + o + "\"");
        }
        if (c == Date.class) {
            Object time = expectMap(o).get("time");
            if (!(time instanceof Number)) throw new DatabaseException("No time found for a Date in " + o);
            return new Date(((Number) time).longValue());
        }
        return mapper(c).deserialize(expectMap(o));
    }

    private static Object toPrimitive(Object o, Class<?> c) {
        if (c == Integer.class || c == int.class) {
            if (o instanceof Integer) return o;
            if (o instanceof Long || o instanceof Double) {
                double d = ((Number) o).doubleValue();
                if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return ((Number) o).intValue();
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + d
                        + ". Did you mean to use a long or double instead of an int?");
            }
            throw failed(o, "int");
        }
        if (c == Long.class || c == long.class) {
            if (o instanceof Integer || o instanceof Long) return ((Number) o).longValue();
            if (o instanceof Double) {
                double d = (Double) o;
                if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return (long) d;
                throw new DatabaseException("Numeric value out of 64-bit long range: " + d
                        + ". Did you mean to use a double instead of a long?");
            }
            throw failed(o, "long");
        }
        if (c == Double.class || c == double.class || c == Float.class || c == float.class) {
            double d;
            if (o instanceof Integer || o instanceof Double) {
                d = ((Number) o).doubleValue();
            } else if (o instanceof Long) {
                d = ((Long) o).doubleValue();
                if ((long) d != (Long) o) {
                    throw new DatabaseException("Loss of precision while converting number to double: " + o
                            + ". Did you mean to use a 64-bit long instead?");
                }
            } else {
                throw failed(o, "double");
            }
            return c == Float.class || c == float.class ? (Object) (float) d : (Object) d;
        }
        if (c == Boolean.class || c == boolean.class) {
            if (o instanceof Boolean) return o;
            throw failed(o, "boolean");
        }
        throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
    }

    private static DatabaseException failed(Object o, String to) {
        return new DatabaseException("Failed to convert a value of type " + o.getClass().getName() + " to " + to);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> expectMap(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
    }

    private static BeanMapper mapper(Class<?> clazz) {
        return mappers.computeIfAbsent(clazz, BeanMapper::new);
    }

    /** The bean properties of one class. */
    private static final class BeanMapper {
        private final Class<?> clazz;
        private final Constructor<?> constructor;
        private final Map<String, String> properties = new HashMap<>(); // lower-case name -> name
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        BeanMapper(Class<?> clazz) {
            this.clazz = clazz;
            Constructor<?> noArgs;
            try {
                noArgs = clazz.getDeclaredConstructor();
                noArgs.setAccessible(true);
            } catch (NoSuchMethodException e) {
                noArgs = null;
            }
            constructor = noArgs;
            for (Method m : clazz.getMethods()) {
                String n = m.getName();
                // Annotations such as @Exclude, @PropertyName and @IgnoreExtraProperties are not
                // read here, unlike Firebase, which applies them.
                if ((n.startsWith("get") || n.startsWith("is")) && m.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class
                        && m.getParameterTypes().length == 0 && !m.isBridge()) {
                    String name = propertyName(n);
                    // A second name differing only in case silently replaces the first here;
                    // Firebase throws for such a conflict.
                    properties.put(name.toLowerCase(Locale.US), name);
                    getters.put(name, m);
                }
            }
            for (Field f : clazz.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                    properties.put(f.getName().toLowerCase(Locale.US), f.getName());
                }
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().startsWith("set") && !Modifier.isStatic(m.getModifiers())
                            && m.getReturnType() == void.class && m.getParameterTypes().length == 1 && !m.isBridge()) {
                        String name = propertyName(m.getName());
                        if (name.equals(properties.get(name.toLowerCase(Locale.US))) && !setters.containsKey(name)) {
                            m.setAccessible(true);
                            setters.put(name, m);
                        }
                    }
                }
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                            && properties.containsKey(f.getName().toLowerCase(Locale.US)) && !fields.containsKey(f.getName())) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
            if (properties.isEmpty()) {
                throw new DatabaseException("No properties to serialize found on class " + clazz.getName());
            }
        }

        /** "getHoraEntrada" -> "horaEntrada", "isPago" -> "pago", "getURL" -> "url". */
        private static String propertyName(String methodName) {
            char[] chars = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        Map<String, Object> serialize(Object bean) {
            Map<String, Object> result = new HashMap<>();
            try {
                for (String name : properties.values()) {
                    Method getter = getters.get(name);
                    Object value = getter != null ? getter.invoke(bean) : fields.get(name).get(bean);
                    result.put(name, CustomClassMapper.serialize(value));
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Could not serialize " + clazz.getName(), e);
            }
            return result;
        }

        Object deserialize(Map<String, Object> values) {
            if (constructor == null) {
                throw new DatabaseException("Class " + clazz.getName() + " does not define a no-argument constructor."
                        + " If you are using ProGuard, make sure these constructors are not stripped.");
            }
            try {
                Object bean = constructor.newInstance();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    Method setter = setters.get(e.getKey());
                    Field field = fields.get(e.getKey());
                    if (setter != null) {
                        setter.invoke(bean, CustomClassMapper.deserialize(e.getValue(), setter.getGenericParameterTypes()[0]));
                    } else if (field != null) {
                        field.set(bean, CustomClassMapper.deserialize(e.getValue(), field.getGenericType()));
                    }
                    // otherwise the class has no such property: Firebase ignores it (with a warning in its log)
                }
                return bean;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                throw new DatabaseException("Could not deserialize object of class " + clazz.getName(), e);
            }
        }
    }
}
