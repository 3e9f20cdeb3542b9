// Stand-in for the video-call SDK's android.util.StreamUtil, which no registry serves.
package android.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

	/** Closes each one that is not null, ignoring errors. */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
