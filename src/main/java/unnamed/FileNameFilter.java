/*
 * A file name filter whose prefix is a String in modes 0 to 2 and a File in any other mode. Modes
 * 0 and 1 match .jpg names that start with the prefix, and mode 2 matches any name that starts
 * with it. The last mode matches names starting with tiles, except the given file's own name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {
  public final Object prefix;
  public final int mode;

  @Override
  public final boolean accept(File dir, String name) {
    switch (mode) {
      case 0:
        return name.endsWith(".jpg") && name.startsWith((String) prefix);
      case 1:
        return name.endsWith(".jpg") && name.startsWith((String) prefix);
      case 2:
        return name.startsWith((String) prefix);
      default:
        // With prefix file tiles_2.jpg, tiles_1.jpg is accepted and tiles_2.jpg is not.
        return name.startsWith("tiles") && !name.equals(((File) prefix).getName());
    }
  }

  public FileNameFilter(int mode, Object prefix) {
    this.mode = mode;
    this.prefix = prefix;
  }
}
