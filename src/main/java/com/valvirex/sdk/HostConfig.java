/*
 * Returns the server host: the private cloud address in private cloud mode, otherwise a staging or
 * main host chosen by devMode.
 */
package com.valvirex.sdk;

import android.utils.PrivateCloudUtils;

public class HostConfig {
    private static boolean devMode;
    public static void setDevMode(boolean devMode) {
        HostConfig.devMode = devMode;
    }

    /**
     * 获取host
     */
    public static String getHost() {
        String host;
        // Private cloud mode takes precedence over devMode.
        if(PrivateCloudUtils.isPrivateCloudMode()){
            String hostAddress = PrivateCloudUtils.getPrivateCloudAddress();
            host = hostAddress;
        }else if (devMode) {
            host = "staging.meetings.example";
        } else {
            host = "main.meetings.example";
        }
        return host;
    }
}
