package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elsano.tvos.RemapService;

import dadb.AdbKeyPair;
import dadb.AdbShellPacket;
import dadb.AdbShellResponse;
import dadb.AdbShellStream;
import dadb.Dadb;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdbHelper {

    // Values stored under PREF_ADB_MODE.
    static final String PREF_ADB_MODE = "mode";
    /**
     * getAdbMode reads any stored value other than 1 back as this.
     */
    static final int ADB_MODE_OFF = 0;
    static final int ADB_MODE_ON_DURING_USE = 1;
    static final String PREF_ADB_PORT = "port";

    private static final String PREFS = "adb_tools";
    // Shared connection, created lazily by shellExec and guarded by AdbHelper.class.
    public static Dadb adbConnection;
    /**
     * Volatile because shellExec sets it and disconnect clears it, possibly from different
     * threads, and it is read without a lock.
     */
    public static volatile boolean connected;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The pending delayed task, at most one at a time. All access is synchronized on pendingTasks.
    public static final Runnable[] pendingTasks = new Runnable[1];

    /** Mode 1 counts only while PermissionUtils reports the permission as granted; anything else is 0. */
    public static int getAdbMode(Context context) {
        int mode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(PREF_ADB_MODE, ADB_MODE_OFF);
        if (mode == ADB_MODE_ON_DURING_USE
                && PermissionUtils.checkWriteSecureSettings(context)
                == PackageManager.PERMISSION_GRANTED) {
            return ADB_MODE_ON_DURING_USE;
        }
        return ADB_MODE_OFF;
    }

    /** The saved adb port, falling back to 5555 when it is outside 1024..65535. */
    public static int getAdbPort(Context context) {
        int port = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(PREF_ADB_PORT, 5555);
        // Ports below 1024 are rejected as well, so for example 80 or 70000 both give 5555.
        return port < 1024 || port > 65535 ? 5555 : port;
    }

    /** True when something is accepting connections on the adb port -- cheap liveness probe. */
    public static boolean isAdbPortOpen(Context context) {
        try (Socket socket = new Socket()) {
            // The 500 ms connect timeout keeps each probe short. ensureAdbEnabled may probe up to
            // 13 times.
            socket.connect(new InetSocketAddress("127.0.0.1", getAdbPort(context)), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Cancels any pending delayed task and, in on-during-use mode with the port closed,
     * enables ADB in settings and polls the port for up to 12 tries. Blocking -- call from
     * a background thread.
     */
    public static void ensureAdbEnabled(Context context) {
        // Cancel first so a task queued by cleanupOnDestroy cannot run after this call starts.
        synchronized (pendingTasks) {
            if (pendingTasks[0] != null) {
                mainHandler.removeCallbacks(pendingTasks[0]);
            }
            pendingTasks[0] = null;
        }
        if (getAdbMode(context) != ADB_MODE_ON_DURING_USE || isAdbPortOpen(context)) {
            return;
        }
        boolean enabled;
        try {
            // Writing a global setting needs WRITE_SECURE_SETTINGS. A false return or any
            // throwable is treated as not enabled.
            enabled = Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 1);
        } catch (Throwable t) {
            enabled = false;
        }
        if (!enabled) return;
        // Up to 12 polls 250 ms apart, about 3 s, stopping as soon as the port opens. It returns
        // quietly even if the port never opens, so callers must probe again.
        for (int i = 0; i < 12 && !isAdbPortOpen(context); i++) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    /** Saves the mode; switching to on-during-use posts a task shortly after. */
    public static void setAdbMode(Context context, int mode) {
        // apply() updates the in-memory prefs at once, so getAdbMode sees the new mode before the
        // disk write finishes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(PREF_ADB_MODE, mode).apply();
        if (mode == ADB_MODE_ON_DURING_USE) {
            // This task is not stored in pendingTasks, so ensureAdbEnabled cannot cancel it.
            mainHandler.postDelayed(new AdbDisabler(context, 1), 300L);
        }
    }

    /**
     * Delay before the task queued by cleanupOnDestroy runs.
     */
    private static final long DISABLE_AFTER_LAUNCH_MS = 6000;

    /**
     * In on-during-use mode, replaces any pending task with a new delayed one.
     */
    public static void cleanupOnDestroy(Context context) {
        if (getAdbMode(context) != ADB_MODE_ON_DURING_USE) return;
        // Replacing under the lock keeps at most one task queued. Repeated calls push the deadline
        // to 6 s after the latest call.
        synchronized (pendingTasks) {
            if (pendingTasks[0] != null) {
                mainHandler.removeCallbacks(pendingTasks[0]);
            }
            pendingTasks[0] = new AdbDisabler(context, 0);
            mainHandler.postDelayed(pendingTasks[0], DISABLE_AFTER_LAUNCH_MS);
        }
    }

    public static boolean isAdbSupported() {
        // API 26 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Short error text: the class name plus at most 80 characters of the message.
    public static String describeError(Throwable error) {
        // Example: an IOException with a 100-character message gives "IOException: " plus its
        // first 80 characters. A null or empty message gives just "IOException".
        String detail = error.getMessage();
        String type = error.getClass().getSimpleName();
        if (detail == null || detail.isEmpty()) return type;
        return type + ": " + (detail.length() > 80 ? detail.substring(0, 80) : detail);
    }

    /** Runs the adb tools task on a background thread. */
    public static void runAdbTools(Context context, ResultCallback callback) {
        // The application context keeps the background thread from holding on to an Activity.
        Context appContext = context.getApplicationContext();
        new Thread(new AdbToolsTask(appContext, callback, 0), "adb-tools").start();
    }

    /** Runs a list of commands on a background thread. */
    public static void runAdbBatch(Context context, List commands, ResultCallback callback) {
        Context appContext = context.getApplicationContext();
        new Thread(new ActionTask(appContext, commands, callback, 1), "adb-tools").start();
    }

    /**
     * Uses the same lock (AdbHelper.class) that shellExec uses to create the connection, so
     * closing cannot interleave with creation.
     */
    public static synchronized void disconnect() {
        connected = false;
        if (adbConnection != null) {
            try {
                // Close errors are ignored, and the reference is cleared regardless.
                adbConnection.close();
            } catch (Exception ignored) {
            }
            adbConnection = null;
        }
    }

    /** Runs one shell command on a background thread. */
    public static void execAdbCommand(Context context, String command, PackageHandler callback) {
        Context appContext = context.getApplicationContext();
        new Thread(new ActionTask(
                appContext, command, callback, 0),
                "adb-exec")
                .start();
    }

    /**
     * Runs a command over the shared connection, opening it first if needed. On success the
     * connection is marked authorized; on any failure it is dropped and the error rethrown.
     */
    public static AdbShellResponse shellExec(Context context, String command) throws Exception {
        try {
            Dadb connection;
            // Only creation is locked. The shell call below runs outside the lock, so several
            // threads may use one connection at once.
            synchronized (AdbHelper.class) {
                if (adbConnection == null) {
                    // 60000 sits where readKeyEvents passes 0, which its comment describes as no
                    // read timeout.
                    adbConnection = Dadb.create(
                            "127.0.0.1", getAdbPort(context), loadAdbKeyPair(context),
                            5000, 60000);
                }
                connection = adbConnection;
            }
            AdbShellResponse response = connection.shell(command);
            // readKeyEvents requires this "authorized" flag before it opens its own connection.
            connected = true;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean("authorized", true).apply();
            return response;
        } catch (Exception e) {
            // Any failure, including a failed connect, drops the shared connection and clears
            // connected, so the next call reconnects.
            disconnect();
            throw e;
        }
    }

    /**
     * Keys live in files/adb/key and files/adb/key.pub. If either file is missing, both are
     * generated afresh.
     */
    public static AdbKeyPair loadAdbKeyPair(Context context)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        File dir = new File(context.getFilesDir(), "adb");
        dir.mkdirs();
        File priv = new File(dir, "key");
        File pub = new File(dir, "key.pub");
        if (!priv.exists() || !pub.exists()) {
            AdbKeyPair.generate(priv, pub);
        }
        return AdbKeyPair.read(priv, pub);
    }

    /**
     * Streams input events from `getevent -l` over a new ADB connection and forwards the
     * volume keys to RemapService. Runs until {@code stop} is set or the shell exits.
     * Throws if ADB was never authorized or the port isn't open.
     */
    public static void readKeyEvents(Context context, ActionHandler action,
            AtomicBoolean stop) throws Exception {
        Context appContext = context.getApplicationContext();
        // "authorized" is set only after a successful shellExec, so at least one earlier command
        // must have worked.
        if (!appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("authorized", false)
                || !isAdbPortOpen(appContext)) {
            throw new IOException("adb not available");
        }
        // No read timeout: getevent only emits while keys are pressed.
        try (Dadb stream = Dadb.create(
                "127.0.0.1", getAdbPort(appContext), loadAdbKeyPair(appContext),
                5000, 0)) {
            // Lines look like "/dev/input/event3: EV_KEY KEY_VOLUMEUP DOWN", which splits into 4
            // tokens.
            try (AdbShellStream shell = stream.openShell("getevent -l")) {
                // Holds an unfinished line between packets, since a payload need not end at a
                // newline.
                StringBuilder buf = new StringBuilder();
                // stop is checked only between packets. read() blocks, so a stop takes effect once
                // the next packet arrives.
                while (!stop.get()) {
                    AdbShellPacket packet = shell.read();
                    if (packet instanceof AdbShellPacket.StdOut) {
                        buf.append(new String(((AdbShellPacket.StdOut) packet).getPayload(),
                                StandardCharsets.UTF_8));
                        int nl;
                        while ((nl = buf.indexOf("\n")) >= 0) {
                            String line = buf.substring(0, nl).trim();
                            buf.delete(0, nl + 1);
                            String[] p = line.split("\\s+");
                            // Only key events whose value is DOWN or UP pass. Everything else,
                            // including other values, is skipped.
                            if (p.length < 4 || !p[1].equals("EV_KEY")
                                    || !(p[3].equals("DOWN") || p[3].equals("UP"))) {
                                continue;
                            }
                            String key = p[2];
                            boolean down = p[3].equals("DOWN");
                            // action.act must be a RemapService, or this cast throws.
                            RemapService service = (RemapService) action.act;
                            // The remap work is posted to RemapService's main handler rather than
                            // run on this reading thread.
                            Handler handler = RemapService.mainHandler;
                            // 1 means volume up and 0 means volume down. Other keys are ignored.
                            if (key.equals("KEY_VOLUMEUP")) handler.post(
                                    new RemapRunnable(service, down, 1));
                            else if (key.equals("KEY_VOLUMEDOWN")) handler.post(
                                    new RemapRunnable(service, down, 0));
                        }
                    } else if (packet instanceof AdbShellPacket.Exit) {
                        // When the shell exits, try-with-resources closes both the shell and the
                        // connection.
                        return;
                    }
                }
            }
        }
    }

    /** Labelled shell commands that grant the app its optional permissions. */
    public static ArrayList getPermissionCommands(Context context) {
        String packageName = context.getPackageName();
        // Each entry pairs a label with one or more shell commands, all run for that label.
        ArrayList list = new ArrayList<>();
        list.add(new LineJoiner("Settings access (Accessibility on its own)",
                new String[] {"pm grant " + packageName + " android.permission.WRITE_SECURE_SETTINGS"}));
        list.add(new LineJoiner("TV listings (Continue Watching)",
                new String[] {"pm grant " + packageName + " android.permission.READ_TV_LISTINGS",
                        "pm grant " + packageName + " com.android.providers.tv.permission.READ_EPG_DATA",
                        "pm grant " + packageName + " com.android.providers.tv.permission.WRITE_EPG_DATA"}));
        list.add(new LineJoiner("Usage access (Recent Apps)",
                new String[] {"appops set " + packageName + " GET_USAGE_STATS allow"}));
        int sdk = Build.VERSION.SDK_INT;
        // API 33 and later get READ_MEDIA_IMAGES. Earlier versions get READ_EXTERNAL_STORAGE.
        list.add(new LineJoiner("Photos (profile picture)",
                new String[] {"pm grant " + packageName + (sdk >= 33
                        ? " android.permission.READ_MEDIA_IMAGES"
                        : " android.permission.READ_EXTERNAL_STORAGE")}));
        list.add(new LineJoiner("Wi-Fi name (location)",
                new String[] {"pm grant " + packageName + " android.permission.ACCESS_FINE_LOCATION"}));
        list.add(new LineJoiner("Notifications in Control Center",
                new String[] {"cmd notification allow_listener " + packageName + "/" + packageName
                        + ".NotifListener"}));
        list.add(new LineJoiner("Start on boot (display over other apps)",
                new String[] {"appops set " + packageName + " SYSTEM_ALERT_WINDOW allow"}));
        // This appops entry is offered only on API 33 and later.
        if (sdk >= 33) {
            list.add(new LineJoiner("Allow restricted settings (sideloaded installs)",
                    new String[] {"appops set " + packageName + " ACCESS_RESTRICTED_SETTINGS allow"}));
        }
        return list;
    }

}
