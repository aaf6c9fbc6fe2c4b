/*
 * Paints an animated backdrop that draws itself again every frame. The layers are a vertical
 * gradient, a fan of curved beams, horizontal lines, slanted translucent streams, a bobbing radial
 * glow and drifting specks. All motion comes from the seconds elapsed since construction. One
 * Paint and one Path are reused for every shape, so the order of the setShader, setStyle and
 * setColor calls decides how each shape looks.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.guanelfi.cinerisveil.MainActivity;

public final class BackgroundView extends View {
    /**
     * Number of drifting specks drawn each frame.
     */
    private static final int PARTICLE_COUNT = 27;

    public final Paint paint;
    public final Path path;
    public final long startTime;

    public BackgroundView(final MainActivity context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.startTime = System.nanoTime();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float rawWidth = this.getWidth();
        // Size is clamped to at least 1, so the speck positions never take a float modulo by zero,
        // which would give NaN before layout.
        final float width = (rawWidth < 1.0f) ? 1.0f : rawWidth;
        final float rawHeight = this.getHeight();
        final float height = (rawHeight < 1.0f) ? 1.0f : rawHeight;
        // Seconds since construction, the clock for the glow's bob and pulse and for the specks'
        // drift.
        final float time = (System.nanoTime() - this.startTime) / 1.0E9f;
        this.paint.setShader(new LinearGradient(
                0.0f,
                0.0f,
                0.0f,
                height,
                new int[] {
                        Color.rgb(8, 8, 9),
                        Color.rgb(34, 28, 22),
                        Color.rgb(10, 9, 8)
                },
                null,
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0.0f, 0.0f, width, height, this.paint);
        // The shader must be cleared here, or the strokes below would be painted with the gradient
        // instead of their colour.
        this.paint.setShader(null);
        final int beamMax = 6;
        final float centerX = width * 0.62f;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(Math.max(1.5f, height * 0.003f));
        this.paint.setColor(Color.argb(98, 177, 137, 82));
        // Indices −5 through 5 give eleven curves fanning out from a low point at 0.62 of the
        // width. For width 1000 their tops run from x = 95 to x = 1145, past the right edge.
        int beamIndex = -5;
        while (beamIndex < beamMax) {
            final float topX = centerX + beamIndex * width * 0.105f;
            this.path.reset();
            this.path.moveTo(centerX, height * 0.86f);
            this.path.quadTo(topX, height * 0.18f, topX, -height * 0.04f);
            canvas.drawPath(this.path, this.paint);
            ++beamIndex;
        }
        int lineIndex = 0;
        while (lineIndex < 7) {
            // Seven lines from 0.28 to 0.88 of the height, 0.10 apart, drawn with the same stroke
            // paint.
            final float y = (0.28f + lineIndex * 0.10f) * height;
            canvas.drawLine(width * 0.16f, y, width * 0.98f, y, this.paint);
            ++lineIndex;
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.argb(52, 255, 202, 116));
        int streamIndex = 0;
        while (streamIndex < 5) {
            // Five slanted quads start at 0.46, 0.56 … 0.86 of the width at the top and lean left
            // toward the bottom.
            final float startX = (0.46f + streamIndex * 0.10f) * width;
            this.path.reset();
            this.path.moveTo(startX, 0.0f);
            this.path.lineTo(startX + width * 0.07f, 0.0f);
            this.path.lineTo(startX - width * 0.10f, height);
            this.path.lineTo(startX - width * 0.14f, height);
            this.path.close();
            canvas.drawPath(this.path, this.paint);
            ++streamIndex;
        }
        final float heartX = width * 0.82f;
        float heartY = height * 0.30f;
        // The glow bobs by up to 1.2% of the height, and its radius swings between 0.152 and 0.168
        // of the height, at a different rate.
        heartY += (float) Math.sin(time * 1.4f) * height * 0.012f;
        final float heartRadius = height * (0.16f + (float) Math.sin(time * 0.9f) * 0.008f);
        final RadialGradient heartGlow = new RadialGradient(
                heartX,
                heartY,
                heartRadius,
                new int[] {
                        Color.argb(145, 255, 238, 202),
                        Color.argb(72, 255, 183, 86),
                        0
                },
                new float[] {
                        0.0f,
                        0.38f,
                        1.0f
                },
                Shader.TileMode.CLAMP
        );
        this.paint.setShader(heartGlow);
        canvas.drawCircle(heartX, heartY, heartRadius, this.paint);
        // Cleared again before the specks, which use plain colours.
        this.paint.setShader(null);
        int particleIndex = 0;
        while (particleIndex < PARTICLE_COUNT) {
            final float particleSeed = (float) particleIndex;
            // Each speck moves at its own speed and wraps around the view by modulo. For speck 3
            // at 10 s in a 1000×800 view, x = (291 + 100) % 1000 = 391 and y = (159 + 70) % 800 =
            // 229, with alpha 31 and radius 0.7.
            final float px = ((particleSeed * 97.0f + time * (7.0f + particleIndex % 5)) % width);
            final float py = ((particleSeed * 53.0f + time * (4.0f + particleIndex % 4)) % height);
            this.paint.setColor(Color.argb((28 + particleIndex % 20), 205, 193, 174));
            canvas.drawCircle(px, py, 0.7f + particleIndex % 3, this.paint);
            ++particleIndex;
        }
        // Asks for another draw on the next animation frame, so onDraw runs again each frame.
        this.postInvalidateOnAnimation();
    }
}
