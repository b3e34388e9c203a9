/*
 * Registers LongSerializer with Gson for both long and Long, writes a Row and reads one back.
 * Longs must leave as JSON strings, a quoted empty string must read as 0, and a quoted number must
 * be parsed.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The sync payloads carry longs as strings, and the server's empty strings read as 0. */
public class LongSerializerTest {
    static class Row {
        long uuid;
        Long mtime;
    }

    @Test
    public void longsTravelAsStringsAndEmptyReadsAsZero() {
        LongSerializer ls = new LongSerializer();
        // Gson picks adapters by exact type, and Row has one primitive and one boxed field, so
        // both registrations are needed.
        Gson gson = new GsonBuilder().registerTypeAdapter(long.class, ls).registerTypeAdapter(Long.class, ls).create();
        Row row = new Row();
        row.uuid = 14405611210001L;
        row.mtime = 12L;
        assertEquals("{\"uuid\":\"14405611210001\",\"mtime\":\"12\"}", gson.toJson(row));
        Row back = gson.fromJson("{\"uuid\":\"\",\"mtime\":\"7\"}", Row.class);
        assertEquals(0L, back.uuid);
        assertEquals(Long.valueOf(7), back.mtime);
    }
}
