/*
 * A PackageHandler that ignores every package change. The stored index is never read here.
 */
package unnamed;

public final class NoOpListener implements PackageHandler {


    public final int index;

    public NoOpListener(int i) {
        this.index = i;
    }

    @Override
    public void applyPackageChange(String packageName, boolean installed) {
    }

}
