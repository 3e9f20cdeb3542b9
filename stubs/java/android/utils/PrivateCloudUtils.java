// Stand-in for the video-call SDK's android.utils.PrivateCloudUtils, which no registry serves:
// no private cloud is set up here, so the SDK uses its public hosts.
package android.utils;

public class PrivateCloudUtils {

	public static boolean isPrivateCloudMode() {
		return getPrivateCloudAddress() != null;
	}

	/** The private cloud's host, or null when there is none. */
	public static String getPrivateCloudAddress() {
		return null;
	}
}
