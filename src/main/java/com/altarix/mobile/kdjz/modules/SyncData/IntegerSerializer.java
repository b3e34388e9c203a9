/*
 * Converts Integer values for Gson so that an empty JSON string reads as 0 and every value is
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
 * Int类型 序列化自定义
 */
public class IntegerSerializer implements JsonSerializer<Integer>,
        JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(final JsonElement jElement, final Type typeEl,
                               final JsonDeserializationContext context) throws JsonParseException {
        // The check uses the string form, so "" gives 0, while "42" and 42 both reach getAsInt and
        // give 42.
        return jElement.getAsString().equals("") ? 0 : jElement.getAsInt();
    }

    @Override
    public JsonElement serialize(final Integer src, final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Integer.toString makes 42 appear as the string "42".
        return new JsonPrimitive(Integer.toString(src));
    }
}
