/*
 * A file name filter whose mode is chosen at construction: mode 2 accepts JSON files with the
 * backup prefix, and every other mode accepts any name ending in .jpg.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter {
  public final int mode;

  @Override
  public final boolean accept(File dir, String name) {
    switch (mode) {
      case 0:
        return name.endsWith(".jpg");
      case 1:
        return name.endsWith(".jpg");
      case 2:
        return name.startsWith("tvOS-backup-") && name.endsWith(".json");
      default:
        return name.endsWith(".jpg");
    }
  }

  public ExtensionFilter(int mode) {
    this.mode = mode;
  }
}
