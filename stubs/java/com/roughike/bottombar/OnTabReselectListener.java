// Stand-in for the bottom-bar library's OnTabReselectListener: told the id of the selected tab when it is tapped again.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
