/*
 * Server stand-in: the calls that only tests make (marking an account paid, making requests fail
 * until reset, going back to the seed).
 */
package stub.server;

import com.google.gson.JsonObject;

import stub.server.StubServer.Reply;

final class StubControl {

    private StubControl() {
    }

    static void register(final StubServer s) {
        s.route("POST", "/stub/paid", c -> {
            JsonObject user = s.state.userByEmail(c.query.get("email"));
            if (user == null) {
                return Reply.status(404);
            }
            user.addProperty("paid", true);
            return Reply.json(user);
        });
        s.route("GET", "/stub/user", c -> {
            JsonObject user = s.state.userByEmail(c.query.get("email"));
            return user == null ? Reply.status(404) : Reply.json(user);
        });
        s.route("POST", "/stub/fail", c -> {
            s.failCode = Integer.parseInt(c.query.getOrDefault("code", "500"));
            s.fail = java.util.regex.Pattern.compile(c.query.getOrDefault("path", ""));
            return Reply.json(new JsonObject());
        });
        s.route("GET", "/stub/state", c -> Reply.json(s.state.root));
        s.route("POST", "/stub/reset", c -> {
            s.reset();
            return Reply.json(new JsonObject());
        });
    }
}
