/*
 * Wraps a FreeDrawView's stroke list for Java serialization; FileHelper writes and reads it.
 */
package com.fenvelio.meaning.draw;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The strokes of a FreeDrawView, so they can be written to a file and restored.
 */
public class FreeDrawSerializableState implements Serializable {

    /**
     * A fixed serialVersionUID lets files saved before a compatible field change still load. An
     * incompatible change fails in FileHelper's read.
     */
    private static final long serialVersionUID = 1L;

    ArrayList<Stroke> paths;

    FreeDrawSerializableState(ArrayList<Stroke> paths) {
        this.paths = paths;
    }

    /**
     * One stroke: its points as x, y pairs in order, and the paint it was drawn with.
     */
    static class Stroke implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A flat list: index 2k holds x and 2k+1 holds y of the k-th point. onDraw relies on an
         * even count of at least 2.
         */
        ArrayList<Float> points = new ArrayList<>();
        int color;
        float width;
        int alpha;

        Stroke(int color, float width, int alpha) {
            this.color = color;
            this.width = width;
            this.alpha = alpha;
        }
    }
}
