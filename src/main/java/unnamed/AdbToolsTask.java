package unnamed;

import android.content.Context;

import dadb.AdbShellResponse;

/**
 * Connects to the TV's own ADB daemon (127.0.0.1 on the saved port) and runs one harmless
 * command, so the TV shows its "Allow USB debugging" prompt the first time and the key is
 * authorized afterwards. The result goes back to the callback on the main thread.
 */
public final class AdbToolsTask implements Runnable {
    public final int kind;
    public final Context context;
    public final ResultCallback callback;

    public AdbToolsTask(Context context, ResultCallback callback, int kind) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean ok = false;
        String message;
        try {
            AdbHelper.ensureAdbEnabled(context);
            AdbShellResponse response = AdbHelper.shellExec(context, "getprop ro.product.model");
            ok = response.getExitCode() == 0;
            String model = response.getOutput().trim();
            message = ok ? (model.isEmpty() ? "Connected" : "Connected to " + model)
                    : "ADB answered with an error: " + response.getAllOutput().trim();
        } catch (Throwable error) {
            message = "Could not connect (" + AdbHelper.describeError(error) + "). If the TV asked to allow USB debugging, choose Always allow and try again.";
        }
        // As for every other ADB task, the disconnect is scheduled after success and failure.
        AdbHelper.cleanupOnDestroy(context);
        AdbHelper.mainHandler.post(new ResultTask(callback, ok, message, 1));
    }
}
