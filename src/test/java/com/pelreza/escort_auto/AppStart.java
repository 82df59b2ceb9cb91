/*
 * Runs the whole app inside Robolectric as a user would see it. start prepares the device,
 * launches the launcher activity, then alternates waitAsUser with report. waitAsUser runs the main
 * looper and carries out the activity and service starts the app queued; report draws every window
 * to a PNG and prints its texts. Services live in the static map services, keyed by class name, so
 * starts and the Binding shadow's binds reach one instance. shown, shownController and home track
 * the foreground activity and whether the app is in the background.
 */
package com.pelreza.escort_auto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The start command (README, "Start the app"), not a test: Robolectric plays Android. The manifest's Application is
 * created, then its launcher activity; the main looper runs on as a user waits, activities and services the app starts
 * are started too, and each screen is saved as target/start-N.png with its visible texts printed. -Dstart.taps="a,b"
 * taps the views showing those texts in turn. The user has granted what the manifest asks for (as `adb install -g`),
 * overlays and all-files access; the device has one external storage volume and runs adbd (stubs/adbd); the car's
 * front camera is the CarHost stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class,
        CarHost.Frame.class, CarHost.Reader.class, CarHost.Retriever.class, AppStart.Binding.class})
public class AppStart {

    // Toast count at the last report, so each report prints a toast only when a new one was shown
    // since.
    private int toasts;
    // The activity in front; its controller is kept to pause, stop or destroy it later.
    private Activity shown;
    private ActivityController<? extends Activity> shownController;
    private cloud.CloudStandIn cloud;
    // Set once the start.cloud order has gone out; a send that returns false leaves it false so
    // the order is retried.
    private boolean cloudSent;
    // True after the Home key or an outside home intent, until the app shows another of its
    // activities.
    private boolean home;
    /** The running services, one instance each as on Android, and those ever bound. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    // Class names of services ever bound; end() leaves these running.
    private static final Set<String> bound = new HashSet<>();

    @Test
    public void start() throws Exception {
        cloud = new cloud.CloudStandIn().start(); // the app's cloud on this machine (stubs/cloud)
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Done before any component is created, so the app's permission checks pass from its first
        // call.
        StartDevice.grantAll(app);
        // the car's adbd (stand-in), which the app reaches over TCP on this machine
        adbd.AdbDaemon.start();
        CarHost.install(app);
        // a BYD car: its vehicle service is there (the mini-program entries show)
        shadowOf(app).setSystemService("auto", new Object());
        // As on a device, the app's own external files (its recordings) lie on the primary storage; Robolectric puts
        // them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // and the storage service lists that volume
        StartDevice.listPrimaryVolume(app);
        // As on a device, the app's own process is among the running ones (Robolectric lists none).
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.List.of(
                new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(),
                        new String[]{app.getPackageName()})));

        // Android creates the manifest's providers at the app's start (the process lifecycle among them); Robolectric
        // leaves that to its caller.
        for (ProviderInfo provider : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider the manifest lists is built by class name and created with its
            // ProviderInfo, before the launcher activity starts.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Robolectric only records the launch intent; the next waitAsUser builds and sets up the
        // activity.
        app.startActivity(pm.getLaunchIntentForPackage(app.getPackageName()));
        waitAsUser(app, 20);
        report(0);
        // where a phone reaches the app's cloud (e.g. to bind the car once it scanned the QR code)
        System.out.println("[start] cloud stand-in: " + System.getProperty("escort.cloud"));
        int step = 1;
        // -Dstart.hold=S: S seconds on the wall clock that the app keeps running after the taps, e.g. while a phone
        // (curl) uses its local server, and that a tap waits for its view, e.g. a screen that follows the phone's bind
        long hold = 1000 * Long.getLong("start.hold", 0);
        // The list is split on commas as given; blank entries, such as the single empty one from
        // the default, are skipped.
        for (String text : System.getProperty("start.taps", "").split(",")) {
            if (text.isBlank()) continue;
            if (text.trim().equals("HOME")) { // the Home key: the user leaves the app, which goes to the background
                toBackground();
                waitAsUser(app, 20);
                report(step++);
                continue;
            }
            View view = findShown(text.trim());
            // While the text shows nowhere, the app keeps running in three-second rounds until
            // hold ms of wall time pass; with hold 0 this loop never runs.
            for (long until = System.currentTimeMillis() + hold; view == null && System.currentTimeMillis() < until; ) {
                waitAsUser(app, 100);
                view = findShown(text.trim());
            }
            // A text that never shows ends the tapping; the taps after it are not tried.
            if (view == null) {
                System.out.println("[start] nothing shows \"" + text.trim() + "\"");
                break;
            }
            tap(view);
            waitAsUser(app, 20);
            report(step++);
        }
        // Keeps the app running for the hold after the last tap, at full pace, in three-second
        // rounds.
        for (long until = System.currentTimeMillis() + hold; System.currentTimeMillis() < until; ) waitAsUser(app, 100);
        // what the cloud got from the car: gateway messages by type, and the usage records uploaded
        Map<Integer, Integer> types = new TreeMap<>();
        // Counts frames by type; the TreeMap prints the types in ascending order.
        cloud.getFrames().forEach(frame -> types.merge(frame.getType(), 1, Integer::sum));
        System.out.println("[start] cloud got gateway messages " + types + ", usage records "
                + cloud.getOnlines().stream().map(online -> online.getAction()).toList());
    }

    /**
     * Android's binding as the start plays it (Robolectric hands a bound connection no binder): a bind reaches the
     * running instance of the service, created if none runs, and hands the connection its binder.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Binding extends ShadowContextImpl {
        /**
         * Only services of the app's own package are bound. The connection gets its binder in a
         * post to the main looper, so onServiceConnected runs after bindService returns, as on
         * Android. Every bind calls onBind again on the one running instance.
         */
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // An intent that resolves to nothing, or to another package, fails the bind with false
            // and never reaches a connection.
            if (info == null || !info.serviceInfo.packageName.equals(app.getPackageName())) return false;
            // The service is marked bound inside the post, so until the looper runs it an end()
            // can still destroy it.
            new Handler(Looper.getMainLooper()).post(() -> {
                bound.add(info.serviceInfo.name);
                connection.onServiceConnected(new ComponentName(app, info.serviceInfo.name),
                        running(info.serviceInfo.name, intent).get().onBind(intent));
            });
            return true;
        }
    }

    // Returns the one controller for a service class. On first use it builds the controller with
    // the intent that reached it and creates it; later starts and binds reuse it. An unknown class
    // name becomes an IllegalStateException.
    private static ServiceController<? extends Service> running(String name, Intent intent) {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // listed first: its creation may start or bind more services
            services.put(name, service);
            service.create();
        }
        return service;
    }

    // Destroys a running service and drops it from the map, unless it was ever bound; a name not
    // in the map does nothing.
    private static void end(String name) {
        if (!bound.contains(name) && services.containsKey(name)) services.remove(name).destroy();
    }

    /** A finger's tap on the middle of the view: its window takes the touch, as on a screen. */
    private static void tap(View view) {
        // A view below the fold is first scrolled into sight, as the user's finger does.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets the scroll settle before the view's position is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        // Coordinates are taken relative to the root, since the events go to the root view. For
        // example, a 200x80 view at screen (300, 100) in a root at (0, 0) is tapped at (400, 140).
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart in event time: a short tap rather than a
        // long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the main looper for three seconds, starting what the app asks Android to start. Each 100 ms of the looper
     * lets the app's own threads (encoders, workers, the database) run {@code pause} ms: 100 while the app is held,
     * so that the looper's timers keep pace with the wall clock that the threads' timers go by (a segment's length,
     * a poll).
     */
    private void waitAsUser(Application app, long pause) throws Exception {
        // Thirty slices of 100 ms looper time, 3000 ms in all per call.
        for (int ms = 0; ms < 3000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(pause);
            // As Android does, a start reaches the running instance; a stop, or the service's own, ends it (the start
            // keeps a service that was ever bound).
            Intent service;
            while ((service = shadowOf(app).getNextStoppedService()) != null) end(service.getComponent().getClassName());
            // Iterates over a copy, because end() removes entries from the map.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) end(name);
            }
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                // As Android does, a service the manifest doesn't declare is not started.
                if (app.getPackageManager().resolveService(service, 0) == null) continue;
                // Every start is delivered with flags 0 and startId 1.
                running(service.getComponent().getClassName(), service).withIntent(service).startCommand(0, 1);
            }
            Intent activity;
            while ((activity = shadowOf(app).getNextStartedActivity()) != null) {
                // Another app's screen (the installer, the car's settings) is not here: say what was asked.
                if (activity.getComponent() == null || !activity.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("[start] opens another app: " + activity);
                    // the launcher comes to the front, as after the Home key
                    if (activity.hasCategory(Intent.CATEGORY_HOME) && !home) toBackground();
                    continue;
                }
                Class<? extends Activity> type = Class.forName(activity.getComponent().getClassName()).asSubclass(Activity.class);
                // As Android does, a finished activity (the splash) ends once the next one is shown; else the app's
                // process would never count as stopped.
                ActivityController<? extends Activity> finished = shown != null && shown.isFinishing() ? shownController : null;
                shownController = Robolectric.buildActivity(type, activity).setup();
                // The finished activity is torn down only after the new one is set up, so an
                // activity is always in front.
                if (finished != null) finished.pause().stop().destroy();
                home = false;
                shown = shownController.get();
            }
            // -Dstart.gps="lat,lon,speed": the car's GPS has this fix (speed in m/s), given every second
            String gps = System.getProperty("start.gps");
            // ms runs from 0 to 2900 in steps of 100, so ms % 1000 == 0 at 0, 1000 and 2000: three
            // fixes per call, one per second of looper time.
            if (gps != null && ms % 1000 == 0) {
                String[] fix = gps.split(",");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(fix[0]));
                location.setLongitude(Double.parseDouble(fix[1]));
                location.setSpeed(Float.parseFloat(fix[2]));
                location.setTime(System.currentTimeMillis());
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            }
            // -Dstart.cloud="type:json": what the cloud sends once the car's gateway connects, e.g. a recognition switch
            String order = System.getProperty("start.cloud");
            // Sends only once the cloud has a gateway connection; cloudSent takes send's result,
            // so a failed send is tried again in the next slice.
            if (order != null && !cloudSent && cloud.getGateway() != null) {
                // The type is the text before the first colon and the payload is everything after
                // it: for "7:{\"a\":1}", type 7 with payload {"a":1}.
                cloudSent = cloud.send(Integer.parseInt(order.substring(0, order.indexOf(':'))), "start",
                        order.substring(order.indexOf(':') + 1));
            }
        }
    }

    /** The home screen comes to the front: the app's activity is paused and stopped, its overlays stay. */
    private void toBackground() {
        // Needs an activity already shown, since shownController stays null until the first one is
        // built.
        shownController.pause().stop();
        home = true;
    }

    private void report(int step) throws Exception {
        System.out.println("[start] screen " + step + ": " + (shown == null ? "none" : shown.getClass().getName())
                + (shown != null && shown.isFinishing() ? " (finishing)" : "") + (home ? " (in the background)" : ""));
        // A copy of the window manager's root views, which can be sorted without touching the
        // original list.
        List<View> roots = windows();
        // Application windows (the activity) first, then dialogs and overlays in the order they were added.
        roots.sort(Comparator.comparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams lp
                && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
        DisplayMetrics display = shown == null ? null : shown.getResources().getDisplayMetrics();
        // With no activity shown, no image is made or saved.
        if (display == null) return;
        // The bitmap has the activity's display size; under the w960dp-h540dp mdpi qualifiers that
        // is 960x540 pixels.
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            // Windows that are hidden or not yet laid out are skipped, and their texts are not
            // printed.
            if (!root.isShown() || root.getWidth() == 0) continue;
            // on the home screen, only the app's windows over other apps show
            if (home && root.getLayoutParams() instanceof WindowManager.LayoutParams lp
                    && lp.type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) continue;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // A window that dims behind it first darkens everything drawn so far; for example,
            // dimAmount 0.6 gives alpha (int) 153.
            if (params instanceof WindowManager.LayoutParams lp && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // Each window gets its own translation, and restoreToCount undoes it before the next
            // window.
            int save = canvas.save();
            if (params instanceof WindowManager.LayoutParams lp && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                // a window over other apps stands where its gravity and offsets put it
                Rect at = new Rect();
                // Places the overlay by its gravity and offsets in the bitmap's frame; for
                // example, TOP|LEFT with x 20 and y 10 puts its corner at (20, 10).
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight()), lp.x, lp.y, at);
                canvas.translate(at.left, at.top);
            } else {
                // Other windows are centred; one wider or taller than the bitmap starts at 0 on
                // that axis.
                canvas.translate(Math.max(0, (bitmap.getWidth() - root.getWidth()) / 2f),
                        Math.max(0, (bitmap.getHeight() - root.getHeight()) / 2f));
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
            printTexts(root);
        }
        // Only the latest toast's text is printed, even when several were shown since the last
        // report.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        File png = new File("target/start-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reads WindowManagerGlobal's private list of root views, one per added window.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        // Empty TextViews print nothing; newlines become spaces, so each text stays on one line.
        if (view instanceof TextView text && text.getText().length() > 0) {
            System.out.println("  text: " + text.getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static View findShown(String text) throws Exception {
        List<View> roots = windows();
        // Searched from the last-added window back, so a dialog or overlay matches before the
        // activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        // The whole text must match exactly; a hidden view and everything under it never match.
        if (view instanceof TextView tv && text.contentEquals(tv.getText())) return view;
        // An icon-only button goes by its label (content description), as a screen reader reads it.
        if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) return view;
        // Depth-first: the first match in child order wins.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
