/*
 * A mutable holder pairing a media item's Uri and File with its name, size and last-modified
 * value.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public final class MediaFileInfo {
    public Uri     uri;
    public File    file;
    public String  name;
    public long    size;
    public long    lastModified;
}
