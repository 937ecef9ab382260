// Stand-in for AppUpdater (com.github.javiersantos.appupdater): the app stores can't be reached here, so
// start() finds no update and shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    /**
     * Ignores the display, which AppUpdater keeps for start().
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public void start() {
    }
}
