/*
 * Network lookup helpers for Android. getSelfAddress scans the system's interfaces for the first
 * usable IPv4 address and its MAC, and parse turns a NetworkInfo into a NetworkState, giving
 * NO_NETWORK for a missing or disconnected network. The Wi-Fi methods read the address, gateway
 * and signal level from the WifiManager, returning null or 0 when that service is absent.
 */
package android.util;

import android.content.Context;
import android.log.L;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.format.Formatter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Networks {

    /**
     * Matches the type of NetworkState.NO_NETWORK, which is how isAvailable tells the empty state
     * apart.
     */
    public static final int TYPE_NONE = -1;

    public static final String IP_UNAVAILABLE = "0.0.0.0";

    /**
     * Shared empty array used whenever an interface reports no hardware address.
     */
    public static final byte[] MAC_UNAVAILABLE = new byte[0];

    private static final String TAG = "Networks";


    /**
     * A null name means no name filter, so every interface is considered; returns null when none
     * has a usable IPv4 address.
     */
    public static NetworkIf getSelfAddress() {
        return getAddressByname(null);
    }


    private static NetworkIf getAddressByname(String nicname) {
        Enumeration<NetworkInterface> enumeration = null;
        try {
            enumeration = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                NetworkInterface network = enumeration.nextElement();
                boolean isup = false;
                // Starts as the empty MAC so that an interface whose hardware address is null or
                // unreadable still yields a result.
                byte[] mac = MAC_UNAVAILABLE;
                if (network != null) {
                    try {
                        isup = network.isUp();
                        byte[] hw = network.getHardwareAddress();
                        if (hw != null) {
                            mac = hw;
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
                // An interface qualifies if it is up, if no name is given, or if its name starts
                // with nicname.
                if (isup || nicname == null || nicname.length() == 0 || network.getName().startsWith(nicname)) {
                    Enumeration<InetAddress> enumerationip = network.getInetAddresses();
                    while (enumerationip.hasMoreElements()) {
                        InetAddress tempip = enumerationip.nextElement();
                        // Skips IPv6, loopback, link-local and wildcard addresses; the first
                        // remaining address ends the scan and is paired with its interface's MAC.
                        if (tempip instanceof Inet4Address && !invalidIp(tempip)) {
                            String hostAddress = tempip.getHostAddress();
                            if (!IP_UNAVAILABLE.equals(hostAddress)) {
                                return new NetworkIf(mac, tempip);
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    private static boolean invalidIp(InetAddress addr) {
        return addr.isLoopbackAddress() || addr.isLinkLocalAddress() || addr.isAnyLocalAddress();
    }

    public static String getWifiIP(Context context) {
        String str = null;
        WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifimanage != null) {
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            // getIpAddress packs the IPv4 address into an int; formatIp unpacks it byte by byte.
            str = formatIp(wifiinfo.getIpAddress());
        }
        return str;
    }

    public static String getWiFiGateWay(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String result = null;
        if (wifiManager != null) {
            DhcpInfo di = wifiManager.getDhcpInfo();
            // Formatter.formatIpAddress converts the DHCP gateway int to dotted form.
            result = Formatter.formatIpAddress(di.gateway);
        }
        return result;
    }

    public static int getWifiSignalLevel(Context context) {
        WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int result = 0;
        if (wifimanage != null) {
            WifiInfo wifiInfo = wifimanage.getConnectionInfo();
            // Maps RSSI onto 5 levels, 0 to 4; 0 is also the result when there is no WifiManager.
            result = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }
        return result;
    }

    private static String formatIp(int i) {
        // The lowest byte becomes the first octet; for example, 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff) + "." + (i >> 24 & 0xff);
    }

    /**
     * Enumerates network interfaces through getSelfAddress, and is annotated to run on a worker
     * thread.
     */
    @NonNull
    @WorkerThread
    public static NetworkState parse(@Nullable NetworkInfo info) {
        NetworkState ns;
        if (info == null || !info.isConnected()) {
            ns = NetworkState.NO_NETWORK;
        } else {
            int type = info.getType();
            // getSelfAddress returns null when no interface has a usable IPv4 address; the state
            // then has no address and no MAC.
            NetworkIf net = getSelfAddress();
            if (net == null) net = new NetworkIf(MAC_UNAVAILABLE, null);
            L.i(TAG, "NetworkState pase result, nif.mAddress:" + net.mAddress + ", nif.mMac:" + net.mMac);
            ns = new NetworkState(type, net.mAddress, net.mMac);
        }
        return ns;
    }

    /**
     * Pairs one interface's MAC with one of its addresses; either may be the empty or null
     * fallback.
     */
    public static class NetworkIf {
        public final byte[] mMac;
        public final InetAddress mAddress;

        public NetworkIf(byte[] mac, InetAddress addr) {
            mMac = mac;
            mAddress = addr;
        }
    }
}
