/*
 * Drives the location service under Robolectric with the test server up, permissions granted and
 * user 1 signed in. It creates GDLocationService, waits for the Redis key prefix to be set, and
 * feeds two fixes. It then checks the city, district and latitude stored through SPUtils, and the
 * two JSON entries the service appended to the user's Redis list.
 */
package com.galtenex.seldenor.bgcxclient;

import com.galtenex.seldenor.bgcxclient.service.GDLocationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import redis.clients.jedis.Jedis;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Where am I: fixes from the location stand-in are stored and, for a signed-in user, pushed to Redis. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void twoFixesAreStoredAndPushedToRedis() throws Exception {
        Host.server();
        Host.grantAll();
        Host.signIn(1);
        // The list lives in database 1 under user 1's key; deleting it first means the later
        // length check of exactly 2 counts only this test's pushes.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.auth("REDIS_PASSWORD");
            jedis.select(1);
            String key = "bgcx_supervisory_1";
            jedis.del(key);
            Robolectric.buildService(GDLocationService.class).create();
            // The key above starts with this prefix, so fixes are fed only once the service has
            // set it; the condition is polled for up to 10 s.
            assertTrue(Host.runUntil(10000, () -> "bgcx_".equals(NetConfig.redis_perfix)));

            Host.fix(22.6095, 114.0291);
            assertEquals("深圳市", SPUtils.get(RuntimeEnvironment.getApplication(), "city", ""));
            assertEquals("龙华区", SPUtils.get(RuntimeEnvironment.getApplication(), "district", ""));
            Host.fix(22.5380, 114.0556);
            // Latitude is stored as a string: the second fix's 22.5380 must read back as "22.538",
            // with the trailing zero dropped.
            assertEquals("22.538", SPUtils.get(RuntimeEnvironment.getApplication(), "lat", ""));
            assertEquals("福田区", SPUtils.get(RuntimeEnvironment.getApplication(), "district", ""));

            // Pushes can land after the fixes return, so the length is polled. Index 0 holds the
            // first fix and index 1 the second, and a ttl above 0 means the key carries an expiry.
            assertTrue(Host.runUntil(5000, () -> jedis.llen(key) == 2));
            List<String> pushed = jedis.lrange(key, 0, -1);
            JsonObject first = JsonParser.parseString(pushed.get(0)).getAsJsonObject();
            JsonObject second = JsonParser.parseString(pushed.get(1)).getAsJsonObject();
            assertEquals(22.6095, first.get("lat").getAsDouble(), 1e-9);
            assertEquals(114.0556, second.get("lon").getAsDouble(), 1e-9);
            assertEquals("0755", second.get("cityCode").getAsString());
            assertTrue(second.get("address").getAsString().contains("福田站"));
            assertTrue(jedis.ttl(key) > 0);
        }
    }
}
