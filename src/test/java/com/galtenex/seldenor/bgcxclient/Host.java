package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the server stand-in on this machine (one per JVM, on a free port,
 * which the setting bgcx.api.url hands to ApiModel), and driving the app the way its host would.
 */
public final class Host {

    private static StandInServer server;
    private static int port;
    private static int wsPort;

    private Host() {
    }

    /** Starts the stand-in once and points the app at it. */
    public static synchronized StandInServer server() throws IOException {
        if (port == 0) {
            port = freePort();
            wsPort = freePort();
        }
        if (server == null) {
            server = new StandInServer(port, wsPort, "127.0.0.1").start();
        }
        pointAt(port);
        return server;
    }

    /** Stops the stand-in (if it runs) and points the app where nothing answers. */
    public static synchronized void noServer() throws IOException {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (port == 0) {
            port = freePort();
            wsPort = freePort();
        }
        pointAt(port);
    }

    private static void pointAt(int port) {
        System.setProperty("bgcx.api.url", "http://127.0.0.1:" + port + "/api/");
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Signs a user of the stand-in in, as a finished login leaves the app (SP uid, token, isLogin, user):
     * for tests whose job starts with a signed-in user.
     */
    public static com.google.gson.JsonObject signIn(int uid) throws IOException {
        StandInServer server = server();
        com.google.gson.JsonObject data;
        synchronized (server.state) {
            data = server.session(server.userById(uid));
        }
        Application app = RuntimeEnvironment.getApplication();
        vellanix.ezcx.net.apublic.model.entity.UserEntry.DataBean.UserBean user = new com.google.gson.Gson().fromJson(
                data.get("user"), vellanix.ezcx.net.apublic.model.entity.UserEntry.DataBean.UserBean.class);
        vellanix.ezcx.net.apublic.utils.SPUtils.put(app, "uid", uid);
        vellanix.ezcx.net.apublic.utils.SPUtils.put(app, "token", data.get("token").getAsString());
        vellanix.ezcx.net.apublic.utils.SPUtils.put(app, "isLogin", true);
        vellanix.ezcx.net.apublic.utils.SPUtils.putBean(app, "user", user);
        com.galtenex.seldenor.bgcxclient.base.App.setUser(user);
        return data;
    }

    /** Grants the runtime permissions the app asks for, as a user who accepts them would. */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA);
    }

    /** Lets the app run for the given time: the main looper's clock moves on, real threads (network) get real time. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs until the condition holds or the time is up; returns whether it holds. */
    public static boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < millis; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and starts each service the app asked for since the last call, as the system would; returns them. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Service> startServices() throws ClassNotFoundException {
        java.util.List<Service> started = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (!services.containsKey(type)) {
                services.put(type, Robolectric.buildService(type, intent).create().get());
            }
            services.get(type).onStartCommand(intent, 0, 1);
            started.add(services.get(type));
        }
        return started;
    }

    private static final java.util.Map<Class<?>, Service> services = new java.util.HashMap<>();

    /** Starts (creates, starts, resumes, shows) the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Writes a PNG of the view's window under target/start/. */
    public static File snap(View view, String name) throws IOException {
        View root = view.getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = root.getResources().getDisplayMetrics().widthPixels;
            int h = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // @@HELPERS@@ (other developers add shared test helpers above this line with /work/build/apiedit.py)
}
