package net.sytaza.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytaza.stubs.ReplacementServer;
import net.sytaza.stubs.WifiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import net.sytaza.stubs.CalendarStandIn;
import net.sytaza.stubs.ContactsStandIn;
import net.sytaza.stubs.MediaStandIn;
import net.sytaza.stubs.NamespaceSaxParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would (see ./start --help).
 * It is the host's part only: it launches what the app asks for and runs the main looper;
 * it clicks nothing and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final String HELP = String.join("\n",
            "usage: ./start [options]",
            "  starts the manifest's MAIN/LAUNCHER activity with the launcher's intent, unless options give another intent:",
            "  --action A         the intent's action (e.g. android.intent.action.SEND)",
            "  --type T           its MIME type",
            "  --data URI         its data URI",
            "  --component CLASS  the activity to start (a class name, or .Name under net.sytaza.sytaza)",
            "  --extra KEY=VALUE  a string extra (repeatable); android.intent.extra.STREAM=URI puts a Uri",
            "  --seconds N        how long to run the main looper (default 5)",
            "  --fill FILE        fills the host's stand-in providers first: a row a line, <content URI> col=value col=\"a value\" ...",
            "  --fresh            forget the app's data of earlier runs (kept in target/device-data, as a device keeps it)",
            "  --help             this text",
            "At the end it prints the texts of the visible views of the screen on top and writes target/start-screen.png.");

    /**
     * The top activity is at peek(); launch pushes, and a finishing activity is popped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Services that are running, keyed by class name; a missing entry is created again by
     * readyServices.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Class<? extends Service>> serviceClasses = new HashMap<>();

    @Test
    public void start() throws Exception {
        // One argument per line; the file path can be overridden with the start.args system
        // property.
        List<String> args = Files.readAllLines(new File(System.getProperty("start.args", "target/start-args.txt")).toPath(), StandardCharsets.UTF_8);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        int seconds = 5;
        boolean fresh = false;
        String fill = null;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.isEmpty()) continue;
            // Returns before anything is launched; later lines are not checked.
            if (a.equals("--help")) { System.out.println(HELP); return; }
            if (a.equals("--fresh")) { fresh = true; continue; }
            // Every option other than --help and --fresh takes the next line as its value.
            if (i + 1 >= args.size()) throw new IllegalArgumentException("option needs a value: " + a + "\n" + HELP);
            String v = args.get(++i);
            // --seconds and --fill do not create an intent, so the launcher intent stays the
            // default.
            if (a.equals("--seconds")) { seconds = Integer.parseInt(v); continue; }
            if (a.equals("--fill")) { fill = v; continue; }
            // The first intent option replaces the launcher default entirely.
            if (intent == null) intent = new Intent();
            switch (a) {
                case "--action": intent.setAction(v); break;
                // setDataAndType keeps the other half, because setType clears the data and setData
                // clears the type.
                case "--type": intent.setDataAndType(intent.getData(), v); break;
                case "--data": intent.setDataAndType(Uri.parse(v), intent.getType()); break;
                case "--component":
                    // ".Main" becomes the app's package name followed by ".Main"; other names are
                    // used as given.
                    intent.setClassName(app.getPackageName(), v.startsWith(".") ? app.getPackageName() + v : v); break;
                case "--extra": {
                    // Only the first '=' splits: "k=a=b" gives key "k" and value "a=b"; with no
                    // '=', substring throws.
                    int eq = v.indexOf('=');
                    String key = v.substring(0, eq), value = v.substring(eq + 1);
                    if (key.equals(Intent.EXTRA_STREAM)) intent.putExtra(key, Uri.parse(value));
                    else intent.putExtra(key, value);
                    break;
                }
                default: throw new IllegalArgumentException("unknown option " + a + "\n" + HELP);
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        // the app's data stays from one run to the next, as on a device
        File kept = new File("target/device-data");
        // With --fresh nothing is copied in, because copyTree does nothing for a missing source.
        if (fresh) deleteTree(kept);
        copyTree(kept, app.getDataDir());
        // Preferences are reloaded so they reflect the files just copied into the data dir.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(app.getBaseContext(), "reloadSharedPreferences");
        installHost(app);
        if (fill != null) fill(app.getContentResolver(), Files.readAllLines(new File(fill).toPath(), StandardCharsets.UTF_8));
        launch(app, intent);
        // The long multiply keeps large values from overflowing; in int, 2,147,484 seconds would
        // already wrap.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The run also ends early once no activity is left.
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Each pass advances the looper clock 100 ms but takes at least 20 ms of wall time, so
            // looper time can run up to five times ahead.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            serveSystem(app);
            Thread.sleep(20);
        }
        report();
        // The kept copy is deleted first, so files the app deleted during the run do not come
        // back.
        deleteTree(kept);
        copyTree(app.getDataDir(), kept);
    }

    /**
     * Files present only in the destination are left in place; copied files overwrite.
     */
    private static void copyTree(File from, File to) throws java.io.IOException {
        if (!from.exists()) return;
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) copyTree(new File(from, name), new File(to, name));
        } else {
            Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; failures are
     * ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** What the system of a device has and Robolectric lacks: the services of the manifest, ready to be bound. */
    private void installHost(Application app) throws Exception {
        // the app's outside servers: the replacement server on 127.0.0.1
        ReplacementServer.start().pointSettings(app);
        // a device's SAX parser (namespace-aware), its Contacts, Calendar and MediaStore providers
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        // Later WIFI_SERVICE lookups on the application return this object.
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, new WifiDevice(app));
        PackageManager pm = app.getPackageManager();
        // services is null when the manifest declares none.
        ServiceInfo[] declared = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            // Names that do not load, or that are not Service subclasses, are left out, so
            // starting them later is ignored.
            Class<? extends Service> cls = loadable(info.name, Service.class);
            if (cls != null) serviceClasses.put(info.name, cls);
        }
    }

    /**
     * A bind or a start finds its service at once, as on a device: each service of the manifest is
     * there (created anew after it has stopped itself) before an activity that may ask for it runs.
     */
    private void readyServices(Application app) {
        for (Map.Entry<String, Class<? extends Service>> e : serviceClasses.entrySet()) {
            if (services.containsKey(e.getKey())) continue;
            ServiceController<? extends Service> controller = Robolectric.buildService(e.getValue()).create();
            // one that stops itself in onCreate is gone at once, as on a device
            if (shadowOf(controller.get()).isStoppedBySelf()) { controller.destroy(); continue; }
            services.put(e.getKey(), controller);
            // onBind runs once at creation; every later bind to this component gets the same
            // binder.
            IBinder binder = controller.get().onBind(new Intent(app, e.getValue()));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, e.getValue()), binder);
        }
    }

    /** A service that stopped itself is destroyed, as the system does. */
    private void dropStoppedServices() {
        // Removing the entry lets readyServices create the service anew on the next start or
        // launch.
        services.values().removeIf(c -> {
            if (!shadowOf(c.get()).isStoppedBySelf()) return false;
            c.destroy();
            return true;
        });
    }

    /**
     * Group 2 is a quoted value, which cannot contain a quote; group 3 runs to the next
     * whitespace. For example, name="Ann Lee" n=3 gives "Ann Lee" and "3", both as strings.
     */
    private static final Pattern COLUMN = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|(\\S*))");

    /**
     * Inserts rows through the content resolver, as an app would: each line is a content URI, then
     * col=value pairs (quoted when the value has spaces). Blank lines and lines starting with # are skipped.
     */
    public static void fill(ContentResolver resolver, List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            // A line with no space is a URI alone and inserts an empty row.
            Uri uri = Uri.parse(space < 0 ? line : line.substring(0, space));
            ContentValues values = new ContentValues();
            Matcher m = COLUMN.matcher(space < 0 ? "" : line.substring(space));
            while (m.find()) values.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            resolver.insert(uri, values);
        }
    }

    private void launch(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // When several activities match, the first one is launched.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity of the app takes " + intent);
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls = loadable(component.getClassName(), Activity.class);
        if (cls == null) {
            throw new IllegalStateException(component.getClassName() + " is not in the build yet (see the excludes list in pom.xml)");
        }
        // The covered activity is paused and stopped before the new one is created, as on a
        // device.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // Services are ready before setup, so a bind in onCreate or onResume finds them.
        readyServices(app);
        // setup() runs the activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        System.out.println("start: launched " + cls.getName());
    }

    /** Starts what the app asked for, and lets a finished activity give way to the one below it. */
    private void serveSystem(Application app) {
        ShadowApplication shadowApp = shadowOf(app);
        Intent next;
        // Each start readies services first, so one that stopped itself can be created again.
        while ((next = shadowApp.getNextStartedService()) != null) {
            readyServices(app);
            ComponentName c = next.getComponent();
            String name = c != null ? c.getClassName() : resolveService(app, next);
            ServiceController<? extends Service> controller = name == null ? null : services.get(name);
            if (controller == null) continue; // unknown, or it stopped itself at once
            // flags 0 and startId 0 for every start.
            controller.withIntent(next).startCommand(0, 0);
        }
        // Runs after the start commands, so a service that stops itself in onStartCommand is
        // destroyed in the same pass.
        dropStoppedServices();
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            try {
                // Intents without a component are resolved against this app's activities inside
                // launch.
                if (next.getComponent() == null || next.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch(app, next);
                } else {
                    System.out.println("start: another app would take " + next);
                }
            } catch (IllegalStateException e) {
                System.out.println("start: " + e.getMessage());
            }
        }
        // Loops so several finished activities in a row are all removed; the one left on top gets
        // onRestart, onStart and onResume.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            System.out.println("start: finished " + done.get().getClass().getName());
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    private static String resolveService(Application app, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> loadable(String name, Class<T> base) {
        try {
            // LinkageError also covers classes whose dependencies are absent and classes whose
            // static initializer fails.
            Class<?> cls = Class.forName(name);
            return base.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private void report() throws Exception {
        if (stack.isEmpty()) { System.out.println("start: no screen is left open"); return; }
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        System.out.println("start: screen on top: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) System.out.println("  | " + t);
        // A decor view that was never laid out has size 0, so 480x800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree from the report.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
