// Stand-in for Minecraft's GsonHelper (host): typed reads of JSON members, failing with the key named.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    /** isValidNode: the key is there and not null */
    public static boolean m_13900_(JsonObject json, String key) {
        return json != null && json.get(key) != null && !json.get(key).isJsonNull();
    }

    private static JsonElement need(JsonObject json, String key, String kind) {
        if (!m_13900_(json, key)) throw new JsonSyntaxException("Missing " + key + ", expected to find " + kind);
        return json.get(key);
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = need(json, key, "a string");
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsString with a default */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        return m_13900_(json, key) ? m_13906_(json, key) : fallback;
    }

    /** getAsBoolean with a default */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        // Unlike Minecraft, the value is not checked to be a primitive, so an object gives Gson's
        // own exception instead of JsonSyntaxException.
        return m_13900_(json, key) ? json.get(key).getAsBoolean() : fallback;
    }

    /** getAsInt */
    public static int m_13927_(JsonObject json, String key) {
        JsonElement e = need(json, key, "an int");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be an int, was " + e);
        return e.getAsInt();
    }

    /** getAsInt with a default */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return m_13900_(json, key) ? m_13927_(json, key) : fallback;
    }

    /** getAsFloat with a default */
    public static float m_13820_(JsonObject json, String key, float fallback) {
        // Likewise there is no number check: a non-number gives Gson's exception, not
        // JsonSyntaxException.
        return m_13900_(json, key) ? json.get(key).getAsFloat() : fallback;
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement e = need(json, key, "a JsonObject");
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement e = need(json, key, "a JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
