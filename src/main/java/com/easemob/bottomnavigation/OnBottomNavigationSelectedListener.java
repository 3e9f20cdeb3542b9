/*
 * Callback interface that reports the index of the chosen bottom-navigation entry.
 */
package com.easemob.bottomnavigation;

public interface OnBottomNavigationSelectedListener {
    void onValueSelected(int index);
}
