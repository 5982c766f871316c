// Stand-in for the DrawView library's view: finger strokes drawn on a Canvas in DRAW mode, with an undoable move history.
package com.byox.drawview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawMove;
import unnamed.DrawingMode;

/**
 * drawMoveHistoryIndex is the index of the last move shown (-1 for none). Only DRAW mode takes
 * strokes; a new stroke drops the moves that were undone.
 */
public class DrawView extends View {
    public DrawingMode drawingMode = DrawingMode.DRAW;
    public int drawColor = Color.BLACK;
    public int drawWidth = 3;
    public List<DrawMove> drawMoveHistory = new ArrayList<>();
    public int drawMoveHistoryIndex = -1;
    public OnDrawViewListener onDrawViewListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The listener interface declares no methods in this stub and the view never calls it, whereas
     * the DrawView library's listener has drawing callbacks such as onStartDrawing and
     * onEndDrawing.
     */
    public interface OnDrawViewListener {
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public DrawingMode getDrawingMode() {
        return drawingMode;
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        onDrawViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingMode != DrawingMode.DRAW) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                while (drawMoveHistory.size() > drawMoveHistoryIndex + 1) {
                    drawMoveHistory.remove(drawMoveHistory.size() - 1);
                }
                DrawMove move = new DrawMove(drawColor, drawWidth);
                move.path.moveTo(x, y);
                drawMoveHistory.add(move);
                drawMoveHistoryIndex = drawMoveHistory.size() - 1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (drawMoveHistoryIndex >= 0) {
                    drawMoveHistory.get(drawMoveHistoryIndex).path.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i <= drawMoveHistoryIndex && i < drawMoveHistory.size(); i++) {
            DrawMove move = drawMoveHistory.get(i);
            paint.setColor(move.color);
            paint.setStrokeWidth(move.width);
            canvas.drawPath(move.path, paint);
        }
    }
}
