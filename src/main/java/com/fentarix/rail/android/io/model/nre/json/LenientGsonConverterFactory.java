/*
 * Plugs Gson into Retrofit for both directions: response bodies are parsed through a JsonReader
 * set to lenient, and request bodies are serialised to JSON text. An instance is made through
 * create with the Gson to use, and Retrofit then asks it for a converter per body type.
 */
package com.fentarix.rail.android.io.model.nre.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request and response bodies with Gson, reading responses leniently so that JSON which
 * does not follow the strict grammar is still accepted.
 */
public final class LenientGsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    private LenientGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static LenientGsonConverterFactory create(Gson gson) {
        return new LenientGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per converter and reused for every body that converter
        // reads.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JsonReader reader = gson.newJsonReader(value.charStream());
                    // Lenient reading accepts input such as unquoted names or single-quoted
                    // strings that strict parsing rejects.
                    reader.setLenient(true);
                    return adapter.read(reader);
                } finally {
                    // The body is closed even when reading throws, so its resources are released.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Requests are written with Gson's normal output and labelled as UTF-8 JSON.
                return RequestBody.create(JSON, gson.toJson(value));
            }
        };
    }
}
