/*
 * Callbacks that FreeDrawView fires from onTouchEvent, on finger down and on finger up.
 */
package com.fenvelio.meaning.draw;

/**
 * Told by FreeDrawView when a stroke starts (finger down) and when it is finished (finger up).
 */
public interface PathDrawnListener {

    void onNewPathDrawn();

    void onPathStart();
}
