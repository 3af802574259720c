/*
 * Tests the config request under Robolectric in three parts. The first is the service start made
 * when the application starts. The second is the rules by which createBundle fills extras from
 * stored preferences. The third is the service's POST of those extras to a local HTTP server. The
 * tests write to the same preferences object that CoreManager gives the request, so stored values
 * reach createBundle directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calldorado.android.service.CalldoradoCommunicationService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceRequestTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preferences CoreManager holds, so edits made here steer createBundle.
        prefs = CoreManager.getInstance(app).getPreferences();
    }

    private Bundle createBundle() {
        return new ConfigServiceRequest(app).createBundle("config");
    }

    @Test
    public void appStartSendsConfigRequest() {
        // The application's onCreate has already run, so the first started service is the config
        // request made at app start.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CalldoradoCommunicationService.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("config", extras.getString("command"));
        assertEquals(app.getString(com.daldato.calleridpro.R.string.host_list), extras.getString("host"));
        assertEquals(prefs.getString("guid", null), extras.getString("clid"));
        // A UUID string has 36 characters, which matches the guid being sent as clid on a fresh
        // install.
        assertEquals(36, extras.getString("clid").length());
        assertEquals("com.daldato.calleridpro", extras.getString("package"));
        assertEquals("1.0", extras.getString("av"));
        assertEquals("Caller ID", extras.getString("name"));
        assertEquals("0", extras.getString("diid"));
        assertEquals("0", extras.getString("acid"));
        assertTrue(extras.containsKey("am"));
        assertFalse(extras.getBoolean("premium", true));
    }

    @Test
    public void bundleRules() {
        // commit writes synchronously, so the next createBundle reads the new values.
        prefs.edit().putString("hosts", "a,b,c").putInt("hostIndex", 0).commit();
        // Each bundle advances the index before picking a host: 0 becomes 1 for b, then 2 for c,
        // then wraps to 0 for a, leaving the stored index at 0.
        assertEquals("b", createBundle().getString("host"));
        assertEquals("c", createBundle().getString("host"));
        assertEquals("a", createBundle().getString("host"));
        assertEquals(0, CoreManager.getInstance(app).getClientConfig().getHostIndex());

        // With a stored clid, that clid is sent, package is left out, and setting version 2 makes
        // a setting that carries the clid.
        prefs.edit().putString("clid", "1234567").putInt("settingVersion", 2).commit();
        Bundle bundle = createBundle();
        assertEquals("1234567", bundle.getString("clid"));
        assertFalse(bundle.containsKey("package"));
        assertTrue(bundle.getString("setting").contains("1234567"));
        // With this clid the setting is left out, while "12" is still sent as the clid.
        prefs.edit().putString("clid", "bx-1234567").commit();
        assertNull(createBundle().getString("setting"));
        prefs.edit().putString("clid", "12").commit();
        assertEquals("12", createBundle().getString("clid"));

        // No changelist until a version is stored. With version 3 it is sent, and once the stored
        // change list version also reaches 3 it is left out.
        assertNull(createBundle().getString("changelist"));
        prefs.edit().putInt("changeListVersion", 3).commit();
        assertTrue(createBundle().getString("changelist").contains("3"));
        prefs.edit().putInt("storedChangeListVersion", 3).commit();
        assertNull(createBundle().getString("changelist"));

        // The plugins are split into two parallel lists, with names and versions in stored order.
        prefs.edit().putString("plugins", "one:1.2,two:3").commit();
        bundle = createBundle();
        assertEquals(Arrays.asList("one", "two"), bundle.getStringArrayList("list_names"));
        assertEquals(Arrays.asList("1.2", "3"), bundle.getStringArrayList("list_vers"));
    }

    @Test
    public void servicePostsExtrasToHost() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 asks the system for a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Records the method with the body so the assertion can check for a POST. The queue
            // holds one entry because one request is expected.
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // A single host, so host rotation can only pick this server.
            prefs.edit().putString("hosts", "http://localhost:" + server.getAddress().getPort() + "/config").commit();
            prefs.edit().putString("plugins", "one:1").commit();
            Intent intent = new Intent(app, CalldoradoCommunicationService.class).putExtras(createBundle());
            // Passes flags 0 and start id 1. The send runs on the service's own thread, so the
            // test waits on the queue.
            Robolectric.buildService(CalldoradoCommunicationService.class, intent).create().startCommand(0, 1);
            // poll returns null if no request arrives within 10 seconds, and the next assertion
            // then fails.
            String request = bodies.poll(10, TimeUnit.SECONDS);
            assertTrue(request.startsWith("POST "));
            // Strips the 5-character "POST " prefix to leave the JSON body.
            JSONObject json = new JSONObject(request.substring(5));
            assertEquals("config", json.getString("command"));
            assertEquals("one", json.getJSONArray("list_names").getString(0));
        } finally {
            server.stop(0);
        }
    }
}
