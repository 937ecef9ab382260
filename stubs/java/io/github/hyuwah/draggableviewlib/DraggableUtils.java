// Stand-in for the draggable view library's DraggableUtils (io.github.hyuwah.draggableviewlib): the view follows
// the finger within its parent and reports each move; when let go, a view sticky on AXIS_X moves to the nearer
// left or right edge (animated if asked). A touch that does not move is a click.
package io.github.hyuwah.draggableviewlib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DraggableUtils {

    public static void makeDraggable(View view, final Draggable.STICKY stickyAxis, final boolean animated,
                                     final DraggableListener listener) {
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            float offsetX, offsetY, downX, downY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View parent = (View) v.getParent();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        offsetX = v.getX() - event.getRawX();
                        offsetY = v.getY() - event.getRawY();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                            moved = true;
                        }
                        if (moved) {
                            v.setX(Math.max(0, Math.min(parent.getWidth() - v.getWidth(), event.getRawX() + offsetX)));
                            v.setY(Math.max(0, Math.min(parent.getHeight() - v.getHeight(), event.getRawY() + offsetY)));
                            listener.onPositionChanged(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            v.performClick();
                        } else if (stickyAxis == Draggable.STICKY.AXIS_X) {
                            float edgeX = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - v.getWidth();
                            if (animated) {
                                v.animate().x(edgeX).start();
                            } else {
                                v.setX(edgeX);
                            }
                            listener.onPositionChanged(v);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
