/*
 * Checks one case per helper: the digest of "abc" by string and by stream, network-state parsing,
 * sticky and filtered delivery on Rxbus, and camera resolution choice. Rxbus delivers through the
 * Robolectric main looper, so the test idles it before reading results.
 */
package com.valvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Md5Util;
import android.util.NetworkState;
import android.util.Networks;

import com.valvirex.module.call.camera.Resolution;
import com.valvirex.msg.Msg;
import com.valvirex.msg.Rxbus;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.android.schedulers.AndroidSchedulers;

/** The video SDK's callable helpers that have no screen: what each computes. */
@RunWith(AppTestRunner.class)
public class SdkUtilsTest {

	@Test
	public void digestNetworkStateBusAndResolution() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
		// String and stream input of the same bytes must give the same lowercase hex digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5InputStream(new ByteArrayInputStream("abc".getBytes())));

		assertFalse(Networks.parse(null).isAvailable());
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Networks.NetworkIf self = Networks.getSelfAddress();
		// The expected WiFi state depends on whether a local interface is found; with none, the
		// address is null and the MAC is MAC_UNAVAILABLE.
		assertEquals(self == null ? new NetworkState(ConnectivityManager.TYPE_WIFI, null, Networks.MAC_UNAVAILABLE)
				: new NetworkState(ConnectivityManager.TYPE_WIFI, self.mAddress, self.mMac), Networks.parse(wifi));

		Rxbus bus = new Rxbus.Builder().validate(true).build();
		List<Integer> received = new ArrayList<>();
		bus.postSticky(Msg.obtain(3004, "sticky"));
		// Registered after the sticky post, the subscriber still receives 3004; 3080 arrives live,
		// and 4000, not in the list, is dropped.
		bus.register(new Integer[] {3004, 3080}, msg -> received.add(msg.what()), AndroidSchedulers.mainThread());
		bus.post(Msg.obtain(3080, "live"));
		bus.post(Msg.obtain(4000, "not asked for"));
		// Deliveries wait on the main looper, so nothing reaches received until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(3004, 3080), received);
		// With validate(true), registering the same codes again, here in the other order, throws.
		assertThrows(IllegalArgumentException.class, () -> bus.register(new Integer[] {3080, 3004}, msg -> {}));

		Camera camera = Shadow.newInstanceOf(Camera.class);
		List<Camera.Size> sizes = Arrays.asList(camera.new Size(320, 240), camera.new Size(640, 480), camera.new Size(1280, 720));
		// From 320x240, 640x480 and 1280x720, a 600x400 request yields VGA, while 1920x1080 yields
		// QVGA.
		assertSame(Resolution.RESOLUTION_VGA, Resolution.getCompatibleResolution(sizes, 600, 400));
		assertSame(Resolution.RESOLUTION_QVGA, Resolution.getCompatibleResolution(sizes, 1920, 1080));
	}
}
