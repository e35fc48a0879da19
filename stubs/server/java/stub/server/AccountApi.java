/*
 * Server stand-in: log-in, sign-up, account, profile and the sync-entities endpoint that the app's
 * account, inbox and push parts use.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

public final class AccountApi {

    /** Answers one query type of the sync-entities endpoint for the calling user. */
    public interface QueryProvider {
        List<JsonObject> entities(JsonObject user, JsonObject query) throws Exception;
    }

    /** Takes one posted entity type of the sync-entities endpoint from the calling user. */
    public interface EntityHook {
        void posted(JsonObject user, JsonObject entity) throws Exception;
    }

    static final Map<String, QueryProvider> QUERIES = new HashMap<String, QueryProvider>();
    static final Map<String, EntityHook> HOOKS = new HashMap<String, EntityHook>();

    private AccountApi() {
    }

    static void register(final StubServer s) {
        s.route("POST", "/track/login", c -> {
            JsonObject user = s.state.userByEmail(str(c.body(), "email"));
            if (user == null || !str(user, "password").equals(str(c.body(), "password"))) {
                return Reply.status(401);
            }
            return token(s.login(user));
        });
        s.route("GET", "/track/signup", c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("exists", s.state.userByEmail(c.query.get("email")) != null);
            return Reply.json(answer);
        });
        s.route("POST", "/track/signup", c -> {
            String action = str(c.body(), "action");
            if ("simulateHealthScore".equals(action)) {
                return Reply.json(simulatedScore(c.body()));
            }
            if (!"createAccount".equals(action) || str(c.body(), "email").isEmpty()
                    || s.state.userByEmail(str(c.body(), "email")) != null) {
                return Reply.status(400);
            }
            JsonObject user = c.body().deepCopy();
            user.remove("action");
            user.addProperty("sex", "m".equals(str(user, "sex")) ? "MALE" : "FEMALE");
            user.addProperty("userRef", "u" + s.newId());
            user.addProperty("paid", false);
            s.state.list("users").add(user);
            return token(s.login(user));
        });
        s.route("GET", "/track/country", c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("country", "CHE");
            return Reply.json(answer);
        });
        s.route("GET", "/track/stat", c -> {
            // The users' current overall scores in bars of 50 over 0-1000, as STHSStatisticsGraph draws them.
            int[] bars = new int[1000 / 50];
            int count = 0;
            for (JsonElement e : s.state.list("users")) {
                double score = HealthApi.latest(e.getAsJsonObject());
                if (score >= 0) {
                    bars[Math.min(bars.length - 1, (int) score / 50)]++;
                    count++;
                }
            }
            JsonObject stat = new JsonObject();
            JsonArray histogram = new JsonArray();
            int median = -1;
            for (int i = 0, upTo = 0; i < bars.length; i++) {
                histogram.add(bars[i] / (double) Math.max(1, count));
                upTo += bars[i];
                median = median < 0 && 2 * upTo >= count ? i : median;
            }
            stat.addProperty("count", count);
            stat.addProperty("medianIndex", median);
            stat.add("histogram", histogram);
            return Reply.json(stat);
        });
        s.route("POST", "/track/account", c -> {
            c.user().addProperty("confirmationRequested", str(c.body(), "action"));
            return Reply.status(204);
        });
        s.route("GET", "/restapi/users/([^/]+)/profile", c -> Reply.json(SocialApi.withFriendship(s.state, profile(c.userRef(c.group(1)), c.user()), c.user())));
        s.route("GET", "/restapi/users/([^/]+)/picture", c -> Reply.bytes(picture(c.group(1)), "image/png"));
        s.route("POST", "/track/sync/entities", c -> sync(s, c));

        QUERIES.put("AccountInfo", (user, q) -> one(accountInfo(user)));
        QUERIES.put("ProfileImage", (user, q) -> {
            JsonObject image = entity(user, "ProfileImage");
            image.addProperty("hash", str(user, "userRef"));
            image.addProperty("picture", Base64.getEncoder().encodeToString(picture(str(user, "userRef"))));
            return one(image);
        });
        HOOKS.put("RegisterPush", (user, e) -> user.add("push", e));
    }

    private static Reply sync(StubServer s, Call c) throws Exception {
        JsonObject user = c.user();
        JsonArray answer = new JsonArray();
        JsonArray posted = c.body().has("entities") ? c.body().getAsJsonArray("entities") : new JsonArray();
        for (JsonElement e : posted) {
            JsonObject entity = e.getAsJsonObject();
            EntityHook hook = HOOKS.get(str(entity, "type"));
            if (hook != null) {
                hook.posted(user, entity);
            } else {
                entity.addProperty("owner", str(user, "userRef"));
                s.state.list("posted").add(entity);
            }
        }
        JsonArray queries = c.body().has("queries") ? c.body().getAsJsonArray("queries") : new JsonArray();
        for (JsonElement q : queries) {
            JsonObject query = q.getAsJsonObject();
            String type = str(query, "type");
            QueryProvider provider = QUERIES.get(type);
            List<JsonObject> found = provider != null ? provider.entities(user, query) : s.state.entities(str(user, "userRef"), type);
            for (JsonObject entity : found) {
                answer.add(entity);
            }
        }
        JsonObject body = new JsonObject();
        body.add("entities", answer);
        return Reply.json(body);
    }

    /** A new synced entity of the given wire type for the user. */
    public static JsonObject entity(JsonObject user, String type) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", type + "-" + str(user, "userRef"));
        entity.addProperty("type", type);
        entity.addProperty("version", 1);
        return entity;
    }

    static JsonObject accountInfo(JsonObject user) {
        JsonObject info = entity(user, "AccountInfo");
        info.addProperty("firstName", str(user, "firstName"));
        info.addProperty("lastName", str(user, "lastName"));
        info.addProperty("gender", str(user, "sex"));
        info.addProperty("activityLevel", HealthApi.completion(user).get("completion").getAsInt());
        info.addProperty("profileImageHash", str(user, "userRef"));
        return info;
    }

    /** The profile fields the app reads; the e-mail is only shown to the user himself. */
    static JsonObject profile(JsonObject user, JsonObject caller) {
        JsonObject profile = new JsonObject();
        for (String key : new String[] {"userRef", "firstName", "lastName", "sex", "city", "country", "postCode",
                "administrativeDivision", "locale", "biography", "mascotGender", "activity", "links"}) {
            if (user.has(key)) {
                profile.add(key, user.get(key));
            }
        }
        if (user.has("birthdate")) {
            profile.add("dateOfBirth", user.get("birthdate"));
        }
        if (user == caller) {
            profile.add("email", user.get("email"));
            profile.addProperty("emailConfirmed", true);
        }
        profile.addProperty("relation", user == caller ? "SELF" : "FRIEND");
        return profile;
    }

    /** A score from age and body-mass index: 1000 at BMI 22 and age 20, lower the further off. */
    static JsonObject simulatedScore(JsonObject body) {
        double height = body.get("height").getAsDouble();
        double bmi = body.get("weight").getAsDouble() / (height * height);
        int age = Period.between(LocalDate.parse(str(body, "birthdate").substring(0, 10)), LocalDate.now()).getYears();
        int score = (int) Math.max(100, Math.min(1000, 1000 - Math.abs(bmi - 22) * 25 - Math.max(0, age - 20) * 4));
        JsonObject answer = new JsonObject();
        answer.addProperty("scr", score);
        answer.addProperty("q25", 450);
        answer.addProperty("q50", 600);
        answer.addProperty("q75", 750);
        return answer;
    }

    /** A plain square picture in a colour of its own for each user. */
    static byte[] picture(String userRef) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((userRef.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static List<JsonObject> one(JsonObject o) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        list.add(o);
        return list;
    }

    static Reply token(String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return Reply.json(answer);
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
