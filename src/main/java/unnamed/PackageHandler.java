package unnamed;

/**
 * Receives the output of one ADB shell command and whether it exited with 0. AdbHelper's
 * execAdbCommand hands it back on the main thread through RunnableTask kind 0.
 */
public interface PackageHandler {
    void applyPackageChange(String output, boolean ok);
}
