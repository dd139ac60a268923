package common.app.base.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the maker's I/O helper library class of this name (not published): closes a
 * stream and ignores a null one or a failure to close.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
