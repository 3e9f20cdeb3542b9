/*
 * Value holding one connection's type, IPv4 address and MAC bytes. Instances compare by value,
 * with the MAC compared by content, so two snapshots of the same network are equal.
 */
package android.util;

import java.net.InetAddress;
import java.util.Arrays;

public class NetworkState {
    /**
     * Uses type -1, equal to Networks.TYPE_NONE, so isAvailable returns false; the address is null
     * and the MAC is the shared empty array.
     */
    public static final NetworkState NO_NETWORK = new NetworkState(-1, null, Networks.MAC_UNAVAILABLE);

    public final int mType;
    public final InetAddress mAddress;
    public final byte[] mMac;

    public NetworkState(int mType, InetAddress mAddress, byte[] mMac) {
        this.mType = mType;
        this.mAddress = mAddress;
        this.mMac = mMac;
    }

    public boolean isAvailable() {
        return mType != Networks.TYPE_NONE;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode *= 1000003;
        hashCode ^= (mType >>> 32 ^ mType);
        hashCode *= 1000003;
        hashCode ^= (mAddress == null ? 0 : mAddress.hashCode());
        hashCode *= 1000003;
        hashCode ^= Arrays.hashCode(mMac);
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof NetworkState) {
            NetworkState other = (NetworkState) o;
            // Addresses compare with null-safe equals and MACs by array content, so distinct
            // arrays holding the same bytes match.
            isEqual = mType == other.mType
                    && ((mAddress == null && other.mAddress == null)
                    || (mAddress != null && mAddress.equals(other.mAddress)))
                    && ((mMac == null && other.mMac == null)
                    || Arrays.equals(mMac, other.mMac));
        }
        return isEqual;
    }
}
