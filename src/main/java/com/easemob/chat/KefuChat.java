/*
 * Singleton facade for the customer-service chat client. Most setters and getters forward straight
 * to the EMChat singleton. init also reopens the local database of the last logged-in user. The
 * class itself keeps the customer-service server host and falls back to a default when none was
 * set.
 */
package com.easemob.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;

public class KefuChat {

    private static final String TAG = KefuChat.class.getSimpleName();
    private static final String DEFAULT_KEFU_HOST = "http://kefu.easemob.com";

    private static KefuChat instance = new KefuChat();
    /**
     * Null until setKefuServerAddress runs; getKefuServerAddress fills it lazily with the default.
     */
    private String kefuHost;

    public static KefuChat getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        EMChat.getInstance().setDebugMode(debugMode);
    }

    public void setLogMode(EMLog.ELogMode logMode) {
       EMChat.getInstance().setLogMode(logMode);
    }

    public void setAutoLogin(boolean autoLogin) {
        EMChat.getInstance().setAutoLogin(autoLogin);
    }

    public void setAppInited() {
        EMChat.getInstance().setAppInited();
    }

    public void setInitSingleProcess(boolean value) {
        EMChat.getInstance().setInitSingleProcess(value);
    }

    public void uploadLog(EMCallBack callback) {
        EMChat.getInstance().uploadLog(callback);
    }

    public String getVersion() {
        return "1.0.3";
    }

    public Context getAppContext() {
        return EMChat.getInstance().getAppContext();
    }

    public void setAppkey(String key) {
        EMChat.getInstance().setAppkey(key);
    }

    public String getAppkey() {
        return EMChat.getInstance().getAppkey();
    }

    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    public void init(Context context) {
        EMChat.getInstance().init(context);
        // Only an already logged-in session has a last user whose database can be reopened, so
        // this check runs after EMChat init.
        if (EMChat.getInstance().isLoggedIn()) {
            String lastLoginUser = EMSessionManager.getInstance().getLastLoginUser();
            if (lastLoginUser != null && !lastLoginUser.equals("")) {
                // initDB must come before loadDB, which reads from the database just opened for
                // that user.
                KefuChatManager.getInstance().initDB(lastLoginUser);
                KefuChatManager.getInstance().loadDB();
            }
        }
    }

    public void setServerAddress(String[] imServers, String[] restServers) {
        EMChat.getInstance().setServerAddress(imServers, restServers);
    }

    public void setKefuServerAddress(String host) {
        if (!host.contains("http")) {
            kefuHost = "http://" + host;
        }
        else {
            kefuHost = host;
        }
        EMLog.d(TAG, "set kefu host:" + kefuHost);
    }

    public String getKefuServerAddress() {
        // Null and empty both fall back to the default, which is stored so later calls return it
        // directly.
        if (TextUtils.isEmpty(kefuHost)) {
            kefuHost = DEFAULT_KEFU_HOST;
        }
        return kefuHost;
    }


}
