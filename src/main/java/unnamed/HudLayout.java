package unnamed;

import android.graphics.RectF;

/**
 * Screen positions and radii of the stick and the fire, dash and flare buttons, the tutorial's skip
 * button and the three relic slot rectangles. They are recomputed by resize; the rectangles are
 * reused, not replaced.
 */
public final class HudLayout {
    public final RectF skipRect;
    public final RectF[] slotRects;
    public float width;
    public float height;
    public float stickRadius;
    public float stickX;
    public float stickY;
    public float fireRadius;
    public float fireX;
    public float fireY;
    public float dashRadius;
    public float dashX;
    public float dashY;
    public float flareRadius;
    public float flareX;
    public float flareY;

    public HudLayout() {
        super();
        this.skipRect = new RectF();
        this.slotRects = new RectF[]{new RectF(), new RectF(), new RectF()};
    }

    /**
     * Inclusive: a point exactly on the edge counts as inside. Comparing squared distances avoids
     * a square root.
     */
    public static boolean isPointInCircle(float pointX, float pointY, float centerX, float centerY, float radius) {
        float dx = pointX - centerX;
        float dy = pointY - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }

    public final void resize(int width, int height, float density, float scale) {
        this.width = width;
        this.height = height;
        // The scale is clamped to [0.8, 1.35]. For example, 2.0 becomes 1.35, so controls grow at
        // most 35% beyond the density-only size.
        float adjustedScale = CoreUtilsKt.coerceInFloat(scale, 0.8f, 1.35f);
        this.stickRadius = 74.0f * density * adjustedScale;
        this.stickX = 108.0f * density * adjustedScale;
        this.stickY = this.height - (102.0f * density * adjustedScale);
        this.fireRadius = 54.0f * density * adjustedScale;
        this.fireX = this.width - (78.0f * density * adjustedScale);
        this.fireY = this.height - (88.0f * density * adjustedScale);
        this.dashRadius = 42.0f * density * adjustedScale;
        this.dashX = this.width - (205.0f * density * adjustedScale);
        this.dashY = this.height - (72.0f * density * adjustedScale);
        this.flareRadius = 43.0f * density * adjustedScale;
        this.flareX = this.width - (132.0f * density * adjustedScale);
        this.flareY = this.height - (205.0f * density * adjustedScale);

        // The margin, skip button and slots scale with density only, not with the clamped user scale.
        float margin = 18.0f * density;
        this.skipRect.set(margin, 16.0f * density, 128.0f * density, 58.0f * density);
        float slotWidth = Math.min(this.width * 0.27f, 370.0f * density);
        // Centres three slots and two gaps. For width 1000 and density 1, slotWidth is min(270,
        // 370) = 270, the row takes 810 + 36 = 846, and startX is 77.
        float startX = (this.width - (slotWidth * 3.0f + margin * 2.0f)) * 0.5f;
        // Slots span 25% to 80% of the screen height.
        float top = this.height * 0.25f;
        float bottom = this.height * 0.8f;
        for (int i = 0; i < 3; ++i) {
            float left = startX + i * (slotWidth + margin);
            this.slotRects[i].set(left, top, left + slotWidth, bottom);
        }
    }
}
