package unnamed;

/**
 * Hands a finished ADB batch back to its ResultCallback; posted to the main handler so the
 * callback can touch views.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final boolean success;
    public final String message;

    public ResultTask(ResultCallback callback, boolean success, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.onResult(message, success);
    }
}
