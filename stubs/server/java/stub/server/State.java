/*
 * In-memory state of the server stand-in: the seed file's JSON, changed by what the app posts.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class State {

    public final JsonObject root;

    State(JsonObject root) {
        this.root = root;
        relativeDates(root, now());
        for (JsonElement e : list("friendships")) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.size() > 2) {
                pair.set(2, new JsonPrimitive(now() - Math.round(pair.get(2).getAsDouble() * 86400)));
            }
        }
    }

    /** Seconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seed dates are relative: "xDaysAgo": n becomes "x": the epoch seconds n days before load
     * (negative n lies ahead); a friendship's third element is its age in days the same way.
     */
    private static void relativeDates(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                relativeDates(item, now);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : new ArrayList<Map.Entry<String, JsonElement>>(o.entrySet())) {
                if (entry.getKey().endsWith("DaysAgo")) {
                    o.remove(entry.getKey());
                    o.addProperty(entry.getKey().substring(0, entry.getKey().length() - 7),
                            now - Math.round(entry.getValue().getAsDouble() * 86400));
                } else {
                    relativeDates(entry.getValue(), now);
                }
            }
        }
    }

    /** The items of a JSON array (or none for null) as strings. */
    public static List<String> strings(JsonArray array) {
        List<String> strings = new ArrayList<String>();
        for (JsonElement e : array == null ? new JsonArray() : array) {
            strings.add(e.getAsString());
        }
        return strings;
    }

    public static double num(JsonObject o, String key, double dflt) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : dflt;
    }

    /** The short user object the app reads in lists: reference and names. */
    public static JsonObject brief(JsonObject user) {
        JsonObject brief = new JsonObject();
        for (String key : new String[] {"userRef", "firstName", "lastName"}) {
            brief.add(key, user.get(key));
        }
        return brief;
    }

    public static String fullName(JsonObject user) {
        return user.get("firstName").getAsString() + " " + user.get("lastName").getAsString();
    }

    /** The named top-level array, created when missing. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    public JsonObject first(String list, String key, String value) {
        List<JsonObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject userByEmail(String email) {
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    public JsonObject userByRef(String ref) {
        return first("users", "userRef", ref);
    }

    public static String ref(JsonObject user) {
        return user.get("userRef").getAsString();
    }

    /** The user references of the given user's friends. */
    public List<String> friendRefs(String ref) {
        List<String> friends = new ArrayList<String>();
        for (JsonElement e : list("friendships")) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(0).getAsString().equals(ref)) {
                friends.add(pair.get(1).getAsString());
            } else if (pair.get(1).getAsString().equals(ref)) {
                friends.add(pair.get(0).getAsString());
            }
        }
        return friends;
    }

    /** Synced entities (inbox messages and the like) held for a user, of one wire type or all. */
    public List<JsonObject> entities(String ownerRef, String type) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : where("entities", "owner", ownerRef)) {
            if (type == null || type.equals(o.get("type").getAsString())) {
                found.add(o);
            }
        }
        return found;
    }
}
