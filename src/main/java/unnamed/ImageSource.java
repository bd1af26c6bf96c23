package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A picture that can be read more than once (ThemeBackground.saveScaledBackground reads it twice:
 * bounds, then pixels). Each call opens a new stream.
 */
public interface ImageSource {
    InputStream openStream() throws FileNotFoundException;
}
