/*
 * Draws a rounded panel holding a ring and a knob whose place on the ring follows angle, and turns
 * horizontal drags into changes of that angle. onTouchEvent updates angle and lastX, then
 * invalidates. onDraw reads angle back to place the knob. sensitivity scales every drag and is
 * read and written through its getter and setter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.guanelfi.cinerisveil.MainActivity;

public final class AimDialView extends View {
    /**
     * In radians. It is never wrapped, so it can grow past 2π in either direction, and the cos and
     * sin in onDraw make that harmless.
     */
    public float angle;
    /**
     * X of the previous touch event, which is the base for the next drag delta.
     */
    public float lastX;
    public final Paint paint;
    public final RectF bounds;
    public float sensitivity;

    public AimDialView(final MainActivity context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = new RectF();
        this.sensitivity = 1.05f;
    }

    public final float getSensitivity() {
        return this.sensitivity;
    }

    public final void setSensitivity(final float sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        final float width = this.getWidth();
        final float height = this.getHeight();
        this.paint.setColor(Color.argb(155, 5, 5, 5));
        canvas.drawRoundRect(0.0f, 0.0f, width, height, 24.0f, 24.0f, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4.0f);
        this.paint.setColor(Color.rgb(112, 86, 51));
        canvas.drawRoundRect(2.0f, 2.0f, width - 2.0f, height - 2.0f, 24.0f, 24.0f, this.paint);
        // Scaling by the shorter side keeps the ring inside the view in either orientation.
        final float radius = Math.min(width, height) * 0.28f;
        final float cx = width * 0.5f;
        final float cy = height * 0.5f;
        this.bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.argb(140, 255, 202, 116));
        canvas.drawOval(this.bounds, this.paint);
        // For a 400×200 view the ring radius is 200 × 0.28 = 56, centred at (200, 100), so at
        // angle 0 the knob sits at (256, 100).
        final float kx = cx + (float) Math.cos(this.angle) * radius;
        final float ky = cy + (float) Math.sin(this.angle) * radius;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.rgb(255, 241, 210));
        canvas.drawCircle(kx, ky, 10.0f, this.paint);
        this.paint.setColor(Color.argb(95, 255, 202, 116));
        canvas.drawCircle(cx, cy, 8.0f, this.paint);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            // A press records the anchor so the first move measures from the touch point rather
            // than an old position.
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                break;
            // A 100 px drag at sensitivity 1.05 turns the dial 100 × 0.012 × 1.05 = 1.26 rad.
            case MotionEvent.ACTION_MOVE:
                this.angle += (event.getX() - this.lastX) * 0.012f * this.sensitivity;
                this.lastX = event.getX();
                this.invalidate();
                break;
        }
        // Returning true for every event, the press included, keeps the gesture's later move
        // events coming to this view.
        return true;
    }
}
