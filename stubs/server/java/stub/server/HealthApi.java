/*
 * Server stand-in: the health score (sync query HealthScoreInfo and score histories), its
 * completion, the weight, stress and steps journals and the weekly statistics. A user's daily
 * values are kept in arrays whose index is the number of days ago; the overall score is the sum
 * of its three parts, emotions, body and activities.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

import static stub.server.AccountApi.str;
import static stub.server.State.num;

public final class HealthApi {

    /** Each score part with its maximum and its sub-parts. */
    private static final String[][] TREE = {
        {"healthscore", "1000", "emotions", "body", "activities"},
        {"emotions", "300", "stress", "sleep"},
        {"body", "400", "weightManagement", "smokingCessation"},
        {"activities", "300", "workouts", "nutrition", "dailySteps"},
    };
    private static final String[] COMPLETION = {"bloodFats", "bloodPressure", "bloodSugar", "bodyDimensions",
        "lifestyleQuestionnaire", "medicalHistoryQuestionnaire", "qualityOfLifeQuestionnaire", "weightAndFatMass"};
    private static final long WEEK = 7 * 86400L;

    private HealthApi() {
    }

    static void register(final StubServer s) {
        AccountApi.QUERIES.put("HealthScoreInfo", (user, q) -> {
            JsonObject info = AccountApi.entity(user, "HealthScoreInfo");
            List<JsonObject> workouts = WorkoutApi.workouts(s.state, State.ref(user));
            info.addProperty("activityDeadline", (workouts.isEmpty() ? State.now() : workouts.get(0).get("time").getAsLong()) + WEEK);
            if (latest(user) >= 0) {
                info.add("healthscore", part(user, "healthscore"));
            }
            return AccountApi.one(info);
        });
        s.route("GET", "/restapi/users/([^/]+)/healthscore/scores/([^/]+)/?", c -> {
            JsonObject user = c.userRef(c.group(1));
            double[] values = series(user, type(c.group(2)));
            return journal(c, values.length, day -> {
                if (Double.isNaN(values[day])) {
                    return null;
                }
                JsonObject score = new JsonObject();
                score.addProperty("score", values[day]);
                score.addProperty("missing", 0);
                return score;
            });
        });
        s.route("GET", "/restapi/users/([^/]+)/healthscore/completion", c -> Reply.json(completion(c.userRef(c.group(1)))));
        s.route("GET", "/restapi/users/([^/]+)/journals/(weight|steps|stress)/?", c -> {
            String kind = c.group(2);
            JsonArray days = days(c.userRef(c.group(1)), kind);
            return journal(c, days.size(), day -> {
                JsonElement value = days.get(day);
                if (value.isJsonNull()) {
                    return null;
                }
                JsonObject entry = new JsonObject();
                if ("stress".equals(kind)) {
                    entry.add("longTerm", value.getAsJsonArray().get(0));
                    entry.add("shortTerm", value.getAsJsonArray().get(1));
                } else {
                    entry.add(kind, value);
                }
                return entry;
            });
        });
        s.route("GET", "/restapi/users/([^/]+)/stats/weekly", c -> Reply.json(weekly(s.state, c.userRef(c.group(1)))));
    }

    /** The user's completion flags and their percentage, which account info also sends as activityLevel. */
    static JsonObject completion(JsonObject user) {
        JsonObject flags = user.getAsJsonObject("completion");
        JsonObject completion = new JsonObject();
        int done = 0;
        for (String key : COMPLETION) {
            boolean set = flags != null && flags.has(key) && flags.get(key).getAsBoolean();
            completion.addProperty(key, set);
            done += set ? 1 : 0;
        }
        completion.addProperty("completion", 100 * done / COMPLETION.length);
        return completion;
    }

    private interface Day {
        JsonObject entry(int daysAgo);
    }

    /** Daily entries newest first, stamped with "time", filtered by the before, since and limit parameters. */
    private static Reply journal(Call c, int count, Day day) {
        long before = c.query.containsKey("before") ? Long.parseLong(c.query.get("before")) : Long.MAX_VALUE;
        long since = c.query.containsKey("since") ? Long.parseLong(c.query.get("since")) : 0;
        int limit = c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : Integer.MAX_VALUE;
        JsonArray entries = new JsonArray();
        for (int i = 0; i < count && entries.size() < limit; i++) {
            long time = State.now() - i * 86400L;
            JsonObject entry = day.entry(i);
            if (entry != null && time < before && time >= since) {
                entry.addProperty("time", time);
                entries.add(entry);
            }
        }
        return Reply.json(entries);
    }

    static JsonArray days(JsonObject user, String kind) {
        String key = "weight".equals(kind) ? "weights" : kind;
        return user.has(key) ? user.getAsJsonArray(key) : new JsonArray();
    }

    /** The score part named in a path ("EMOTIONS", "dailySteps"), case ignored. */
    private static String type(String name) {
        for (String[] node : TREE) {
            for (int i = 0; i < node.length; i++) {
                if (i != 1 && node[i].equalsIgnoreCase(name)) {
                    return node[i];
                }
            }
        }
        return name;
    }

    /** Daily values of one score part (NaN where there is none); the overall score sums its parts. */
    static double[] series(JsonObject user, String type) {
        if ("healthscore".equals(type)) {
            double[][] parts = {series(user, "emotions"), series(user, "body"), series(user, "activities")};
            double[] sum = new double[Math.min(parts[0].length, Math.min(parts[1].length, parts[2].length))];
            for (int i = 0; i < sum.length; i++) {
                sum[i] = parts[0][i] + parts[1][i] + parts[2][i];
            }
            return sum;
        }
        JsonObject scores = user.getAsJsonObject("scores");
        JsonArray values = scores != null && scores.has(type) ? scores.getAsJsonArray(type) : new JsonArray();
        double[] series = new double[values.size()];
        for (int i = 0; i < series.length; i++) {
            series[i] = values.get(i).isJsonNull() ? Double.NaN : values.get(i).getAsDouble();
        }
        return series;
    }

    /** The user's current overall score, or -1 without one. */
    static double latest(JsonObject user) {
        double[] series = series(user, "healthscore");
        return series.length > 0 ? series[0] : -1;
    }

    /** One node of the health score tree as STHealthScoreParser reads it. */
    private static JsonObject part(JsonObject user, String type) {
        String[] node = null;
        String parentMax = "1000";
        for (String[] n : TREE) {
            if (n[0].equals(type)) {
                node = n;
            }
            for (int i = 2; i < n.length; i++) {
                parentMax = n[i].equals(type) ? n[1] : parentMax;
            }
        }
        double max = node == null ? 100 : Double.parseDouble(node[1]);
        double[] series = series(user, type);
        boolean known = series.length > 0 && !Double.isNaN(series[0]);
        double value = known ? series[0] : 0;
        JsonObject part = new JsonObject();
        part.addProperty("type", type);
        part.addProperty("displayValue", value);
        part.addProperty("maxDisplayValue", max);
        part.addProperty("value", value / max);
        part.addProperty("weight", max / Double.parseDouble(parentMax));
        part.addProperty("trend", known && series.length > 7 ? (int) Math.signum(value - series[7]) : 0);
        part.addProperty("enabled", known);
        part.addProperty("activated", known);
        part.addProperty("missing", known ? 0 : 1);
        JsonArray components = new JsonArray();
        for (int i = 2; node != null && i < node.length; i++) {
            components.add(part(user, node[i]));
        }
        part.add("components", components);
        return part;
    }

    /** This week (the last 7 days) against the week before. */
    private static JsonObject weekly(State state, JsonObject user) {
        long now = State.now();
        double[] energy = new double[2];
        double[] duration = new double[2];
        Map<String, Double> favourites = new HashMap<String, Double>();
        for (JsonObject w : WorkoutApi.workouts(state, State.ref(user))) {
            int week = (int) ((now - w.get("time").getAsLong()) / WEEK);
            if (week < 2) {
                JsonObject stats = WorkoutApi.stats(state, w);
                energy[week] += stats.get("energy").getAsDouble();
                duration[week] += stats.get("duration").getAsDouble();
                if (week == 0) {
                    favourites.merge(str(w, "activity"), stats.get("duration").getAsDouble(), Double::sum);
                }
            }
        }
        double[] steps = new double[2];
        JsonArray stepDays = days(user, "steps");
        for (int day = 0; day < Math.min(14, stepDays.size()); day++) {
            steps[day / 7] += stepDays.get(day).isJsonNull() ? 0 : stepDays.get(day).getAsDouble() / 7;
        }
        double[] weightChange = new double[2];
        JsonArray weights = days(user, "weights");
        for (int week = 0; week < 2; week++) {
            double newest = Double.NaN;
            double oldest = Double.NaN;
            for (int day = week * 7; day < Math.min(week * 7 + 7, weights.size()); day++) {
                if (!weights.get(day).isJsonNull()) {
                    newest = Double.isNaN(newest) ? weights.get(day).getAsDouble() : newest;
                    oldest = weights.get(day).getAsDouble();
                }
            }
            weightChange[week] = Double.isNaN(newest) ? 0 : Math.round((newest - oldest) * 100) / 100.0;
        }
        JsonObject stats = new JsonObject();
        stats.add("workoutEnergy", twoWeeks(energy));
        stats.add("workoutDuration", twoWeeks(duration));
        stats.add("weightChange", twoWeeks(weightChange));
        stats.add("dailySteps", twoWeeks(steps));
        List<Map.Entry<String, Double>> sorted = new ArrayList<Map.Entry<String, Double>>(favourites.entrySet());
        sorted.sort(Map.Entry.comparingByValue((a, b) -> Double.compare(b, a)));
        JsonArray activities = new JsonArray();
        for (Map.Entry<String, Double> entry : sorted) {
            JsonObject favourite = new JsonObject();
            favourite.add("activity", WorkoutApi.activity(entry.getKey()));
            favourite.addProperty("duration", entry.getValue());
            activities.add(favourite);
        }
        stats.add("favoriteActivities", activities);
        JsonArray goals = new JsonArray();
        for (JsonObject goal : state.where("goals", "owner", State.ref(user))) {
            if ("REACHED".equals(str(goal, "state")) && num(goal, "reachedAt", 0) >= now - WEEK) {
                goals.add(goal.get("goalId"));
            }
        }
        stats.add("goalsReachedThisWeek", goals);
        JsonArray friends = new JsonArray();
        for (JsonElement e : state.list("friendships")) {
            JsonArray pair = e.getAsJsonArray();
            int self = pair.get(0).getAsString().equals(State.ref(user)) ? 0 : pair.get(1).getAsString().equals(State.ref(user)) ? 1 : -1;
            if (self >= 0 && pair.size() > 2 && pair.get(2).getAsLong() >= now - WEEK) {
                JsonObject friend = state.userByRef(pair.get(1 - self).getAsString());
                JsonObject entry = new JsonObject();
                entry.add("user", State.brief(friend));
                entry.addProperty("score", Math.max(0, latest(friend)));
                friends.add(entry);
            }
        }
        stats.add("newFriendsThisWeek", friends);
        return stats;
    }

    private static JsonObject twoWeeks(double[] values) {
        JsonObject stat = new JsonObject();
        stat.addProperty("thisWeek", values[0]);
        stat.addProperty("lastWeek", values[1]);
        return stat;
    }
}
