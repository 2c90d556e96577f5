package com.jd.jdh_chat.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Tolerant reading: a value whose JSON shape doesn't fit its field is skipped and read as null
 * instead of failing the whole document.
 */
public class CommonJsonAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                com.google.gson.JsonElement tree = com.google.gson.JsonParser.parseReader(in);
                try {
                    return delegate.fromJsonTree(tree);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        };
    }
}
