/*
 * Server stand-in: the news feed (sync query News), comments on news (posted NewsResponse, which
 * also tells the item's owner through a NewsCommented message) and the friends' live map. Every
 * workout is a WorkoutNews item; other news are kept in "news".
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stub.server.StubServer.Reply;

import static stub.server.AccountApi.str;
import static stub.server.State.num;

public final class NewsApi {

    private static final String AVATARS = "https://www.health-service.example//restapi/users/%1$s/picture";

    private NewsApi() {
    }

    static void register(final StubServer s) {
        AccountApi.QUERIES.put("News", (user, q) -> news(s.state, user, q));
        AccountApi.HOOKS.put("NewsResponse", (user, e) -> {
            e.addProperty("owner", State.ref(user));
            s.state.list("posted").add(e);
            JsonObject item = item(s.state, str(e, "id"));
            if (item != null && "Post".equals(str(e, "action"))) {
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", s.newId());
                comment.addProperty("authorRef", State.ref(user));
                comment.add("text", e.get("text"));
                comment.addProperty("time", State.now());
                if (!item.has("comments")) {
                    item.add("comments", new JsonArray());
                }
                item.getAsJsonArray("comments").add(comment);
                if (!str(item, "owner").equals(State.ref(user))) {
                    JsonObject message = InboxApi.deliver(s, str(item, "owner"), "NewsCommented", user,
                            State.fullName(user) + " commented on your news");
                    message.add("newsItemId", e.get("id"));
                }
            }
        });
        s.route("GET", "/restapi/users/([^/]+)/friends/livemap", c -> {
            JsonArray positions = new JsonArray();
            for (String ref : s.state.friendRefs(State.ref(c.userRef(c.group(1))))) {
                for (JsonObject w : WorkoutApi.workouts(s.state, ref)) {
                    JsonArray track = w.getAsJsonArray("track");
                    if (WorkoutApi.live(w) && track != null && track.size() > 0) {
                        JsonObject stats = WorkoutApi.stats(s.state, w);
                        JsonObject position = new JsonObject();
                        position.add("distance", stats.get("distance"));
                        position.add("duration", stats.get("duration"));
                        position.add("position", WorkoutApi.position(track.get(track.size() - 1).getAsJsonObject()));
                        position.add("user", State.brief(s.state.userByRef(ref)));
                        position.add("workoutStart", w.get("time"));
                        position.add("activity", WorkoutApi.activity(str(w, "activity")));
                        positions.add(position);
                    }
                }
            }
            return Reply.json(positions);
        });
    }

    /** A news item or workout by its news id. */
    private static JsonObject item(State state, String id) {
        JsonObject item = state.first("news", "id", id);
        return item != null ? item : state.first("workouts", "newsId", id);
    }

    /** The caller's (MINE) or also the friends' (ALL) news, newest first, paged by lastId and maxItems or picked by idList. */
    private static List<JsonObject> news(State state, JsonObject user, JsonObject q) {
        String me = State.ref(user);
        List<String> friends = state.friendRefs(me);
        boolean metric = !q.has("unitSystem") || "METRIC".equals(str(q.getAsJsonObject("unitSystem"), "general"));
        List<String> ids = State.strings(q.getAsJsonArray("idList"));
        String type = q.has("filterNewsType") ? str(q, "filterNewsType") : "ALL";
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : state.list("workouts")) {
            all.add(workoutNews(state, e.getAsJsonObject(), me, metric));
        }
        for (JsonElement e : state.list("news")) {
            all.add(newsItem(state, e.getAsJsonObject(), me));
        }
        all.sort(Comparator.comparingLong((JsonObject n) -> -n.get("time").getAsLong()));
        List<JsonObject> news = new ArrayList<JsonObject>();
        boolean started = !q.has("lastId") || str(q, "lastId").isEmpty();
        int max = q.has("maxItems") ? q.get("maxItems").getAsInt() : 20;
        for (JsonObject n : all) {
            String owner = str(n, "ownerUserRef");
            boolean visible = owner.equals(me) || !"MINE".equals(str(q, "filter")) && friends.contains(owner);
            if (!ids.isEmpty()) {
                if (ids.contains(str(n, "id")) && visible) {
                    news.add(n);
                }
            } else if (started && visible && ("ALL".equals(type) || type.equals(str(n, "type"))) && news.size() < max) {
                news.add(n);
            }
            started |= str(n, "id").equals(str(q, "lastId"));
        }
        return news;
    }

    private static JsonObject base(JsonObject owner, String id, String type, long time) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("type", type);
        n.addProperty("version", 2);
        n.addProperty("time", time);
        n.addProperty("title", State.fullName(owner));
        n.addProperty("ownerUserRef", State.ref(owner));
        n.addProperty("ownerProfileImageUri", String.format(AVATARS, State.ref(owner)));
        n.addProperty("hasAdditionalComments", false);
        return n;
    }

    private static JsonArray comments(State state, JsonObject item, String me) {
        JsonArray comments = new JsonArray();
        for (JsonElement e : item.has("comments") ? item.getAsJsonArray("comments") : new JsonArray()) {
            JsonObject stored = e.getAsJsonObject();
            JsonObject author = state.userByRef(str(stored, "authorRef"));
            JsonObject comment = new JsonObject();
            comment.add("commentId", stored.get("commentId"));
            comment.addProperty("profileImageUri", me.equals(State.ref(author)) ? "self" : String.format(AVATARS, State.ref(author)));
            comment.addProperty("authorName", State.fullName(author));
            comment.add("text", stored.get("text"));
            comment.add("time", stored.get("time"));
            comments.add(comment);
        }
        return comments;
    }

    private static JsonObject newsItem(State state, JsonObject item, String me) {
        JsonObject n = base(state.userByRef(str(item, "owner")), str(item, "id"), str(item, "type"), item.get("time").getAsLong());
        n.add("subTitle1", item.get("subTitle1"));
        n.addProperty("subTitle2", str(item, "subTitle2"));
        n.addProperty("newsImageUri", WorkoutApi.ICONS + "static/news/" + str(item, "type") + ".png");
        n.addProperty("activity", str(item, "activity"));
        n.add("comments", comments(state, item, me));
        return n;
    }

    /** A workout as WorkoutNews with track preview, details and pictures; units as the query asks. */
    private static JsonObject workoutNews(State state, JsonObject w, String me, boolean metric) {
        JsonObject stats = WorkoutApi.stats(state, w);
        String activity = str(w, "activity");
        JsonObject n = base(state.userByRef(str(w, "owner")), str(w, "newsId"), "WorkoutNews", w.get("time").getAsLong());
        double distance = stats.get("distance").getAsDouble() / (metric ? 1000 : 1609.344);
        long minutes = (long) stats.get("duration").getAsDouble() / 60;
        String duration = String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
        String unit = metric ? "km" : "mi";
        n.addProperty("subTitle1", WorkoutApi.activityText(state, activity));
        n.addProperty("subTitle2", (distance > 0 ? String.format(Locale.ROOT, "%.2f %s in ", distance, unit) : "") + duration + " h");
        n.addProperty("newsImageUri", WorkoutApi.ICONS + "static/activities/" + activity + ".png");
        n.addProperty("activity", activity);
        n.add("comments", comments(state, w, me));
        n.addProperty("isLive", WorkoutApi.live(w));
        JsonArray track = w.getAsJsonArray("track");
        if (track != null && track.size() > 0) {
            n.add("trackPreview", WorkoutApi.preview(track));
        }
        JsonArray details = new JsonArray();
        details.add(detail("Duration", duration, "h"));
        if (distance > 0) {
            details.add(detail("Distance", String.format(Locale.ROOT, "%.2f", distance), unit));
            details.add(detail("Ascent", String.valueOf(Math.round(stats.get("ascent").getAsDouble())), "m"));
        }
        details.add(detail("Energy", String.valueOf(Math.round(stats.get("energy").getAsDouble() / 4184)), "kcal"));
        if (num(stats, "hr", 0) > 0) {
            details.add(detail("Heart rate", String.valueOf(Math.round(stats.get("hr").getAsDouble())), "bpm"));
        }
        n.add("workoutDetails", details);
        JsonArray pictures = new JsonArray();
        for (JsonElement id : w.has("pictures") ? w.getAsJsonArray("pictures") : new JsonArray()) {
            pictures.add(WorkoutApi.PICTURES + "workouts/pictures/" + id.getAsString());
        }
        n.add("pictureUris", pictures);
        return n;
    }

    private static JsonObject detail(String name, String value, String unit) {
        JsonObject detail = new JsonObject();
        detail.addProperty("name", name);
        detail.addProperty("value", value);
        detail.addProperty("unit", unit);
        return detail;
    }
}
