/*
 * Server stand-in: challenges (lists by filter and scope, one challenge, its picture), joining and
 * leaving (with a team) and the ranking, worked out from the participants' workouts (or steps)
 * between the challenge's start and end. A challenge's state follows from its start and end.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.server.StubServer.Reply;

import static stub.server.AccountApi.str;

public final class ChallengeApi {

    private ChallengeApi() {
    }

    static void register(final StubServer s) {
        s.route("GET", "/restapi/users/([^/]+)/challenges/?", c -> {
            JsonObject caller = c.userRef(c.group(1));
            String filter = c.query.getOrDefault("filter", "ALL");
            List<String> scopes = List.of(c.query.getOrDefault("scopes", "").split(","));
            JsonArray challenges = new JsonArray();
            for (JsonElement e : s.state.list("challenges")) {
                JsonObject challenge = e.getAsJsonObject();
                String status = status(challenge, State.ref(caller));
                boolean running = List.of("OPEN", "IN_PROGRESS").contains(state(challenge));
                boolean wanted = "PARTICIPATING".equals(filter) ? "ACCEPTED".equals(status)
                        : !"OPEN".equals(filter) || running && !"ACCEPTED".equals(status)
                                && (scopes.get(0).isEmpty() || scopes.contains(str(challenge, "scope")));
                if (wanted && visible(s.state, challenge, caller)) {
                    challenges.add(json(s.state, challenge, caller));
                }
            }
            return Reply.json(challenges);
        });
        s.route("GET", "/restapi/users/([^/]+)/challenges/([^/]+)/ranking", c -> Reply.json(ranking(s.state, find(s, c.group(1), c.group(2)), c.user())));
        s.route("GET", "/restapi/users/([^/]+)/challenges/([^/]+)/picture", c -> Reply.bytes(AccountApi.picture("challenge" + c.group(2)), "image/png"));
        s.route("PUT", "/restapi/users/([^/]+)/challenges/([^/]+)/participants/([^/]+)", c -> {
            JsonObject challenge = find(s, c.group(1), c.group(2));
            if (c.userRef(c.group(3)) != c.user()) {
                return Reply.status(403);
            }
            if (!List.of("OPEN", "IN_PROGRESS").contains(state(challenge))) {
                return Reply.status(400);
            }
            JsonObject participant = participant(challenge, State.ref(c.user()), true);
            participant.addProperty("status", "ACCEPTED");
            if (c.query.containsKey("teamIndex")) {
                participant.addProperty("teamIndex", Integer.parseInt(c.query.get("teamIndex")));
            }
            return Reply.json(new JsonObject());
        });
        s.route("DELETE", "/restapi/users/([^/]+)/challenges/([^/]+)/participants/([^/]+)", c -> {
            JsonObject challenge = find(s, c.group(1), c.group(2));
            if (c.userRef(c.group(3)) != c.user()) {
                return Reply.status(403);
            }
            challenge.getAsJsonArray("participants").remove(participant(challenge, State.ref(c.user()), false));
            return Reply.json(new JsonObject());
        });
        s.route("GET", "/restapi/users/([^/]+)/challenges/([^/]+)/?", c -> Reply.json(json(s.state, find(s, c.group(1), c.group(2)), c.user())));
    }

    private static JsonObject find(StubServer s, String owner, String id) {
        JsonObject challenge = s.state.first("challenges", "id", id);
        if (challenge == null || !("-".equals(owner) || owner.equals(str(challenge, "owner")))) {
            throw new StubServer.Fail(404);
        }
        return challenge;
    }

    /** The user's participant entry, created (as not invited) when asked to. */
    static JsonObject participant(JsonObject challenge, String ref, boolean create) {
        for (JsonElement e : challenge.getAsJsonArray("participants")) {
            if (ref.equals(str(e.getAsJsonObject(), "userRef"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject participant = null;
        if (create) {
            participant = new JsonObject();
            participant.addProperty("userRef", ref);
            participant.addProperty("status", "NOT_INVITED");
            challenge.getAsJsonArray("participants").add(participant);
        }
        return participant;
    }

    private static String status(JsonObject challenge, String ref) {
        JsonObject participant = participant(challenge, ref, false);
        return participant == null ? "NOT_INVITED" : str(participant, "status");
    }

    static String state(JsonObject challenge) {
        long now = State.now();
        if (challenge.has("state")) {
            return str(challenge, "state");
        }
        return now < challenge.get("start").getAsLong() ? "OPEN" : now < challenge.get("end").getAsLong() ? "IN_PROGRESS" : "FINISHED";
    }

    private static boolean visible(State state, JsonObject challenge, JsonObject caller) {
        String owner = str(challenge, "owner");
        switch (str(challenge, "scope")) {
            case "FRIENDS":
                return owner.equals(State.ref(caller)) || state.friendRefs(owner).contains(State.ref(caller));
            case "INVITEES":
                return owner.equals(State.ref(caller)) || participant(challenge, State.ref(caller), false) != null;
            default:
                return true;
        }
    }

    /** A challenge as STChallengesParser reads it, seen by the caller. */
    private static JsonObject json(State state, JsonObject challenge, JsonObject caller) {
        JsonObject json = new JsonObject();
        for (String key : new String[] {"id", "name", "description", "domain", "start", "end", "location", "scope", "scopeId",
            "type", "teams", "rankingCriterion", "rankingMeasure", "criteria", "revealIntermediateResults"}) {
            if (challenge.has(key)) {
                json.add(key, challenge.get(key));
            }
        }
        json.add("owner", State.brief(state.userByRef(str(challenge, "owner"))));
        json.addProperty("state", state(challenge));
        String status = status(challenge, State.ref(caller));
        json.addProperty("userStatus", status);
        JsonObject ranking = ranking(state, challenge, caller);
        json.addProperty("count", ranking.get("numberOfParticipants").getAsInt());
        json.addProperty("rank", ranking.get("userHasRanking").getAsBoolean() ? ranking.get("userIndex").getAsInt() + 1 : 0);
        JsonObject participant = participant(challenge, State.ref(caller), false);
        int team = participant != null && participant.has("teamIndex") ? participant.get("teamIndex").getAsInt() : -1;
        json.addProperty("teamName", team >= 0 && team < challenge.getAsJsonArray("teams").size()
                ? challenge.getAsJsonArray("teams").get(team).getAsString() : "");
        return json;
    }

    /** Ranking of the accepted participants (or, in a team challenge, of the teams) by the challenge measure. */
    private static JsonObject ranking(State state, JsonObject challenge, JsonObject caller) {
        long from = challenge.get("start").getAsLong();
        long to = Math.min(State.now(), challenge.get("end").getAsLong());
        boolean teams = "TEAM".equals(str(challenge, "type"));
        List<JsonObject> entries = new ArrayList<JsonObject>();
        List<List<JsonObject>> members = new ArrayList<List<JsonObject>>();
        for (JsonElement name : challenge.getAsJsonArray("teams")) {
            JsonObject team = new JsonObject();
            team.add("teamName", name);
            team.add("user", new JsonObject());
            team.addProperty("status", "ACCEPTED");
            members.add(new ArrayList<JsonObject>());
            entries.add(team);
        }
        List<JsonObject> single = new ArrayList<JsonObject>();
        for (JsonElement e : challenge.getAsJsonArray("participants")) {
            JsonObject p = e.getAsJsonObject();
            if (!"ACCEPTED".equals(str(p, "status"))) {
                continue;
            }
            JsonObject user = state.userByRef(str(p, "userRef"));
            JsonObject who = State.brief(user);
            who.add("city", user.get("city"));
            who.add("country", user.get("country"));
            who.addProperty("friendly", state.friendRefs(State.ref(caller)).contains(State.ref(user)));
            JsonObject entry = new JsonObject();
            entry.add("user", who);
            entry.addProperty("status", "ACCEPTED");
            entry.addProperty("value", WorkoutApi.total(state, State.ref(user), str(challenge, "domain"), str(challenge, "rankingMeasure"), from, to));
            entry.addProperty("count", (int) WorkoutApi.total(state, State.ref(user), str(challenge, "domain"), "COUNT", from, to));
            entry.addProperty("date", from);
            int team = p.has("teamIndex") ? p.get("teamIndex").getAsInt() : -1;
            entry.addProperty("teamName", teams && team >= 0 && team < members.size() ? str(entries.get(team), "teamName") : "");
            if (teams && team >= 0 && team < members.size()) {
                members.get(team).add(entry);
            } else {
                single.add(entry);
            }
        }
        boolean average = "AVG".equals(str(challenge, "teamScoreFunction"));
        for (int i = 0; i < members.size(); i++) {
            double sum = 0;
            for (JsonObject member : members.get(i)) {
                sum += member.get("value").getAsDouble();
            }
            entries.get(i).addProperty("value", average && !members.get(i).isEmpty() ? sum / members.get(i).size() : sum);
            entries.get(i).addProperty("count", members.get(i).size());
            entries.get(i).add("teamLeaders", rank(members.get(i), challenge));
        }
        JsonArray leaders = rank(teams ? entries : single, challenge);
        int userIndex = -1;
        for (int i = 0; i < leaders.size(); i++) {
            JsonObject entry = leaders.get(i).getAsJsonObject();
            boolean mine = State.ref(caller).equals(str(entry.getAsJsonObject("user"), "userRef"));
            for (JsonElement member : entry.has("teamLeaders") ? entry.getAsJsonArray("teamLeaders") : new JsonArray()) {
                mine |= State.ref(caller).equals(str(member.getAsJsonObject().getAsJsonObject("user"), "userRef"));
            }
            userIndex = mine && userIndex < 0 ? i : userIndex;
        }
        JsonObject ranking = new JsonObject();
        int participants = single.size();
        for (List<JsonObject> team : members) {
            participants += team.size();
        }
        ranking.addProperty("numberOfParticipants", participants);
        ranking.addProperty("userHasRanking", userIndex >= 0);
        ranking.addProperty("userIndex", Math.max(0, userIndex));
        ranking.addProperty("userRankingIsAdjacent", userIndex >= 0);
        ranking.addProperty("teamScoreFunction", teams ? (average ? "AVG" : "SUM") : "NONE");
        ranking.add("leaders", leaders);
        return ranking;
    }

    /** Sorts entries by value (smallest first for MIN) and numbers them. */
    private static JsonArray rank(List<JsonObject> entries, JsonObject challenge) {
        Comparator<JsonObject> byValue = Comparator.comparingDouble(e -> e.get("value").getAsDouble());
        entries.sort("MIN".equals(str(challenge, "rankingCriterion")) ? byValue : byValue.reversed());
        JsonArray ranked = new JsonArray();
        for (JsonObject entry : entries) {
            entry.addProperty("rank", ranked.size() + 1);
            ranked.add(entry);
        }
        return ranked;
    }
}
