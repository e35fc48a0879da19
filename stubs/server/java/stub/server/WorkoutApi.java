/*
 * Server stand-in: workout uploads (GPS segments and generic workouts) and deletion, workout
 * details, recent activities, sport types with their icons, workout pictures and the gym workout
 * templates. A workout is kept with its start (seconds, also its id) and track points whose "t"
 * is seconds after the start; distance (not across the gap between two segments, a pause), climb,
 * duration and energy are worked out from them.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

import static stub.server.AccountApi.str;
import static stub.server.State.num;

public final class WorkoutApi {

    static final String ICONS = "https://www.tracker-service.example/";
    static final String PICTURES = "https://www.workout-platform.example/";

    private WorkoutApi() {
    }

    static void register(final StubServer s) {
        s.route("POST", "/track/workout", c -> upload(s, c, false));
        s.route("POST", "/track/generic_workout", c -> upload(s, c, true));
        s.route("DELETE", "/track/workout", c -> {
            s.state.list("workouts").remove(find(s.state, State.ref(c.user()), c.body().get("started_at").getAsLong()));
            return Reply.json(new JsonObject());
        });
        s.route("GET", "/restapi/users/([^/]+)/workouts/recentActivities/?", c -> {
            JsonArray recent = new JsonArray();
            List<String> keys = new ArrayList<String>();
            for (JsonObject w : workouts(s.state, State.ref(c.userRef(c.group(1))))) {
                if (!keys.contains(str(w, "activity")) && keys.size() < 10) {
                    keys.add(str(w, "activity"));
                    recent.add(activity(str(w, "activity")));
                }
            }
            return Reply.json(recent);
        });
        s.route("GET", "/restapi/users/([^/]+)/workouts/([^/]+)/?", c -> {
            JsonObject w = find(s.state, State.ref(c.userRef(c.group(1))), Long.parseLong(c.group(2)));
            return w == null ? Reply.status(404) : Reply.json(details(s.state, w));
        });
        s.route("GET", "/track/activities", c -> {
            c.user();
            JsonArray nodes = new JsonArray();
            for (JsonElement e : s.state.list("sportTypes")) {
                JsonObject node = e.getAsJsonObject().deepCopy();
                node.addProperty("icon_image_uri", ICONS + "static/activities/" + str(node, "name") + ".png");
                node.addProperty("icon_checksum", Integer.toHexString(str(node, "name").hashCode()));
                nodes.add(node);
            }
            JsonObject types = new JsonObject();
            types.add("nodes", nodes);
            JsonObject answer = new JsonObject();
            answer.add("types", types);
            return Reply.json(answer);
        });
        s.route("POST", "/track/activities/icon", c -> {
            c.user();
            JsonObject icons = new JsonObject();
            for (JsonElement key : c.body().getAsJsonArray("activities")) {
                icons.addProperty(key.getAsString(), Base64.getEncoder().encodeToString(AccountApi.picture("static/activities/" + key.getAsString())));
            }
            return Reply.json(icons);
        });
        s.route("GET", "/(static/.+)\\.png", c -> Reply.bytes(AccountApi.picture(c.group(1)), "image/png"));
        s.route("GET", "/workouts/pictures/([^/]+)", c -> {
            JsonObject picture = s.state.first("pictures", "id", c.group(1));
            return picture == null ? Reply.status(404) : Reply.bytes(Base64.getMimeDecoder().decode(str(picture, "data")), "image/jpeg");
        });
        // The app asks for the templates without a token; a call that carries one is checked.
        s.route("GET", "/track/inbox/messages", c -> {
            if (c.headers.containsKey("authorization") || c.query.containsKey("token")) {
                c.user();
            }
            return Reply.json(s.state.list("gymWorkouts"));
        });
    }

    /** Adds a segment or a generic workout to the caller's workout of that start and answers its figures. */
    private static Reply upload(StubServer s, Call c, boolean generic) {
        String owner = State.ref(c.user());
        JsonObject body = c.body();
        long start = body.get("started_at").getAsLong();
        JsonObject w = find(s.state, owner, start);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("owner", owner);
            w.addProperty("time", start);
            w.addProperty("newsId", s.newId());
            w.add("track", new JsonArray());
            w.add("comments", new JsonArray());
            w.add("pictures", new JsonArray());
            s.state.list("workouts").add(w);
        }
        w.addProperty("activity", str(body, "activity"));
        w.addProperty("updatedAt", State.now());
        int segment = body.has("segment_no") ? body.get("segment_no").getAsInt() : 0;
        for (JsonElement e : body.has("trackpoints") ? body.getAsJsonArray("trackpoints") : new JsonArray()) {
            JsonObject point = e.getAsJsonObject().deepCopy();
            point.addProperty("t", point.remove("time").getAsLong() - start);
            point.addProperty("seg", segment);
            w.getAsJsonArray("track").add(point);
        }
        for (JsonElement e : body.has("pictures") ? body.getAsJsonArray("pictures") : new JsonArray()) {
            JsonObject picture = new JsonObject();
            picture.addProperty("id", s.newId());
            picture.addProperty("owner", owner);
            picture.add("data", e);
            s.state.list("pictures").add(picture);
            w.getAsJsonArray("pictures").add(picture.get("id"));
        }
        if (generic) {
            for (String key : new String[] {"duration", "distance", "ascent", "descent", "hr", "energy"}) {
                if (body.has(key)) {
                    w.add(key, body.get(key));
                }
            }
            if (body.has("energy")) {
                w.addProperty("energy", body.get("energy").getAsDouble() * 4184); // sent in kcal
            }
            w.addProperty("live", body.has("simulate") && body.get("simulate").getAsBoolean());
        } else {
            w.addProperty("live", !body.has("ended_at"));
            if (body.has("ended_at")) {
                w.addProperty("duration", body.get("ended_at").getAsLong() - start);
            }
        }
        JsonObject figures = stats(s.state, w);
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"energy", "ascent", "descent", "velocity", "distance"}) {
            answer.add(key, figures.get(key));
        }
        return Reply.json(answer);
    }

    static JsonObject find(State state, String owner, long start) {
        for (JsonObject w : state.where("workouts", "owner", owner)) {
            if (w.get("time").getAsLong() == start) {
                return w;
            }
        }
        return null;
    }

    /** The user's workouts, newest first. */
    static List<JsonObject> workouts(State state, String owner) {
        List<JsonObject> list = state.where("workouts", "owner", owner);
        list.sort(Comparator.comparingLong((JsonObject w) -> -w.get("time").getAsLong()));
        return list;
    }

    /** Sport type JSON the app parses: "main" and, for a key like RUN-TRAIL, "sub". */
    static JsonObject activity(String key) {
        JsonObject activity = new JsonObject();
        int dash = key.indexOf('-');
        activity.addProperty("main", dash < 0 ? key : key.substring(0, dash));
        if (dash > 0) {
            activity.addProperty("sub", key.substring(dash + 1));
        }
        return activity;
    }

    static String activityText(State state, String key) {
        JsonObject type = state.first("sportTypes", "name", key);
        return type == null ? key : str(type.getAsJsonObject("translation"), "enGB");
    }

    static boolean live(JsonObject w) {
        return w.has("live") && w.get("live").getAsBoolean();
    }

    /** Distance (m), climb (m), duration (s), velocity (m/s), energy (J), heart rate and end of a workout. */
    static JsonObject stats(State state, JsonObject w) {
        double distance = 0;
        double ascent = 0;
        double descent = 0;
        double hrSum = 0;
        int hrCount = 0;
        long last = 0;
        JsonObject previous = null;
        for (JsonElement e : w.getAsJsonArray("track") == null ? new JsonArray() : w.getAsJsonArray("track")) {
            JsonObject point = e.getAsJsonObject();
            if (previous != null) {
                distance += num(previous, "seg", 0) == num(point, "seg", 0) ? meters(previous, point) : 0;
                double climb = num(point, "alt", 0) - num(previous, "alt", 0);
                ascent += Math.max(0, climb);
                descent += Math.max(0, -climb);
            }
            if (num(point, "hr", 0) > 0) {
                hrSum += num(point, "hr", 0);
                hrCount++;
            }
            last = Math.max(last, (long) num(point, "t", 0));
            previous = point;
        }
        long start = w.get("time").getAsLong();
        double duration = live(w) ? Math.max(last, State.now() - start) : num(w, "duration", last);
        JsonObject owner = state.userByRef(str(w, "owner"));
        JsonObject type = state.first("sportTypes", "name", str(w, "activity"));
        JsonObject stats = new JsonObject();
        stats.addProperty("distance", num(w, "distance", distance));
        stats.addProperty("ascent", num(w, "ascent", ascent));
        stats.addProperty("descent", num(w, "descent", descent));
        stats.addProperty("duration", duration);
        stats.addProperty("velocity", duration > 0 ? num(w, "distance", distance) / duration : 0);
        stats.addProperty("energy", num(w, "energy", num(type, "met", 6) * num(owner, "weight", 70) * duration / 3600 * 4184));
        stats.addProperty("hr", num(w, "hr", hrCount > 0 ? hrSum / hrCount : 0));
        stats.addProperty("endedAt", live(w) ? 0 : start + (long) duration);
        return stats;
    }

    static double meters(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(num(a, "lat", 0));
        double lat2 = Math.toRadians(num(b, "lat", 0));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(num(b, "lng", 0) - num(a, "lng", 0));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static JsonObject position(JsonObject point) {
        JsonObject position = new JsonObject();
        position.add("lat", point.get("lat"));
        position.add("lng", point.get("lng"));
        return position;
    }

    /**
     * The sum of one challenge measure over the user's workouts (or, for STEPS, daily steps)
     * started between from and to, of the given activity ("" for any).
     */
    static double total(State state, String owner, String domain, String measure, long from, long to) {
        double total = 0;
        if ("STEPS".equals(measure)) {
            JsonObject user = state.userByRef(owner);
            JsonArray steps = user.has("steps") ? user.getAsJsonArray("steps") : new JsonArray();
            for (int day = 0; day < steps.size(); day++) {
                long time = State.now() - day * 86400L;
                if (time >= from && time <= to && !steps.get(day).isJsonNull()) {
                    total += steps.get(day).getAsDouble();
                }
            }
            return total;
        }
        for (JsonObject w : workouts(state, owner)) {
            long time = w.get("time").getAsLong();
            if (time < from || time > to || !(domain.isEmpty() || domain.equals(str(w, "activity")))) {
                continue;
            }
            JsonObject stats = stats(state, w);
            switch (measure) {
                case "COUNT":
                    total += 1;
                    break;
                case "NORMENERGY":
                    total += stats.get("energy").getAsDouble() / num(state.userByRef(owner), "weight", 70);
                    break;
                case "ROUTE":
                    total += stats.get("distance").getAsDouble();
                    break;
                case "FASTEST":
                    total = Math.max(total, stats.get("velocity").getAsDouble());
                    break;
                default:
                    total += num(stats, measure.toLowerCase(), 0);
            }
        }
        return total;
    }

    /** The details the workout screens parse (STWorkoutDetailsResponse). */
    static JsonObject details(State state, JsonObject w) {
        JsonObject stats = stats(state, w);
        long start = w.get("time").getAsLong();
        double duration = stats.get("duration").getAsDouble();
        double energy = stats.get("energy").getAsDouble();
        double weight = num(state.userByRef(str(w, "owner")), "weight", 70);
        JsonObject details = new JsonObject();
        details.add("activity", activity(str(w, "activity")));
        for (String key : new String[] {"ascent", "descent", "distance", "duration", "velocity", "endedAt"}) {
            details.add(key, stats.get(key));
        }
        details.addProperty("time", start);
        details.addProperty("updatedAt", (long) num(w, "updatedAt", start));
        JsonObject measures = new JsonObject();
        measures.addProperty("energy", energy);
        measures.add("hr", stats.get("hr"));
        measures.addProperty("normEnergy", energy / weight);
        measures.addProperty("power", duration > 0 ? energy / duration : 0);
        measures.addProperty("normPower", duration > 0 ? energy / duration / weight : 0);
        details.add("measures", measures);
        JsonArray images = new JsonArray();
        for (JsonElement id : w.has("pictures") ? w.getAsJsonArray("pictures") : new JsonArray()) {
            JsonObject image = new JsonObject();
            image.addProperty("href", "workouts/pictures/" + id.getAsString());
            images.add(image);
        }
        details.add("images", images);
        JsonArray track = w.has("track") ? w.getAsJsonArray("track") : new JsonArray();
        if (track.size() > 0) {
            JsonObject min = new JsonObject();
            JsonObject max = new JsonObject();
            JsonArray points = new JsonArray();
            double distance = 0;
            JsonObject previous = null;
            for (JsonElement e : track) {
                JsonObject p = e.getAsJsonObject();
                distance += previous == null || num(previous, "seg", 0) != num(p, "seg", 0) ? 0 : meters(previous, p);
                for (String key : new String[] {"lat", "lng"}) {
                    min.addProperty(key, Math.min(num(min, key, 90), num(p, key, 0)));
                    max.addProperty(key, Math.max(num(max, key, -90), num(p, key, 0)));
                }
                JsonObject point = new JsonObject();
                point.add("alt", p.get("alt"));
                point.addProperty("dist", distance);
                point.addProperty("hr", (int) num(p, "hr", 0));
                point.addProperty("nrg", duration > 0 ? energy * num(p, "t", 0) / duration : 0);
                point.add("pos", position(p));
                point.addProperty("seg", (int) num(p, "seg", 1));
                point.addProperty("time", start + (long) num(p, "t", 0));
                points.add(point);
                previous = p;
            }
            JsonObject box = new JsonObject();
            box.add("min", min);
            box.add("max", max);
            JsonObject trackDetails = new JsonObject();
            trackDetails.add("boundingBox", box);
            trackDetails.addProperty("cityName", str(state.userByRef(str(w, "owner")), "city"));
            trackDetails.add("preview", preview(track).getAsJsonArray("path"));
            trackDetails.add("trackpoints", points);
            details.add("track", trackDetails);
        }
        return details;
    }

    /** Start, end and every second point of a track as lat/lng objects. */
    static JsonObject preview(JsonArray track) {
        JsonArray path = new JsonArray();
        for (int i = 0; i < track.size(); i += 2) {
            path.add(position(track.get(i).getAsJsonObject()));
        }
        JsonObject preview = new JsonObject();
        preview.add("start", position(track.get(0).getAsJsonObject()));
        preview.add("end", position(track.get(track.size() - 1).getAsJsonObject()));
        preview.add("path", path);
        return preview;
    }
}
