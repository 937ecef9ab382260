// Stand-in for the draggable view library's DraggableListener (io.github.hyuwah.draggableviewlib).
package io.github.hyuwah.draggableviewlib;

import android.view.View;

public interface DraggableListener {
    void onPositionChanged(View view);
}
