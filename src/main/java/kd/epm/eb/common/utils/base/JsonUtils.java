/*
 * Writes objects as JSON and reads JSON into typed values through two shared Jackson mappers. One
 * skips unknown properties when reading, and the other leaves out null properties when writing.
 * Jackson errors come out as IllegalArgumentException, with the Jackson error kept as the cause.
 */
package kd.epm.eb.common.utils.base;

import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Jackson.
 */
public class JsonUtils {

    /**
     * Properties in the input that the type lacks are skipped instead of failing the read.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final ObjectMapper WITHOUT_NULL_MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    public static String getJsonString(Object object) {
        return write(MAPPER, object);
    }

    /**
     * The JSON text of the object, leaving out the properties whose value is null.
     */
    public static String getWithoutNullJsonString(Object object) {
        return write(WITHOUT_NULL_MAPPER, object);
    }

    /**
     * The type reference keeps generic types, so new TypeReference<List<Long>>(){} gives a
     * List<Long>.
     */
    public static <T> T readValue(String json, TypeReference<T> typeReference) {
        try {
            return MAPPER.readValue(json, typeReference);
        } catch (IOException e) {
            // Wrapped as an unchecked exception, so callers need not catch IOException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static String write(ObjectMapper mapper, Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
