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
        try {
            rearmClicks();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** The row at the position of a screen's RecyclerView, laid out on a 1080x4000 screen. */
    public static View row(Activity screen, int listId, int position) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) screen.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a TextView under the root. */
    public static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Posts a run input (another party's step) to the stand-in's /admin/<step>; returns the reply (status, msg, data). */
    public static com.google.gson.JsonObject admin(String step, String json) throws IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + server().port + "/admin/" + step).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(http.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Taps the row at the position of a screen's RecyclerView as a finger would. */
    public static void touchRow(Activity screen, int listId, int position) {
        touchRow(screen, listId, position, false);
    }

    /** Touches the row at the position of a screen's RecyclerView as a finger would: a tap, or a long press. */
    public static void touchRow(Activity screen, int listId, int position, boolean longPress) {
        View row = row(screen, listId, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View list = screen.findViewById(listId);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        run(longPress ? 1000 : 50);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets @OnClick (ButterKnife) views take a tap again: after a tap it ignores taps until a post on the main
     * looper re-arms it, and a test that ends right after a tap drops that post, for every later test in the JVM.
     */
    public static void rearmClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Reports a GPS fix through the location manager's shadow, after the clock has moved on by 6 s (the app's fix interval). */
    public static void fix(double lat, double lon) {
        run(6000);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
        run(200);
    }

    /** Opens the trip screen of an order in that state, with Redis where getConfig at the start leaves it. */
    public static Activity trip(int orderId, int state, double startLat, double startLon, double endLat, double endLon)
            throws Exception {
        grantAll();
        vellanix.ezcx.net.apublic.common.constant.NetConfig.redis_host = server().host;
        vellanix.ezcx.net.apublic.common.constant.NetConfig.redis_port = "6379";
        return launch(new Intent(RuntimeEnvironment.getApplication(), cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity.class)
                .putExtra("order_id", orderId).putExtra("state", state).putExtra("startLat", startLat).putExtra("startLon", startLon)
                .putExtra("endLat", endLat).putExtra("endLon", endLon));
    }

    /**
     * The app's clock for tests whose app sleeps on its own threads (@Config(shadows = Host.AppClock.class)):
     * Robolectric's SystemClock.sleep moves the clock on at once, so a thread that sleeps between polls
     * (WaitAnswerActivity's Redis poll) would race the clock ahead; here a thread other than the main one
     * waits until the clock (moved by run()) has passed the time, as on a device. The rest is Robolectric's.
     */
    @org.robolectric.annotation.Implements(value = android.os.SystemClock.class, isInAndroidSdk = false)
    public static class AppClock extends org.robolectric.shadows.ShadowPausedSystemClock {
        @org.robolectric.annotation.Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                org.robolectric.shadows.ShadowPausedSystemClock.sleep(millis);
                return;
            }
            long until = uptimeMillis() + millis;
            while (uptimeMillis() < until) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        @org.robolectric.annotation.Implementation
        protected static long uptimeMillis() {
            return org.robolectric.shadows.ShadowPausedSystemClock.uptimeMillis();
        }

        @org.robolectric.annotation.Implementation
        protected static long uptimeNanos() {
            return org.robolectric.shadows.ShadowPausedSystemClock.uptimeNanos();
        }

        @org.robolectric.annotation.Implementation
        protected static long elapsedRealtime() {
            return org.robolectric.shadows.ShadowPausedSystemClock.elapsedRealtime();
        }

        @org.robolectric.annotation.Implementation
        protected static long elapsedRealtimeNanos() {
            return org.robolectric.shadows.ShadowPausedSystemClock.elapsedRealtimeNanos();
        }

        @org.robolectric.annotation.Implementation
        protected static long currentThreadTimeMillis() {
            return org.robolectric.shadows.ShadowPausedSystemClock.currentThreadTimeMillis();
        }

        @org.robolectric.annotation.Implementation
        protected static boolean setCurrentTimeMillis(long millis) {
            return org.robolectric.shadows.ShadowPausedSystemClock.setCurrentTimeMillis(millis);
        }
    }

    /**
     * Gives the test a new default EventBus. The one an earlier test used keeps that test's subscribers, and a
     * main-thread delivery it had queued when the main looper was reset is lost, after which it believes its
     * handler busy and delivers nothing more on the main thread.
     */
    public static void newEventBus() {
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }
}
