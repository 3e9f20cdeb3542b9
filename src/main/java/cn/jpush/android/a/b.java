/*
 * Gathers the device's serving and neighbouring cell data through TelephonyManager and exposes it
 * as ints, flags and JSON. The constructor registers a PhoneStateListener only when a check on the
 * context passes; otherwise the manager stays null. j() refreshes the GSM fields (cell id, area
 * code, country and network codes) and, on CDMA phones, the base-station fields. Most getters call
 * j() first unless the field o is set, which h() and b() do on CDMA phones. c() combines d()'s id
 * and signal pairs with these codes into a JSON array, and replaces it with a single CDMA entry
 * when one is available.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.x;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    /**
     * Each CDMA entry built by h(), j() and b() is appended here, and nothing in this class
     * removes entries, so the list grows with every such call.
     */
    private ArrayList<a> q = new ArrayList<>();
    /**
     * True after j() has read CDMA base-station data, either directly or through reflection.
     */
    private boolean d;
    private PhoneStateListener h;
    /**
     * Base-station latitude (g) and longitude (i). The direct CDMA paths store degrees, while the
     * reflection path in j() stores the raw integers.
     */
    private double g;
    private double i;
    private int m;
    private int b;
    private int l;
    private TelephonyManager n;
    /**
     * Country code (j) and network code (k), taken from a five-character network operator string.
     */
    private int j;
    private int k;
    private int f;
    /**
     * GSM cell id (c) and location area code (f), both left at 0 when the id is rejected.
     */
    private int c;
    /**
     * True when j() found a GSM phone with a GsmCellLocation.
     */
    private boolean e;
    private String p;
    /**
     * Once true, getters stop re-running j() and return the fields as last set.
     */
    boolean o;
    /**
     * d() reports this as the serving cell's signal value. It is package-visible and no method
     * here assigns it, so it stays 0 unless set from outside.
     */
    int a_3;
    private static final String[] z;

    static {
        // Each entry of z is built from the source at the same index and interned. The
        // constructor, the reflection lookups and the JSON keys in c() fetch entries by fixed
        // index, so this order must stay aligned with those uses.
        String[] sources = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[14];
        for (int index = 0; index < sources.length; index++) {
            char[] chars = sources[index].toCharArray();
            int position = 0;
            // every character is XORed with a five-step repeating mask; the first one is always processed
            do {
                char mask;
                switch (position % 5) {
                    case 0: mask = '\037';
                    break;
                    case 1: mask = ';';
                    break;
                    case 2:
                        mask = 'V';
                        break;
                    case 3: mask = '(';
                    break;
                    default: mask = 'p';
                    break;
                }
                chars[position] = (char) (mask ^ chars[position]);
                position++;
            } while (position < chars.length);
            strings[index] = new String(chars).intern();
        }
        z = strings;
    }
    
    /**
     * If the check fails, h and n stay null. j() and b() test n and then return without data.
     */
    public b(Context context) {
        if (cn.jpush.android.util.a.c(context, z[6])) {
            this.h = new c(this);
            this.n = ((TelephonyManager) context.getSystemService(z[7]));
            // The listen mask 18 is LISTEN_SIGNAL_STRENGTH (2) plus LISTEN_CELL_LOCATION (16).
            this.n.listen(this.h, 18);
        }
    }
    
    /**
     * Builds one CDMA entry from the current location and returns its toString text. It returns
     * null when the phone type is not 2, the location is not a CdmaCellLocation, or any step
     * throws. Setting o stops later getters from re-running j().
     */
    private String h() {
        CellLocation location = n.getCellLocation();
        try {
            String operator = n.getNetworkOperator();
            int length = operator.length();
            // A five-character operator such as "46003" splits into country 460 and network 3; any
            // other length leaves both codes unchanged.
            if (length == 5) {
                this.j = Integer.parseInt(operator.substring(0, 3));
                this.k = Integer.parseInt(operator.substring(3, length));
            }

            if (n.getPhoneType() == 2) {


                this.o = true;
                if ((!(location instanceof CdmaCellLocation)) || (location == null))
                    return null;
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                // Base-station coordinates are in quarter arc-seconds, 14400 per degree, so
                // 1,440,000 becomes 100.0.
                this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
                this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
                this.m = cdmaLocation.getSystemId();
                this.b = cdmaLocation.getBaseStationId();
                this.l = cdmaLocation.getNetworkId();
                new StringBuilder().append("").append(this.m);
                x.d();
                new StringBuilder().append("").append(this.b);
                x.d();
                new StringBuilder().append("").append(this.l);
                x.d();
                a entry = new a();
                entry.a(this.b);
                entry.d(this.l);
                entry.c(this.m);
                // Unlike j(), this substring has no length guard. An operator shorter than three
                // characters therefore throws, and the catch makes h() return null.
                entry.b(Integer.parseInt(operator.substring(0, 3)));
                entry.a(z[0]);
                q.add(entry);
                new StringBuilder().append("").append(entry.a());
                x.c();
                p = entry.toString();
                return p;

            }
        } catch (Exception e) {
        }
        
        return null;
    }
    
    /**
     * Returns the GSM cell id, or 0 when none was accepted.
     */
    private int i() {
        if (!this.o)
            j();
        return this.c;
    }
    
    private void j() {
        String operator;
        // Flags and GSM fields are zeroed first, so a read that finds no valid cell leaves 0 or
        // false rather than stale values.
        this.e = false;
        this.d = false;
        this.c = 0;
        this.f = 0;
        this.j = 0;
        this.k = 0;
        if (this.n == null) // no permission, so no telephony manager: no cell
            return;
        CellLocation location = this.n.getCellLocation();
        if (location != null) {
            if ((this.n.getPhoneType() == 1) && ((location instanceof GsmCellLocation))) {
                this.e = true;
                GsmCellLocation gsmLocation = (GsmCellLocation) location;
                int cellId = gsmLocation.getCid();
                // Ids of 0 or below and 65535 are rejected, which leaves c and f at 0.
                if ((cellId > 0) && (cellId != 65535)) {
                    this.c = cellId;
                    this.f = gsmLocation.getLac();
                }
            }
            try {
                operator = this.n.getNetworkOperator();
                int length = operator.length();
                if (length == 5) {
                    this.j = Integer.parseInt(operator.substring(0, 3));
                    this.k = Integer.parseInt(operator.substring(3, length));
                }

                if (this.n.getPhoneType() == 2) {
                    if ((location instanceof CdmaCellLocation)) {
                        if (location != null) {
                            CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
                            this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
                            this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
                            this.m = cdmaLocation.getSystemId();
                            this.b = cdmaLocation.getBaseStationId();
                            this.l = cdmaLocation.getNetworkId();
                            new StringBuilder().append("").append(this.m);
                            x.d();
                            new StringBuilder().append("").append(this.b);
                            x.d();
                            new StringBuilder().append("").append(this.l);
                            x.d();
                            a entry = new a();
                            entry.a(this.b);
                            entry.d(this.l);
                            entry.c(this.m);
                            // Here the substring is guarded, so a short operator only leaves that
                            // code unset on the entry.
                            if ((operator != null) && (operator.length() >= 3)) {
                                entry.b(Integer.parseInt(operator.substring(0, 3)));
                            }
                            entry.a(z[0]);
                            q.add(entry);
                            new StringBuilder().append("").append(entry.a());
                            x.c();
                            p = entry.toString();
                            this.d = true;
                        }

                    } else {
						// On a CDMA-type phone whose location is another class, the five values
						// are fetched by method name through reflection. A missing method or a
						// non-Integer result throws into the catch, leaving d false. Unlike the
						// direct path, the coordinates are stored without dividing by 14400.
						Method stationIdMethod = location.getClass().getMethod(z[5], new Class[0]);
						Method systemIdMethod = location.getClass().getMethod(z[3], new Class[0]);
						Method networkIdMethod = location.getClass().getMethod(z[2], new Class[0]);
						Object[] noArguments = new Object[0];
						this.b = ((Integer) stationIdMethod.invoke(location, noArguments)).intValue();
						this.m = ((Integer) systemIdMethod.invoke(location, noArguments)).intValue();
						this.l = ((Integer) networkIdMethod.invoke(location, noArguments)).intValue();
						Method latitudeMethod = location.getClass().getMethod(z[4], new Class[0]);
						Method longitudeMethod = location.getClass().getMethod(z[1], new Class[0]);
						this.g = ((Integer) latitudeMethod.invoke(location, noArguments)).intValue();
						this.i = ((Integer) longitudeMethod.invoke(location, noArguments)).intValue();
						this.d = true;
                    }
                }

            } catch (Exception e) {
                x.j();
            }
        }
    }
    
    /**
     * CDMA base-station id, refreshed through j() unless o is set.
     */
    public final int a() {
        if (!this.o)
            j();
        return this.b;
    }
    
    /**
     * Performs the same CDMA read as h(), but returns the entry's own JSONArray form instead of
     * its text. It returns null when n is null, the phone is not CDMA, the location is of another
     * type, or a step throws.
     */
    public final JSONArray b() {
        if (this.n == null)
            return null;
        CellLocation cellLocation = this.n.getCellLocation();
        try {
            String operator =  this.n.getNetworkOperator();
            int length = operator.length();
            if (length == 5) {
                this.j = Integer.parseInt(operator.substring(0, 3));
                this.k = Integer.parseInt(operator.substring(3, length));
            }

            if (this.n.getPhoneType() == 2) {


                this.o = true;
                if ((!(cellLocation instanceof CdmaCellLocation)) || (cellLocation == null)) {
                    return null;
                }
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
                this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
                this.m = cdmaLocation.getSystemId();
                this.b = cdmaLocation.getBaseStationId();
                this.l = cdmaLocation.getNetworkId();
                new StringBuilder().append("").append(this.m);
                x.d();
                new StringBuilder().append("").append(this.b);
                x.d();
                new StringBuilder().append("").append(this.l);
                x.d();
                a entry = new a();
                entry.a(this.b);
                entry.d(this.l);
                entry.c(this.m);
                entry.b(Integer.parseInt(operator.substring(0, 3)));
                entry.a(z[0]);
                this.q.add(entry);
                return entry.b();

            }
        } catch (Exception e){
        }

        return null;
    }
    
    public final JSONArray c() {
        JSONArray cells = new JSONArray();
        // Calling d() first refreshes the fields through i(). The guarded j() calls below then
        // supply lac, mcc and mnc.
        int[] cellInfo = d();
        if (!this.o)
            j();
        double lac = this.f;
        if (!this.o)
            j();
        int mcc = this.j;
        if (!this.o)
            j();
        int mnc = this.k;
        // With no usable pairs, a single pair of the serving cell id and a default signal of -60
        // is used. d()'s one-element result, returned when there are no neighbours, also lands
        // here because its length is below 2.
        if ((cellInfo == null) || (cellInfo.length < 2))
            cellInfo = new int[]{this.c, -60};
        // Steps over id/signal pairs and stops after index 4, so at most three cells are emitted.
        for (int index = 0; index < cellInfo.length && index <= 4; index += 2) {
            int rssi = cellInfo[index + 1];
            // Signal values 0 to 31 map to 2 * rssi - 113, so 31 gives -51 and 0 gives -113.
            // Anything else, including the -60 default, becomes 0.
            int strength = rssi >= 0 && rssi <= 31 ? rssi * 2 - 113 : 0;

            try {
                JSONObject cell = new JSONObject();
                cell.put(z[11], cellInfo[index]);
                cell.put(z[12], lac);
                cell.put(z[8], mcc);
                cell.put(z[10], mnc);
                cell.put(z[13], strength);
                cell.put(z[9], 0);

                cells.put(cell);

            } catch (Exception e) {
                e.getMessage();
                x.f();
            }
        }

        // When j() found CDMA data, the GSM-style array is replaced by one object parsed from
        // h()'s text. If h() returns null or parsing fails, the array built above is kept.
        if (e()) {

            try {
                String info = h();
                if (info != null)
                    cells = new JSONArray().put(new JSONObject(info));

            } catch (JSONException e) {
            }
        }

        return cells;
    }
    
    /**
     * Returns flat [id, signal, id, signal, ...] pairs. The result is empty when there is no
     * serving GSM cell, and just [servingId] when there are no neighbours. For example, serving
     * 1234 with neighbours 0 and 5678 at rssi 12 gives [1234, a_3, 5678, 12].
     */
    public final int[] d() {
        int cellId = i();
        if (cellId == 0)
            return new int[0];
        List<NeighboringCellInfo> neighbors = this.n.getNeighboringCellInfo();
        if ((neighbors == null) || (neighbors.size() == 0))
            return new int[]{i()};
        // Sized for every neighbour. Slots left by skipped neighbours are trimmed off by the copy
        // below.
        int[] pairs = new int[2 + 2 * neighbors.size()];
        pairs[0] = i();
        pairs[1] = this.a_3;
        int count = 2;
        for (NeighboringCellInfo neighbor : neighbors) {
            int neighborCid = neighbor.getCid();
            if ((neighborCid <= 0) || (neighborCid == 65535))
                continue;
            int next = count + 1;
            pairs[count] = neighborCid;
            count = next + 1;
            pairs[next] = neighbor.getRssi();
        }
        int[] result = new int[count];
        System.arraycopy(pairs, 0, result, 0, count);
        return result;
    }
    
    public final boolean e() {
        if (!this.o)
            j();
        return this.d;
    }
    
    /**
     * True when j() saw a GSM phone with a GSM location.
     */
    public final boolean f() {
        if (!this.o)
            j();
        return this.e;
    }
    
    public final float g() {
        // Re-reads neighbour data only for a GSM phone without CDMA data. The returned value is
        // the same constant whether or not that call runs.
        if ((!e()) && (f())) {
            d();
        }
        return 1.0653532E09F;
    }
}
