// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), a push service that is not rebuilt here:
// the registration id is made once per install and kept in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
