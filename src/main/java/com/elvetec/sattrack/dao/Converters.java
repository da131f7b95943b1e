package com.elvetec.sattrack.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of names in one TEXT column as a JSON array.
 */
public class Converters {
    private static final Gson gson = new Gson();

    /**
     * A null list is stored as NULL.
     */
    public static String fromList(List<String> list) {
        return list == null ? null : gson.toJson(list);
    }

    /**
     * A NULL column gives an empty list, so callers can always iterate the result.
     */
    public static List<String> fromString(String value) {
        if (value == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(value, new TypeToken<List<String>>() {}.getType());
    }
}
