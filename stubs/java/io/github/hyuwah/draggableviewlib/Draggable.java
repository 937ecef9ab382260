// Stand-in for the draggable view library's Draggable (io.github.hyuwah.draggableviewlib): the axis a dragged
// view sticks to when let go.
package io.github.hyuwah.draggableviewlib;

public class Draggable {

    /**
     * Only AXIS_X of the library's sticky modes.
     */
    public enum STICKY {
        AXIS_X
    }
}
