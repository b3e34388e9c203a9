/*
 * Converts Boolean values for Gson so that an empty JSON string reads as false and values are
 * written back as JSON booleans.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Bool类型 序列化自定义
 */
public class BooleanSerializer implements JsonSerializer<Boolean>,
        JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(final JsonElement jElement, final Type typeEl,
                               final JsonDeserializationContext context) throws JsonParseException {
        // The check uses the element's string form, so "" gives false and every other element goes
        // to getAsBoolean.
        return jElement.getAsString().equals("") ? false : jElement
                .getAsBoolean();
    }

    @Override
    public JsonElement serialize(final Boolean src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Unlike the numeric serializers here, this writes a boolean, not a string.
        return new JsonPrimitive(src);
    }
}
