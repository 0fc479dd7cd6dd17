// Stand-in for Minecraft 1.20.1's GsonHelper (SRG names), not the real class.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement primitive(JsonObject obj, String key, String expected) {
        JsonElement e = obj.get(key);
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + expected);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a " + expected + ", was " + e);
        return e;
    }

    public static String m_13906_(JsonObject obj, String key) {
        return primitive(obj, key, "string").getAsString();
    }

    public static float m_13915_(JsonObject obj, String key) {
        JsonElement e = primitive(obj, key, "Float");
        if (!e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + e);
        return e.getAsFloat();
    }

    public static String m_13851_(JsonObject obj, String key, String fallback) {
        return obj.has(key) ? m_13906_(obj, key) : fallback;
    }

    public static int m_13824_(JsonObject obj, String key, int fallback) {
        // A non-numeric string fails with NumberFormatException here, while the real helper throws
        // JsonSyntaxException for it.
        return obj.has(key) ? primitive(obj, key, "Int").getAsInt() : fallback;
    }
}
