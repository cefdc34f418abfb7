/*
 * The stand-in server's calls for the start of the app (see StandInServer): configuration, encryption state,
 * update check; and the run input that publishes a new version.
 */
package standin;

import com.google.gson.JsonObject;

final class AppCalls {

    private AppCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;

        // where the websocket and Redis are: this machine
        server.on("getConfig", req -> {
            JsonObject config = state.getAsJsonObject("config").deepCopy();
            config.addProperty("redis_host", server.host);
            config.addProperty("wokerman_host", "ws://" + server.host);
            config.addProperty("wokerman_port", String.valueOf(server.wsPort));
            return config;
        });

        server.on("getEncryptstate", req -> state.getAsJsonObject("settings"));

        // a newer version than the app's, or status 53 when the app is up to date
        server.on("checkUpdateInfo", req -> {
            JsonObject version = state.getAsJsonObject("version");
            if (StandInServer.requiredInt(req, "version_code") >= version.get("version_code").getAsInt()) {
                throw new StandInServer.Failure(53, "已是最新版本");
            }
            JsonObject data = version.deepCopy();
            data.addProperty("url", "http://" + server.host + ":" + server.port + "/files/seldenor.apk");
            return data;
        });

        // the service types open in a city ("2" express bus, "11" ride sharing...), or the default list
        server.on("getCarType", req -> {
            JsonObject types = state.getAsJsonObject("car_types");
            String city = StandInServer.textOf(req, "city_code");
            JsonObject data = new JsonObject();
            data.add("car_type", types.has(city) ? types.get(city) : types.get("default"));
            return data;
        });

        // run input: publish a version {version, version_code, description, is_required}
        server.on("admin/version", req -> {
            for (String key : req.keySet()) {
                state.getAsJsonObject("version").add(key, req.get(key));
            }
            return state.getAsJsonObject("version");
        });
    }
}
