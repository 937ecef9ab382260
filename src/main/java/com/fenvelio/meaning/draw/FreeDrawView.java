/*
 * Turns each touch gesture into a Stroke that takes the paint settings at finger-down and collects
 * points until finger-up. onDraw rebuilds every stored stroke into one reused Path on each frame.
 * Undo moves the last stroke to a second list and redo moves it back, and starting a new stroke
 * empties that list. The stroke list can be saved through FreeDrawSerializableState and
 * FileHelper, and PathDrawnListener hears when a stroke starts and ends.
 */
package com.fenvelio.meaning.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that draws finger strokes with the current color, width and alpha. Strokes are kept as
 * point lists, so they can be undone, redone, written to a file and restored.
 */
public class FreeDrawView extends View {

    public interface DrawCreatorListener {

        void onDrawCreated(Bitmap draw);

        void onDrawCreationError();
    }

    /**
     * Drawn strokes, oldest first. mUndonePaths works as a stack with the last undone stroke on
     * top.
     */
    private final ArrayList<FreeDrawSerializableState.Stroke> mPaths = new ArrayList<>();
    private final ArrayList<FreeDrawSerializableState.Stroke> mUndonePaths = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The stroke in progress. It is null between gestures, so moves and ups without a down are
     * ignored.
     */
    private FreeDrawSerializableState.Stroke mCurrentStroke;
    private PathDrawnListener mPathDrawnListener;

    private int mPaintColor = Color.BLACK;
    private float mPaintWidth = 10;
    private int mPaintAlpha = 255;

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPathDrawnListener(PathDrawnListener listener) {
        mPathDrawnListener = listener;
    }

    /**
     * The paint setters affect only strokes started after the call; existing strokes keep the
     * values they were drawn with.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public int getPaintColor() {
        return mPaintColor;
    }

    public void setPaintWidthPx(float widthPx) {
        mPaintWidth = widthPx;
    }

    public void setPaintAlpha(int alpha) {
        mPaintAlpha = alpha;
    }

    public void undoLast() {
        if (!mPaths.isEmpty()) {
            // For example, with strokes A, B, C, one undo leaves A, B and puts C on the redo
            // stack. A second undo leaves A and stacks C, B. redo then restores B first.
            mUndonePaths.add(mPaths.remove(mPaths.size() - 1));
            invalidate();
        }
    }

    public void redoLast() {
        if (!mUndonePaths.isEmpty()) {
            mPaths.add(mUndonePaths.remove(mUndonePaths.size() - 1));
            invalidate();
        }
    }

    /**
     * Clearing mCurrentStroke stops later moves in the same gesture from adding points to a stroke
     * no longer in the list.
     */
    public void clearDrawAndHistory() {
        mPaths.clear();
        mUndonePaths.clear();
        mCurrentStroke = null;
        invalidate();
    }

    /**
     * Draws the view, background included, into a new bitmap of its size.
     */
    public void getDrawScreenshot(DrawCreatorListener listener) {
        // Before layout the size is 0, and createBitmap throws on a width or height of 0.
        if (getWidth() <= 0 || getHeight() <= 0) {
            listener.onDrawCreationError();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Calling draw instead of onDraw includes the background in the bitmap.
        draw(new Canvas(bitmap));
        listener.onDrawCreated(bitmap);
    }

    public FreeDrawSerializableState getCurrentViewStateAsSerializable() {
        // The list is copied, so later undo or redo leaves the returned state unchanged. The
        // Stroke objects themselves are shared.
        return new FreeDrawSerializableState(new ArrayList<>(mPaths));
    }

    /**
     * Replaces the strokes with the saved ones.
     */
    public void restoreStateFromSerializable(FreeDrawSerializableState state) {
        mPaths.clear();
        mUndonePaths.clear();
        // state must not be null. getSavedStoreFromFile hands null when no file exists, so callers
        // must check before calling this.
        mPaths.addAll(state.paths);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentStroke = new FreeDrawSerializableState.Stroke(mPaintColor, mPaintWidth, mPaintAlpha);
                mPaths.add(mCurrentStroke);
                // Starting a new stroke discards the redo history.
                mUndonePaths.clear();
                addPoint(x, y);
                if (mPathDrawnListener != null) {
                    mPathDrawnListener.onPathStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    // A move event batches the positions between events. Adding those first, in
                    // order, keeps fast strokes smooth.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentStroke != null) {
                    addPoint(x, y);
                    mCurrentStroke = null;
                    if (mPathDrawnListener != null) {
                        mPathDrawnListener.onNewPathDrawn();
                    }
                }
                break;
            default:
                // Other actions are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        mCurrentStroke.points.add(x);
        mCurrentStroke.points.add(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FreeDrawSerializableState.Stroke stroke : mPaths) {
            mPaint.setColor(stroke.color);
            // setColor also sets alpha from the color, so alpha is applied after it; in the other
            // order, the color's own alpha would win.
            mPaint.setAlpha(stroke.alpha);
            mPaint.setStrokeWidth(stroke.width);
            mPath.reset();
            mPath.moveTo(stroke.points.get(0), stroke.points.get(1));
            // Steps through the points in pairs. For example, 6 values give moveTo(p0, p1),
            // lineTo(p2, p3), lineTo(p4, p5).
            for (int i = 2; i < stroke.points.size(); i += 2) {
                mPath.lineTo(stroke.points.get(i), stroke.points.get(i + 1));
            }
            // A path of one point has no length and drawPath shows nothing, so drawPoint is used,
            // and the round cap makes the dot as wide as the stroke.
            if (stroke.points.size() == 2) {
                // A tap without a move draws a dot.
                canvas.drawPoint(stroke.points.get(0), stroke.points.get(1), mPaint);
            } else {
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
