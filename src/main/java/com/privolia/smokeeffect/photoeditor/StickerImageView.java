package com.privolia.smokeeffect.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker on the editor's canvas. While its controls show, it has a border, a delete handle at
 * the top left and a scale and rotate handle at the bottom right. Dragging the sticker moves it,
 * dragging the bottom-right handle scales and turns it about its centre, and tapping the top-left
 * handle removes it. Touching it while its controls are hidden shows them again.
 */
public class StickerImageView extends ImageView {
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2, DELETE = 3;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deleteHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scaleHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean controlsHidden = false;
    private int mode = NONE;
    // Offset from the finger to the view while moving; the centre, the finger's distance and
    // angle from it, and the scale and rotation when a scale-rotate drag began.
    private float dX, dY, centerX, centerY, startDistance, startAngle, startScale, startRotation;

    public StickerImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 12 * density;
        int padding = (int) radius;
        setPadding(padding, padding, padding, padding);
        setScaleType(ScaleType.FIT_CENTER);
        setLayoutParams(new FrameLayout.LayoutParams((int) (120 * density), (int) (120 * density), Gravity.CENTER));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        border.setColor(Color.WHITE);
        deleteHandle.setColor(Color.RED);
        scaleHandle.setColor(Color.BLUE);
    }

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controlsHidden) {
            return;
        }
        float right = getWidth() - radius, bottom = getHeight() - radius;
        canvas.drawRect(radius, radius, right, bottom, border);
        canvas.drawCircle(radius, radius, radius, deleteHandle);
        canvas.drawCircle(right, bottom, radius, scaleHandle);
    }

    private boolean onHandle(MotionEvent event, float x, float y) {
        return Math.hypot(event.getX() - x, event.getY() - y) <= radius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (controlsHidden) {
                    setControlItemsHidden(false);
                    mode = MOVE;
                } else if (onHandle(event, radius, radius)) {
                    mode = DELETE;
                } else if (onHandle(event, getWidth() - radius, getHeight() - radius)) {
                    mode = SCALE_ROTATE;
                    int[] parent = new int[2];
                    ((View) getParent()).getLocationOnScreen(parent);
                    centerX = parent[0] + getX() + getWidth() / 2f;
                    centerY = parent[1] + getY() + getHeight() / 2f;
                    startDistance = distanceToCenter(event);
                    startAngle = angleToCenter(event);
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else {
                    mode = MOVE;
                }
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    setX(event.getRawX() + dX);
                    setY(event.getRawY() + dY);
                } else if (mode == SCALE_ROTATE && startDistance > 0) {
                    float scale = startScale * distanceToCenter(event) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + angleToCenter(event) - startAngle);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && onHandle(event, radius, radius)) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                mode = NONE;
                break;
        }
        return true;
    }

    private float distanceToCenter(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    private float angleToCenter(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }
}
