/*
 * Converts Long values for Gson so that an empty JSON string reads as 0 and every value is written
 * as a JSON string rather than a number.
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
 * long类型 序列化自定义
 */
public class LongSerializer implements JsonSerializer<Long>,
        JsonDeserializer<Long> {
    @Override
    public Long deserialize(final JsonElement jElement, final Type typeEl,
                            final JsonDeserializationContext context) throws JsonParseException {
        // The check uses the string form, so "" gives 0L, while "42" and 42 both reach getAsLong
        // and give 42L.
        return jElement.getAsString().equals("") ? 0L : jElement
                .getAsLong();
    }

    @Override
    public JsonElement serialize(final Long src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Long.toString makes 42L appear as the string "42".
        return new JsonPrimitive(Long.toString(src));
    }
}
