/*
 * Server stand-in: friends with their scores, friend requests (by user reference or e-mail; the
 * request reaches the other user's inbox as a FriendRequest), unfriending, the user directory,
 * goals and achievements (categories, per-category summaries, status and earned rewards).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import stub.server.StubServer.Reply;

import static stub.server.AccountApi.str;
import static stub.server.State.num;

public final class SocialApi {

    private SocialApi() {
    }

    static void register(final StubServer s) {
        s.route("GET", "/restapi/users/([^/]+)/friends/healthscore", c -> {
            JsonObject user = c.userRef(c.group(1));
            JsonArray friends = new JsonArray();
            friends.add(scored(user));
            for (String ref : s.state.friendRefs(State.ref(user))) {
                friends.add(scored(s.state.userByRef(ref)));
            }
            return Reply.json(friends);
        });
        s.route("POST", "/restapi/users/([^/]+)/friends/requests/?", c -> {
            JsonObject caller = c.user();
            if ("-".equals(c.group(1))) {
                return invite(s, caller, str(c.body(), "email")) ? Reply.json(new JsonObject()) : Reply.status(400);
            }
            return request(s, caller, c.userRef(c.group(1))) ? Reply.json(new JsonObject()) : Reply.status(400);
        });
        s.route("DELETE", "/restapi/users/([^/]+)/friends/([^/]+)", c -> {
            String self = State.ref(c.userRef(c.group(1)));
            String other = State.ref(c.userRef(c.group(2)));
            if (!self.equals(State.ref(c.user()))) {
                return Reply.status(403);
            }
            JsonArray friendships = s.state.list("friendships");
            for (int i = friendships.size() - 1; i >= 0; i--) {
                JsonArray pair = friendships.get(i).getAsJsonArray();
                if (pair.get(0).getAsString().equals(self) && pair.get(1).getAsString().equals(other)
                        || pair.get(1).getAsString().equals(self) && pair.get(0).getAsString().equals(other)) {
                    friendships.remove(i);
                }
            }
            return Reply.json(new JsonObject());
        });
        s.route("GET", "/restapi/users/?", c -> {
            JsonObject caller = c.user();
            String query = c.query.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim();
            if (query.isEmpty()) {
                return Reply.status(400);
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : s.state.list("users")) {
                JsonObject user = e.getAsJsonObject();
                String text = (State.fullName(user) + " " + str(user, "email")).toLowerCase(Locale.ROOT);
                if (user != caller && text.contains(query)) {
                    found.add(State.brief(user));
                }
            }
            return Reply.json(found);
        });
        s.route("POST", "/track/friendrequest", c -> {
            JsonObject caller = c.user();
            int invited = 0;
            for (JsonElement contact : c.body().getAsJsonArray("contacts")) {
                invited += invite(s, caller, str(contact.getAsJsonObject(), "email_address")) ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("invited", invited);
            return Reply.json(answer);
        });
        s.route("GET", "/restapi/users/([^/]+)/goals/?", c -> {
            String states = c.query.getOrDefault("states", "");
            JsonArray goals = new JsonArray();
            for (JsonObject goal : s.state.where("goals", "owner", State.ref(c.userRef(c.group(1))))) {
                if (states.isEmpty() || List.of(states.split(",")).contains(str(goal, "state"))) {
                    JsonObject out = new JsonObject();
                    for (String key : new String[] {"goalId", "title", "description", "icon"}) {
                        out.add(key, goal.get(key));
                    }
                    JsonObject overview = new JsonObject();
                    overview.add("state", goal.get("state"));
                    out.add("overview", overview);
                    goals.add(out);
                }
            }
            return Reply.json(goals);
        });
        s.route("GET", "/restapi/achievements/categories/?", c -> {
            c.user();
            return Reply.json(s.state.list("achievementCategories"));
        });
        s.route("GET", "/restapi/users/([^/]+)/achievements/status/?", c -> {
            JsonObject user = c.userRef(c.group(1));
            JsonArray statuses = new JsonArray();
            for (JsonElement e : s.state.list("achievements")) {
                statuses.add(status(s.state, e.getAsJsonObject(), user));
            }
            return Reply.json(statuses);
        });
        s.route("GET", "/restapi/users/([^/]+)/achievements/rewards/?", c -> {
            JsonObject user = c.userRef(c.group(1));
            String reward = c.query.getOrDefault("reward", "PIN");
            JsonArray rewards = new JsonArray();
            for (JsonElement e : s.state.list("achievements")) {
                JsonObject status = status(s.state, e.getAsJsonObject(), user);
                if (reward.equals(str(status, "rewardType")) && status.get("earnedAt").getAsLong() > 0) {
                    rewards.add(status);
                }
            }
            return Reply.json(rewards);
        });
        s.route("GET", "/restapi/users/([^/]+)/achievements/summaries/?", c -> {
            JsonObject user = c.userRef(c.group(1));
            JsonArray summaries = new JsonArray();
            summaries.add(summary(s.state, user, "total", ""));
            for (JsonElement e : s.state.list("achievementCategories")) {
                JsonObject category = e.getAsJsonObject();
                summaries.add(summary(s.state, user, str(category, "name"), ""));
                for (JsonElement sub : category.has("subCategories") ? category.getAsJsonArray("subCategories") : new JsonArray()) {
                    summaries.add(summary(s.state, user, str(sub.getAsJsonObject(), "name"), str(category, "name")));
                }
            }
            return Reply.json(summaries);
        });
    }

    private static JsonObject scored(JsonObject user) {
        JsonObject entry = new JsonObject();
        entry.add("user", State.brief(user));
        if (HealthApi.latest(user) >= 0) {
            entry.addProperty("score", HealthApi.latest(user));
        }
        return entry;
    }

    /** How the given user stands to the caller, as the profile's friendshipState. */
    static String friendship(State state, JsonObject user, JsonObject caller) {
        if (user == caller) {
            return "IS_MYSELF";
        }
        if (state.friendRefs(State.ref(caller)).contains(State.ref(user))) {
            return "IS_MY_FRIEND";
        }
        if (pending(state, State.ref(caller), State.ref(user)) != null) {
            return "HAS_NOT_YET_ANSWERED_MY_REQUEST";
        }
        return pending(state, State.ref(user), State.ref(caller)) != null ? "REQUESTS_MY_FRIENDSHIP" : "IS_NOT_MY_FRIEND";
    }

    /** The profile with the caller's friendship state added. */
    static JsonObject withFriendship(State state, JsonObject profile, JsonObject caller) {
        profile.addProperty("friendshipState", friendship(state, state.userByRef(str(profile, "userRef")), caller));
        return profile;
    }

    static JsonObject pending(State state, String from, String to) {
        for (JsonObject request : state.where("friendRequests", "from", from)) {
            if (to.equals(str(request, "to")) && "PENDING".equals(str(request, "state"))) {
                return request;
            }
        }
        return null;
    }

    /** An invitation by e-mail: a friend request to a member, else kept for the address. */
    private static boolean invite(StubServer s, JsonObject caller, String email) {
        JsonObject member = s.state.userByEmail(email);
        if (member != null) {
            return request(s, caller, member);
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", s.newId());
        invitation.addProperty("from", State.ref(caller));
        invitation.addProperty("email", email);
        invitation.addProperty("state", "PENDING");
        invitation.addProperty("time", State.now());
        s.state.list("friendRequests").add(invitation);
        return !email.isEmpty();
    }

    /** A friend request from one user to another, delivered to the other's inbox. */
    static boolean request(StubServer s, JsonObject from, JsonObject to) {
        String fromRef = State.ref(from);
        String toRef = State.ref(to);
        if (from == to) {
            return false;
        }
        if (s.state.friendRefs(fromRef).contains(toRef) || pending(s.state, fromRef, toRef) != null) {
            return true;
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", s.newId());
        request.addProperty("from", fromRef);
        request.addProperty("to", toRef);
        request.addProperty("state", "PENDING");
        request.addProperty("time", State.now());
        s.state.list("friendRequests").add(request);
        JsonObject message = InboxApi.deliver(s, toRef, "FriendRequest", from, State.fullName(from) + " wants to be your friend");
        message.add("payloadId", request.get("id"));
        message.addProperty("location", str(from, "city") + ", " + str(from, "country"));
        List<String> mutual = s.state.friendRefs(fromRef);
        mutual.retainAll(s.state.friendRefs(toRef));
        message.addProperty("mutualFriendsCount", mutual.size());
        if (HealthApi.latest(from) >= 0) {
            message.addProperty("score", HealthApi.latest(from));
        }
        return true;
    }

    /** An achievement with the user's progress; workout achievements count the user's workouts. */
    private static JsonObject status(State state, JsonObject achievement, JsonObject user) {
        JsonObject status = achievement.deepCopy();
        status.remove("users");
        status.remove("measure");
        status.remove("domain");
        JsonObject progress = status.getAsJsonObject("progress");
        double target = num(progress, "targetValue", 1);
        double current = 0;
        long earnedAt = 0;
        if (achievement.has("measure")) {
            String measure = str(achievement, "measure");
            for (JsonObject w : WorkoutApi.workouts(state, State.ref(user))) {
                double upTo = WorkoutApi.total(state, State.ref(user), str(achievement, "domain"), measure, 0, w.get("time").getAsLong());
                earnedAt = upTo >= target ? w.get("time").getAsLong() : earnedAt;
            }
            current = WorkoutApi.total(state, State.ref(user), str(achievement, "domain"), measure, 0, Long.MAX_VALUE);
        } else if (achievement.has("users") && achievement.getAsJsonObject("users").has(State.ref(user))) {
            JsonObject mine = achievement.getAsJsonObject("users").getAsJsonObject(State.ref(user));
            current = num(mine, "currentValue", 0);
            earnedAt = current >= target ? (long) num(mine, "earnedAt", State.now()) : 0;
        }
        progress.addProperty("currentValue", current);
        progress.addProperty("reachedAt", earnedAt);
        status.addProperty("earnedAt", earnedAt);
        return status;
    }

    private static JsonObject summary(State state, JsonObject user, String category, String parent) {
        int total = 0;
        int points = 0;
        int earned = 0;
        int earnedPoints = 0;
        for (JsonElement e : state.list("achievements")) {
            JsonObject status = status(state, e.getAsJsonObject(), user);
            if (category.equals(str(status, "category")) || "total".equals(category)) {
                total++;
                points += status.get("points").getAsInt();
                earned += status.get("earnedAt").getAsLong() > 0 ? 1 : 0;
                earnedPoints += status.get("earnedAt").getAsLong() > 0 ? status.get("points").getAsInt() : 0;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("categoryName", category);
        summary.addProperty("categoryParent", parent);
        summary.addProperty("totalAchievementCount", total);
        summary.addProperty("totalAchievementPoints", points);
        summary.addProperty("earnedAchievementCount", earned);
        summary.addProperty("earnedAchievementPoints", earnedPoints);
        return summary;
    }
}
