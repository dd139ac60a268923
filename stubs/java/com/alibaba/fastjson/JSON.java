/*
 * Imitates fastjson's JSON over Gson. Beans are bound by their declared fields here, whereas
 * fastjson goes through getters and setters, so a property with only accessors and no field is
 * neither written nor read.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fastjson API (JSON) over Gson. Beans are bound by field, under the
 * {@link JSONField} name when one is given, skipping fields marked serialize=false when written.
 * Parsed objects and arrays become {@link JSONObject}/{@link JSONArray}, integral numbers
 * Integer/Long/BigInteger and other numbers BigDecimal. Null or blank text parses to null;
 * malformed text throws {@link JSONException}.
 */
public class JSON {
    public static JSONObject parseObject(String text) {
        return as(parse(text), JSONObject.class);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return bind(text, clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return bind(text, type.getType());
    }

    public static JSONArray parseArray(String text) {
        return as(parse(text), JSONArray.class);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return bind(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /** WriteMapNullValue, WriteDateUseDateFormat and WriteSlashAsSpecial act; the others keep Gson's way. */
    public static String toJSONString(Object object, SerializerFeature... features) {
        List<SerializerFeature> on = Arrays.asList(features);
        // Without WriteDateUseDateFormat, a Date is written in Gson's default text form, whereas
        // fastjson writes it as milliseconds since the epoch. Features this method ignores, such
        // as PrettyFormat, do change fastjson's output.
        Gson gson = GSON;
        if (on.contains(SerializerFeature.WriteMapNullValue) || on.contains(SerializerFeature.WriteDateUseDateFormat)) {
            GsonBuilder builder = builder();
            if (on.contains(SerializerFeature.WriteMapNullValue)) {
                builder.serializeNulls();
            }
            if (on.contains(SerializerFeature.WriteDateUseDateFormat)) {
                builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            gson = builder.create();
        }
        try {
            String text = gson.toJson(object);
            // '/' can only stand inside strings in JSON text
            return on.contains(SerializerFeature.WriteSlashAsSpecial) ? text.replace("/", "\\/") : text;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return toJava(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static <T> T bind(String text, Type type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** Binds a JSONObject/JSONArray (or any value) to the given type. */
    static <T> T convert(Object value, Type type) {
        try {
            return GSON.fromJson(GSON.toJsonTree(value), type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** The value as a JSONObject or JSONArray; JSON text is parsed, other values are converted. */
    static <T> T as(Object value, Class<T> kind) {
        Object v = value == null || kind.isInstance(value) ? value
                : parse(value instanceof String ? (String) value : toJSONString(value));
        if (v != null && !kind.isInstance(v)) {
            throw new JSONException("can not cast to " + kind.getSimpleName() + ": " + value);
        }
        return kind.cast(v);
    }

    static BigDecimal toDecimal(Object value) {
        String s = value == null ? "" : value.toString().trim();
        if (s.isEmpty() || s.equals("null")) {
            return null;
        }
        try {
            return value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number: " + value, e);
        }
    }

    static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        if (s.isEmpty() || s.equals("null")) {
            return null;
        }
        throw new JSONException("can not cast to boolean: " + value);
    }

    static Object toJava(JsonElement e) {
        if (e.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), toJava(entry.getValue()));
            }
            return object;
        }
        if (e.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                array.add(toJava(item));
            }
            return array;
        }
        if (e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.isString() ? p.getAsString() : number(p.getAsString());
    }

    static Number number(String s) {
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return new BigDecimal(s);
        }
        BigInteger i = new BigInteger(s);
        return i.bitLength() < 32 ? (Number) i.intValue() : i.bitLength() < 64 ? (Number) i.longValue() : i;
    }

    private static GsonBuilder builder() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingStrategy(f -> {
                    JSONField a = f.getAnnotation(JSONField.class);
                    return a == null || a.name().isEmpty() ? f.getName() : a.name();
                })
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        JSONField a = f.getAnnotation(JSONField.class);
                        return a != null && !a.serialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .setObjectToNumberStrategy(in -> number(in.nextString()))
                .registerTypeAdapter(String.class, STRING)
                .registerTypeAdapterFactory(TREE);
    }

    /** Strings also take numbers, booleans, and objects or arrays as their JSON text. */
    private static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                return JsonParser.parseReader(in).toString();
            }
            return token == JsonToken.BOOLEAN ? String.valueOf(in.nextBoolean()) : in.nextString();
        }
    };

    /** Reads JSONObject/JSONArray, and Map/List of plain Object values, as JSONObject/JSONArray. */
    private static final TypeAdapterFactory TREE = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            Type[] args = type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments() : new Type[] {Object.class};
            boolean plain = args[args.length - 1] == Object.class;
            Class<?> kind = raw == JSONObject.class || raw == Map.class && plain ? JSONObject.class
                    : raw == JSONArray.class || (raw == List.class || raw == Collection.class) && plain ? JSONArray.class
                    : null;
            if (kind == null) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    Object v = toJava(JsonParser.parseReader(in));
                    if (v instanceof String) {
                        v = parse((String) v);
                    }
                    if (v != null && !kind.isInstance(v)) {
                        throw new JsonSyntaxException("expected " + kind.getSimpleName() + " but was " + v);
                    }
                    return (T) v;
                }
            };
        }
    };

    static final Gson GSON = builder().create();
}
