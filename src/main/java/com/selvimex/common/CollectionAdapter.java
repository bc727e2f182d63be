package com.selvimex.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Gson adapter for every Collection type (register it with registerTypeHierarchyAdapter). When
 * writing, an empty collection is left out of the JSON like a null one, so the backend does not
 * receive empty lists it would treat as "remove all". When reading, a JSON array becomes a
 * collection of the declared kind, and a single value where a list is declared becomes a list of
 * one.
 */
public class CollectionAdapter implements JsonSerializer<Collection<?>>, JsonDeserializer<Collection<?>> {

    @Override
    public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (Object child : src) {
            array.add(context.serialize(child));
        }
        return array;
    }

    @Override
    public Collection<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Type elementType = Object.class;
        Class<?> rawType = Collection.class;
        if (typeOfT instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) typeOfT;
            elementType = parameterized.getActualTypeArguments()[0];
            if (parameterized.getRawType() instanceof Class) {
                rawType = (Class<?>) parameterized.getRawType();
            }
        } else if (typeOfT instanceof Class) {
            rawType = (Class<?>) typeOfT;
        }
        Collection<Object> result = newCollection(rawType);
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                result.add(context.deserialize(element, elementType));
            }
        } else {
            result.add(context.deserialize(json, elementType));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private Collection<Object> newCollection(Class<?> rawType) {
        if (!rawType.isInterface() && Collection.class.isAssignableFrom(rawType)) {
            try {
                return (Collection<Object>) rawType.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Fall through to a standard implementation of the interface.
            }
        }
        if (SortedSet.class.isAssignableFrom(rawType)) {
            return new TreeSet<Object>();
        }
        if (Set.class.isAssignableFrom(rawType)) {
            return new LinkedHashSet<Object>();
        }
        if (java.util.Queue.class.isAssignableFrom(rawType)) {
            return new LinkedList<Object>();
        }
        return new ArrayList<Object>();
    }
}
