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
 * m is the drawing mode, c the stroke colour, d the stroke width, o the move history, p the index
 * of the last move shown (-1 for none) and b the listener. Only DRAW mode takes strokes; a new
 * stroke drops the moves that were undone.
 */
public class DrawView extends View {
    public DrawingMode m = DrawingMode.DRAW;
    public int c = Color.BLACK;
    public int d = 3;
    public List<DrawMove> o = new ArrayList<>();
    public int p = -1;
    public a b;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface a {
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public DrawingMode getDrawingMode() {
        return m;
    }

    public void setOnDrawViewListener(a listener) {
        b = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m != DrawingMode.DRAW) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                while (o.size() > p + 1) {
                    o.remove(o.size() - 1);
                }
                DrawMove move = new DrawMove(c, d);
                move.path.moveTo(x, y);
                o.add(move);
                p = o.size() - 1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (p >= 0) {
                    o.get(p).path.lineTo(x, y);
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
        for (int i = 0; i <= p && i < o.size(); i++) {
            DrawMove move = o.get(i);
            paint.setColor(move.color);
            paint.setStrokeWidth(move.width);
            canvas.drawPath(move.path, paint);
        }
    }
}
