/*
 * Puts one request's parameters, given as a Gson object or a string map, into a single string map
 * that typed getters read back. JSON nulls and null map entries are dropped on the way in, and
 * non-primitive JSON values are kept as their JSON text. Every getter goes through get, so
 * trimming and the empty/"null" rule always apply.
 */
package stubserver.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: one request's parameters, from either protocol: the newer one's decrypted JSON object or the
 * older one's query/form map. Empty values and the text "null" (what the app sends for a missing
 * value turned into a string) count as absent.
 */
public class Params {

    private final Map<String, String> values = new HashMap<String, String>();

    public static Params of(JsonObject json) {
        Params p = new Params();
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                if (v != null && !v.isJsonNull()) {
                    p.values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return p;
    }

    public static Params of(Map<String, String> map) {
        Params p = new Params();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    p.values.put(e.getKey(), e.getValue());
                }
            }
        }
        return p;
    }

    /** The trimmed value, or null when absent, empty or "null". */
    public String get(String key) {
        String v = values.get(key);
        if (v == null) {
            return null;
        }
        v = v.trim();
        if (v.isEmpty() || "null".equals(v)) {
            return null;
        }
        return v;
    }

    public String get(String key, String dflt) {
        String v = get(key);
        return v == null ? dflt : v;
    }

    public boolean has(String key) {
        return get(key) != null;
    }

    public int getInt(String key, int dflt) {
        return toInt(get(key), dflt);
    }

    public Double getDouble(String key) {
        String v = get(key);
        if (v == null) {
            return null;
        }
        try {
            return Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The page number sent, 1 when none or below 1. */
    public int page() {
        int p = getInt("page", 1);
        return p < 1 ? 1 : p;
    }

    /** A comma-separated list of whole numbers ("3,7,12"); what does not parse is left out. */
    public List<Integer> intList(String key) {
        return ints(get(key));
    }

    /** The whole numbers of a comma-separated text; null gives an empty list. */
    public static List<Integer> ints(String v) {
        List<Integer> out = new ArrayList<Integer>();
        if (v != null) {
            for (String s : v.split(",")) {
                try {
                    out.add(Integer.valueOf(s.trim()));
                } catch (NumberFormatException e) {
                    // not a number: not an id
                }
            }
        }
        return out;
    }

    public static int toInt(String v, int dflt) {
        if (v == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return dflt;
            }
        }
    }
}
