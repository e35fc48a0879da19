/*
 * Server stand-in: the inbox. Messages are the synced entities held per user in "entities" (with
 * "owner"); the sync query Notifications lists the ids of those still open, Notification returns
 * messages by id. The answers the app posts are kept in "posted" and take effect: the answered or
 * discarded message leaves the open list, an accepted friend request makes the friendship, a
 * challenge invitation answer joins or declines, stress answers set today's stress level.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.server.AccountApi.str;
import static stub.server.State.num;

public final class InboxApi {

    private InboxApi() {
    }

    static void register(final StubServer s) {
        AccountApi.QUERIES.put("Notifications", (user, q) -> {
            JsonObject list = AccountApi.entity(user, "Notifications");
            JsonArray ids = new JsonArray();
            for (JsonObject message : open(s.state, State.ref(user))) {
                ids.add(message.get("id"));
            }
            list.add("ids", ids);
            return AccountApi.one(list);
        });
        AccountApi.QUERIES.put("Notification", (user, q) -> {
            List<String> ids = State.strings(q.getAsJsonArray("retrievalIds"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject message : ids.isEmpty() ? open(s.state, State.ref(user)) : s.state.entities(State.ref(user), null)) {
                if (ids.isEmpty() || ids.contains(str(message, "id"))) {
                    found.add(view(message));
                }
            }
            return found;
        });
        AccountApi.HOOKS.put("FriendRequestResponse", (user, e) -> {
            JsonObject message = answered(s, user, e, "id");
            JsonObject request = s.state.first("friendRequests", "id", str(e, "payloadId"));
            if (request != null && message != null && "PENDING".equals(str(request, "state"))) {
                boolean accept = "accept".equalsIgnoreCase(str(e, "action"));
                request.addProperty("state", accept ? "ACCEPTED" : "REJECTED");
                if (accept) {
                    JsonArray pair = new JsonArray();
                    pair.add(str(request, "from"));
                    pair.add(State.ref(user));
                    pair.add(State.now());
                    s.state.list("friendships").add(pair);
                    JsonObject news = new JsonObject();
                    news.addProperty("id", s.newId());
                    news.addProperty("type", "FriendNews");
                    news.addProperty("owner", State.ref(user));
                    news.addProperty("time", State.now());
                    news.addProperty("subTitle1", "is now friends with " + State.fullName(s.state.userByRef(str(request, "from"))));
                    news.add("comments", new JsonArray());
                    s.state.list("news").add(news);
                }
            }
        });
        AccountApi.HOOKS.put("ChallengeInvitationResponse", (user, e) -> {
            JsonObject message = answered(s, user, e, "id");
            JsonObject challenge = message == null ? null : s.state.first("challenges", "id", challengeId(message));
            if (challenge != null) {
                JsonObject participant = ChallengeApi.participant(challenge, State.ref(user), true);
                participant.addProperty("status", "ACCEPT".equalsIgnoreCase(str(e, "action")) ? "ACCEPTED" : "REJECTED");
                if (e.has("teamIndex")) {
                    participant.add("teamIndex", e.get("teamIndex"));
                }
            }
        });
        AccountApi.HOOKS.put("NutritionAnswerSet", (user, e) -> answered(s, user, e, "payloadId"));
        AccountApi.HOOKS.put("StressAnswerSet", (user, e) -> {
            JsonObject message = answered(s, user, e, "payloadId");
            double sum = 0;
            double max = 0;
            for (JsonElement a : e.has("answers") ? e.getAsJsonArray("answers") : new JsonArray()) {
                JsonArray values = a.getAsJsonObject().getAsJsonArray("answerValues");
                JsonObject question = question(message, str(a.getAsJsonObject(), "questionId"));
                JsonArray sliders = question != null && question.has("sliders") ? question.getAsJsonArray("sliders") : new JsonArray();
                for (int i = 0; values != null && i < values.size(); i++) {
                    sum += values.get(i).getAsDouble();
                    max += i < sliders.size() ? num(sliders.get(i).getAsJsonObject(), "maxValue", 1000) : 1000;
                }
            }
            if (max > 0) {
                JsonArray stress = user.has("stress") ? user.getAsJsonArray("stress") : new JsonArray();
                JsonArray today = new JsonArray();
                today.add(stress.size() > 0 && !stress.get(0).isJsonNull() ? stress.get(0).getAsJsonArray().get(0).getAsDouble() : 100 * sum / max);
                today.add(Math.round(100 * sum / max));
                if (stress.size() > 0) {
                    stress.set(0, today);
                } else {
                    stress.add(today);
                }
                user.add("stress", stress);
            }
        });
        AccountApi.HOOKS.put("VoiceRecordingResponse", (user, e) -> answered(s, user, e, "id"));
        AccountApi.HOOKS.put("HeartRateVariabilityResponse", (user, e) -> answered(s, user, e, "id"));
        AccountApi.EntityHook discard = (user, e) -> {
            keep(s, user, e);
            JsonObject message = find(s.state, user, "id", str(e, "id"));
            if (message != null && "Discard".equals(str(e, "action"))) {
                message.addProperty("discarded", true);
            }
        };
        AccountApi.HOOKS.put("AlertResponse", discard);
        AccountApi.HOOKS.put("NotificationResponse", discard);
        AccountApi.HOOKS.put("PhoneMeasurement", (user, e) -> keep(s, user, e));
    }

    /** The user's messages that are neither answered nor discarded, newest first. */
    static List<JsonObject> open(State state, String owner) {
        List<JsonObject> open = new ArrayList<JsonObject>();
        for (JsonObject message : state.entities(owner, null)) {
            if (!message.has("answered") && !message.has("discarded")) {
                open.add(message);
            }
        }
        open.sort(Comparator.comparingLong((JsonObject m) -> -(long) num(m, "date", 0)));
        return open;
    }

    /** A message as the app gets it: without the inbox owner; a goal message's own "owner" is kept as "goalOwner". */
    private static JsonObject view(JsonObject message) {
        JsonObject view = message.deepCopy();
        view.remove("owner");
        if (view.has("goalOwner")) {
            view.add("owner", view.remove("goalOwner"));
        }
        return view;
    }

    /** A new inbox message of the given type from the sender, put in the owner's inbox. */
    static JsonObject deliver(StubServer s, String owner, String type, JsonObject sender, String summary) {
        JsonObject message = new JsonObject();
        message.addProperty("id", s.newId());
        message.addProperty("type", type);
        message.addProperty("version", 1);
        message.addProperty("owner", owner);
        message.addProperty("date", State.now());
        message.addProperty("payloadId", "");
        message.addProperty("senderFullName", State.fullName(sender));
        message.addProperty("senderRef", State.ref(sender));
        message.addProperty("priority", 0);
        message.addProperty("read", false);
        JsonObject text = new JsonObject();
        text.addProperty("enGB", summary);
        message.add("summary", text);
        message.addProperty("discardable", !"FriendRequest".equals(type));
        s.state.list("entities").add(message);
        return message;
    }

    private static void keep(StubServer s, JsonObject user, JsonObject entity) {
        entity.addProperty("owner", State.ref(user));
        s.state.list("posted").add(entity);
    }

    private static JsonObject find(State state, JsonObject user, String key, String value) {
        for (JsonObject message : state.entities(State.ref(user), null)) {
            if (value.equals(str(message, key))) {
                return message;
            }
        }
        return null;
    }

    /** Keeps a posted answer and marks the message it answers (by its id or payload id) answered. */
    private static JsonObject answered(StubServer s, JsonObject user, JsonObject answer, String key) {
        keep(s, user, answer);
        JsonObject message = find(s.state, user, key, str(answer, "id"));
        if (message != null) {
            message.addProperty("answered", State.now());
            message.addProperty("read", true);
        }
        return message;
    }

    static String challengeId(JsonObject message) {
        JsonObject challenge = message.getAsJsonObject("challenge");
        return challenge != null && challenge.has("id") ? str(challenge, "id") : str(message, "challengeId");
    }

    private static JsonObject question(JsonObject message, String id) {
        for (JsonElement q : message != null && message.has("questions") ? message.getAsJsonArray("questions") : new JsonArray()) {
            if (id.equals(str(q.getAsJsonObject(), "identifier"))) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }
}
