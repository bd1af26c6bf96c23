/*
 * Hands the executor and callback to RemapService.takeScreenshot, with 0 as the first argument.
 */
package unnamed;

import com.elsano.tvos.RemapService;

import java.util.concurrent.Executor;

public abstract class ScreenshotHelper {
    public static void captureScreenshot(RemapService remapService, Executor executor, ScreenshotCallback screenshotCallback) {
        remapService.takeScreenshot(0, executor, screenshotCallback);
    }
}
