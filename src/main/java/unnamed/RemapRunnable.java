/*
 * Runnable that calls setKeyHeld on the remap service with the stored enabled flag, passing -1 for
 * kind 0 and 1 for any other kind.
 */
package unnamed;

import com.elsano.tvos.RemapService;

public final class RemapRunnable implements Runnable { public final RemapService service; public final boolean enabled; public final int kind; public RemapRunnable(RemapService service, boolean enabled, int kind) { this.service = service; this.enabled = enabled; this.kind = kind; } @Override public final void run() { switch (kind) {
    case 0: service.setKeyHeld(-1, enabled); break;
    default: service.setKeyHeld(1, enabled); break;
} } }
