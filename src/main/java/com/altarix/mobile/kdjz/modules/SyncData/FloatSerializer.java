/*
 * Converts Float values for Gson so that an empty JSON string reads as 0 and every value is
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
 * float类型 序列化自定义
 */
public class FloatSerializer implements JsonSerializer<Float>,
        JsonDeserializer<Float> {
    @Override
    public Float deserialize(final JsonElement jElement, final Type typeEl,
                             final JsonDeserializationContext context) throws JsonParseException {
        // The check uses the string form, so "" gives 0.0f, while "2.5" and 2.5 both reach
        // getAsFloat and give 2.5f.
        return jElement.getAsString().equals("") ? 0F : jElement
                .getAsFloat();
    }

    @Override
    public JsonElement serialize(final Float src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Float.toString makes 1.0f appear as the string "1.0".
        return new JsonPrimitive(Float.toString(src));
    }
}
