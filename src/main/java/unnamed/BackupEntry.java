package unnamed;

/**
 * Debloat's record of one app it disabled or removed (prefs "debloat"/"removed"). A removed
 * system app stays on the system image, so "pm install-existing" brings it back; a removed user
 * app can only come back from the store.
 */
public final class BackupEntry {
    public final String packageName;
    public final String label;
    public final boolean system;
    public final boolean disabled;

    public BackupEntry(String packageName, String label, boolean system, boolean disabled) {
        this.packageName = packageName;
        this.label = label;
        this.system = system;
        this.disabled = disabled;
    }
}
