/*
 * Converts Double values for Gson so that an empty JSON string reads as 0 and every value is
 * written as a JSON string rather than a number.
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
 * double类型 序列化自定义
 */
public class DoubleSerializer implements JsonSerializer<Double>,
        JsonDeserializer<Double> {
    @Override
    public Double deserialize(final JsonElement jElement, final Type typeEl,
                              final JsonDeserializationContext context) throws JsonParseException {
        // The check uses the string form, so "" gives 0.0, while "2.5" and 2.5 both reach
        // getAsDouble and give 2.5.
        return jElement.getAsString().equals("") ? 0D : jElement
                .getAsDouble();
    }

    @Override
    public JsonElement serialize(final Double src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Double.toString makes 1.0 appear as the string "1.0".
        return new JsonPrimitive(Double.toString(src));
    }
}
