/*
 * Renders one frame of a first-person raycast view of the current run onto an Android Canvas, then
 * layers screen effects, the HUD and optional full-screen menus on top. drawScene is the entry
 * point: it records view size, horizon and palette in fields, rebuilds the cached sky and ground
 * gradients when size or brightness changes, casts one ray per column, and stores each column's
 * corrected depth in columnDepths. It then queues active world objects with their distances, sorts
 * them, and runs their PieceDrawer actions, followed by vignette and flashes, drawHud and the
 * relic or pause overlays. projectPoint reads the columnDepths, horizonY and view size that
 * drawScene sets, so its occlusion test only reflects the current frame after the wall pass has
 * run. Every method reconfigures the shared Paint objects it uses, so each draw must set style,
 * color and shader first and clear any shader afterwards.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds mutable per-frame view state in public fields; drawScene rewrites the size, horizon,
 * colors and column data at the start of each frame before anything else reads them.
 */
public final class SceneRenderer {
    public final Run game;
    /**
     * Multiplier applied to every pixel measurement in this class (stroke widths, text sizes,
     * margins), so layout grows with it.
     */
    public final float scale;
    public final Language language;
    /**
     * Shared fill/stroke paint reused by every draw call; its style, color and shader persist
     * between calls, which is why gradient users reset the shader to null afterwards.
     */
    public final Paint paint;
    /**
     * Center-aligned, so x coordinates passed with this paint are the horizontal center of the
     * text, not its left edge.
     */
    public final Paint textPaint;
    /**
     * Used by drawHud for left-aligned wave and score lines starting at the padding margin.
     */
    public final Paint hudPaint;
    /**
     * Reused for the light beams and rays; each shape calls reset() first so segments from the
     * previous shape are not kept.
     */
    public final Path path;
    public final RectF arcRect;
    /**
     * 70 degrees in radians, about 1.2217; the same angle is used by the wall rays and by
     * projectPoint, so walls and sprites line up.
     */
    public final float fieldOfView;
    /**
     * Perpendicular wall distance per screen column from the latest wall pass; its length is kept
     * equal to columnCount so projectPoint's clamped index always lands inside it.
     */
    public float[] columnDepths;
    /**
     * Starts at 1 like the view size fields so the array index and the multiplications in
     * projectPoint stay in range before the first drawScene call replaces them.
     */
    public int columnCount;
    public int viewWidth;
    public int viewHeight;
    /**
     * Screen y of the horizon; walls, sprite bases and floor lines are all placed relative to it.
     */
    public float horizonY;
    /**
     * Replaced at the start of every drawScene according to the color mode, so the values set in
     * the constructor only last until the first frame.
     */
    public int accentColor;
    public int textColor;
    /**
     * Cached because its colors depend only on view size and brightness; rebuilt only when one of
     * the three cache keys below changes.
     */
    public LinearGradient skyGradient;
    public LinearGradient groundGradient;
    /**
     * Together with cachedHeight and cachedBrightness, the key for the gradient cache; the -1
     * start values never match a real size or brightness, so the first frame builds the gradients.
     */
    public int cachedWidth;
    public int cachedHeight;
    public float cachedBrightness;

    public SceneRenderer(Run game, float scale, Language language) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint hudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.game = game;
        this.scale = scale;
        this.language = language;
        this.paint = paint;
        // Condensed bold centered text for badge labels, banners and overlay text; drawScene and
        // drawHud only change its size and color afterwards.
        textPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;
        hudPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        this.hudPaint = hudPaint;
        this.path = new Path();
        this.arcRect = new RectF();
        this.fieldOfView = (float) Math.toRadians(70.0d);
        this.columnDepths = new float[1];
        this.columnCount = 1;
        this.viewWidth = 1;
        this.viewHeight = 1;
        this.horizonY = 1.0f;
        // Default warm palette; drawScene swaps it for a cooler pair when the deuteranopia color
        // mode is set.
        this.accentColor = Color.rgb(255, 202, 116);
        this.textColor = Color.rgb(255, 241, 210);
        // Sentinel values that force the gradient rebuild on the first frame.
        this.cachedWidth = -1;
        this.cachedHeight = -1;
        this.cachedBrightness = -1.0f;
    }

    /**
     * A seventh kind would throw UnhandledCase.
     */
    public static int enemyColor(EnemyKind kind) {
        // Each listed kind maps to a fixed opaque color.
        switch (kind) {
            case TRACKER:
                return Color.rgb(190, 151, 96);
            case CHARGER:
                return Color.rgb(235, 201, 151);
            case SPITTER:
                return Color.rgb(205, 166, 111);
            case EXTINGUISHER:
                return Color.rgb(232, 177, 102);
            case ECHO:
                return Color.rgb(199, 192, 178);
            case BOSS:
                return Color.rgb(255, 215, 155);
            default:
                throw new UnhandledCase();
        }
    }

    /**
     * Multiplies each channel by brightness, truncates toward zero and clamps to 0..255; for
     * example (55, 42, 29) at 1.2 gives (66, 50, 34), and any channel pushed past 255 is capped,
     * so high brightness flattens toward white.
     */
    public static int scaleColor(int red, int green, int blue, float brightness) {
        int scaledRed = MathUtil.coerceInInt((int) (red * brightness), 0, 255);
        int scaledGreen = MathUtil.coerceInInt((int) (green * brightness), 0, 255);
        int scaledBlue = MathUtil.coerceInInt((int) (blue * brightness), 0, 255);
        return Color.rgb(scaledRed, scaledGreen, scaledBlue);
    }

    /**
     * Keeps the RGB channels of color and replaces its alpha, clamping the alpha to 0..255 so
     * callers can pass computed values such as hitFlash * 100 without overflowing.
     */
    public static int withAlpha(int color, int alpha) {
        int clampedAlpha = MathUtil.coerceInInt(alpha, 0, 255);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(clampedAlpha, red, green, blue);
    }

    // Greedy word wrap: a word that alone exceeds the width still gets its own line.
    public static ArrayList wrapText(String text, Paint paint, float maxWidth) {
        // Splits on single spaces only; an empty input yields one empty word, the line stays
        // empty, and the method returns an empty list.
        List words = StringsKt.split(text, new char[]{' '});
        ArrayList lines = new ArrayList();
        String currentLine = "";
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            String candidate = currentLine.length() == 0 ? word : currentLine + " " + word;
            // The second condition lets an over-long first word start a line instead of being
            // dropped or looping.
            if (paint.measureText(candidate) <= maxWidth || currentLine.length() == 0) {
                currentLine = candidate;
            } else {
                lines.add(currentLine);
                currentLine = word;
            }
        }
        // Flushes the last partial line; the length check is what keeps empty input from producing
        // a blank line.
        if (currentLine.length() > 0) {
            lines.add(currentLine);
        }
        return lines;
    }

    /**
     * Draws a round control button: translucent disc, accent outline, an optional dark arc for
     * cooldown, and a localized label; the active flag only changes the disc alpha from 78 to 135.
     */
    public final void drawBadge(Canvas canvas, float x, float y, float size, String label, boolean active, float cooldown) {
        Paint.Style fillStyle = Paint.Style.FILL;
        Paint paint = this.paint;
        paint.setStyle(fillStyle);
        paint.setColor(Color.argb(active ? 135 : 78, 255, 241, 210));
        canvas.drawCircle(x, y, size, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.2f * this.scale);
        paint.setColor(this.accentColor);
        canvas.drawCircle(x, y, size, paint);
        // cooldown is a fraction of a full turn clamped to 0..1, drawn clockwise from the top (-90
        // degrees); 0.25 sweeps 90 degrees, and 0 or less draws no arc.
        if (cooldown > 0.0f) {
            paint.setStrokeWidth(5.0f * this.scale);
            paint.setColor(Color.argb(165, 30, 27, 24));
            this.arcRect.set(x - size, y - size, x + size, y + size);
            float sweepAngle = MathUtil.coerceInFloat(cooldown, 0.0f, 1.0f) * 360.0f;
            canvas.drawArc(this.arcRect, -90.0f, sweepAngle, false, paint);
        }
        // Restores FILL so later users of the shared paint do not inherit the stroke style.
        paint.setStyle(fillStyle);
        // Text size is 28% of the badge radius but never below 10 * scale; radius 60 at scale 2
        // gives max(20, 16.8) = 20.
        float textSize = Math.max(10.0f * this.scale, 0.28f * size);
        Paint labelPaint = this.textPaint;
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(this.textColor);
        String str = "FUEGO";
        // label is only a key: "FUEGO" and "PASO" pick their own word pair, and any other string
        // falls through to the DESTELLO/FLARE pair; English is used for every language except ES.
        if (label.equals("FUEGO")) {
            if (this.language != Language.ES) {
                str = "FIRE";
            }
        } else {
            str = "PASO";
            if (label.equals("PASO")) {
                if (this.language != Language.ES) {
                    str = "STEP";
                }
            } else {
                str = this.language == Language.ES ? "DESTELLO" : "FLARE";
            }
        }
        // drawText places the baseline at y, so moving it down about a third of the text size
        // centers the glyphs vertically on the badge.
        float textY = y + (labelPaint.getTextSize() * 0.34f);
        canvas.drawText(str, x, textY, labelPaint);
    }

    /**
     * Draws the HUD in screen space after the scene: lumen reticle and crosshair, joystick, three
     * badges, wave and score, streak, banner, guide box, tutorial skip button and boss bar, all
     * sized from scale and the hudScale setting.
     */
    public final void drawHud(Canvas canvas, HudLayout hudLayout) {
        float flareDivisor;
        InputState controls = this.game.controls;
        SettingsSnapshot settings = this.game.settings;
        float hudScale = settings.hudScale;
        float centerX = this.viewWidth * 0.5f;
        float centerY = this.viewHeight * 0.5f;
        // 31 * scale * hudScale; at scale 2 and hudScale 1 the reticle radius is 62 px.
        float reticleRadius = (this.scale * 31.0f) * hudScale;
        PlayerState player = this.game.player;
        // Fraction of lumen left, clamped to 0..1, drives both the ring sweep and the warning
        // color.
        float healthRatio = MathUtil.coerceInFloat(player.lumen / player.maxLumen, 0.0f, 1.0f);
        Paint.Style strokeStyle = Paint.Style.STROKE;
        Paint paint = this.paint;
        paint.setStyle(strokeStyle);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth((this.scale * 5.0f) * hudScale);
        paint.setColor(Color.argb(95, 255, 255, 255));
        canvas.drawCircle(centerX, centerY, reticleRadius, paint);
        // Below 20% lumen the ring switches from the accent color to a warning color.
        paint.setColor(healthRatio < 0.2f ? Color.rgb(212, 128, 79) : this.accentColor);
        this.arcRect.set(centerX - reticleRadius, centerY - reticleRadius, centerX + reticleRadius, centerY + reticleRadius);
        // The arc starts at the top and runs clockwise; a ratio of 0.5 sweeps 180 degrees.
        float lumenSweep = 360.0f * healthRatio;
        canvas.drawArc(this.arcRect, -90.0f, lumenSweep, false, paint);
        paint.setStrokeWidth((this.scale * 1.6f) * hudScale);
        paint.setColor(this.textColor);
        // The four crosshair strokes run from 14% to 45% of the radius on each side, leaving a gap
        // in the middle; with radius 62 that is about 8.7 to 27.9 px from the center.
        float crossextenddist = reticleRadius * 0.45f;
        float crossgapdist = reticleRadius * 0.14f;
        canvas.drawLine(centerX - crossextenddist, centerY, centerX - crossgapdist, centerY, paint);
        canvas.drawLine(centerX + crossgapdist, centerY, centerX + crossextenddist, centerY, paint);
        canvas.drawLine(centerX, centerY - crossextenddist, centerX, centerY - crossgapdist, paint);
        canvas.drawLine(centerX, centerY + crossgapdist, centerX, centerY + crossextenddist, paint);
        Paint.Style fillStyle = Paint.Style.FILL;
        paint.setStyle(fillStyle);
        Paint reticleTextPaint = this.textPaint;
        reticleTextPaint.setTextSize((this.scale * 11.0f) * hudScale);
        reticleTextPaint.setColor(this.textColor);
        int lumenValue = (int) player.lumen;
        // The int cast truncates toward zero and negative values are shown as 0.
        String lumenText = String.valueOf(lumenValue < 0 ? 0 : lumenValue);
        // Shifts the baseline down 4 * scale so the number sits near the reticle center.
        float lumenTextY = centerY + (this.scale * 4.0f);
        canvas.drawText(lumenText, centerX, lumenTextY, reticleTextPaint);
        float moveBaseX = hudLayout.stickX;
        float moveBaseY = hudLayout.stickY;
        float moveSize = hudLayout.stickRadius;
        paint.setStyle(strokeStyle);
        paint.setStrokeWidth(2.0f * this.scale);
        paint.setColor(Color.argb(90, 255, 241, 210));
        canvas.drawCircle(moveBaseX, moveBaseY, moveSize, paint);
        paint.setStyle(fillStyle);
        paint.setColor(Color.argb(70, 255, 202, 116));
        float knobRadius = moveSize * 0.34f;
        // The knob moves at most 58% of the base radius; y is subtracted because screen y grows
        // downward, so positive moveY moves the knob up.
        float knobX = moveBaseX + (controls.moveX * moveSize * 0.58f);
        float knobY = moveBaseY - (controls.moveY * moveSize * 0.58f);
        canvas.drawCircle(knobX, knobY, knobRadius, paint);
        drawBadge(canvas, hudLayout.fireX, hudLayout.fireY, hudLayout.fireRadius, "FUEGO", controls.firing, 0.0f);
        boolean dashReady = false;
        // Dash cooldown is divided by 3.5 to get the arc fraction; 1.75 draws a half-circle.
        drawBadge(canvas, hudLayout.dashX, hudLayout.dashY, hudLayout.dashRadius, "PASO", dashReady, player.dashCooldown / 3.5f);
        // With the CENSER relic the flare cooldown is divided by 12.6 instead of 9, so a cooldown
        // of 4.5 fills about 36% of the arc instead of 50%.
        if (this.game.relics.contains(RelicType.CENSER)) {
            flareDivisor = 12.6f;
        } else {
            flareDivisor = 9.0f;
        }
        drawBadge(canvas, hudLayout.flareX, hudLayout.flareY, hudLayout.flareRadius, "DESTELLO", false, player.flareCooldown / flareDivisor);
        Paint.Align leftAlign = Paint.Align.LEFT;
        Paint infoPaint = this.hudPaint;
        infoPaint.setTextAlign(leftAlign);
        // Overrides the typeface set in the constructor on every call, so this paint always draws
        // condensed bold here.
        infoPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        infoPaint.setTextSize((this.scale * 19.0f) * hudScale);
        infoPaint.setColor(this.textColor);
        String waveLabel = LocalizedText.translate(this.language, "wave");
        int currentWave = this.game.wave;
        String waveText = waveLabel + " " + currentWave;
        // Also reused below as the extra height of the guide box.
        float hudPadding = 20.0f * this.scale;
        float waveTextY = 29.0f * this.scale * hudScale;
        canvas.drawText(waveText, hudPadding, waveTextY, infoPaint);
        float scoreSize = this.scale * 15.0f;
        infoPaint.setTextSize(scoreSize * hudScale);
        infoPaint.setColor(this.accentColor);
        String scoreLabel = LocalizedText.translate(this.language, "score");
        int score = this.game.score;
        String scoreText = scoreLabel + ": " + score;
        float scoreTextY = 51.0f * this.scale * hudScale;
        canvas.drawText(scoreText, hudPadding, scoreTextY, infoPaint);
        // Shown only from a streak of 2; the bar under the counter shrinks with streakTimer /
        // 3.25, so 1.625 draws half of its 112 * scale width, centered.
        if (this.game.streak > 1) {
            float streakSize = (this.scale * 24.0f) * hudScale;
            reticleTextPaint.setTextSize(streakSize);
            reticleTextPaint.setColor(this.accentColor);
            String streakText = "×" + this.game.streak;
            float streakTextY = 42.0f * this.scale * hudScale;
            canvas.drawText(streakText, this.viewWidth * 0.5f, streakTextY, reticleTextPaint);
            float streakBarFrac = MathUtil.coerceInFloat(this.game.streakTimer / 3.25f, 0.0f, 1.0f);
            float streakBarWidth = streakBarFrac * (112.0f * this.scale);
            paint.setColor(withAlpha(this.accentColor, 160));
            float streakBarCenterX = this.viewWidth * 0.5f;
            float streakBarLeft = streakBarCenterX - (streakBarWidth * 0.5f);
            float streakBarTop = 50.0f * this.scale;
            float streakBarRight = streakBarCenterX + (streakBarWidth * 0.5f);
            float streakBarBottom = 53.0f * this.scale;
            canvas.drawRoundRect(streakBarLeft, streakBarTop, streakBarRight, streakBarBottom, 2.0f * this.scale, 2.0f * this.scale, paint);
        }
        // While the banner timer runs, the boss name is shown if a boss phase is active, otherwise
        // the wave label and number.
        if (this.game.bannerTimer > 0.0f) {
            float bannerSize = (this.scale * 28.0f) * hudScale;
            reticleTextPaint.setTextSize(bannerSize);
            reticleTextPaint.setColor(this.textColor);
            String bannerText = this.game.bossPhase > 0 ? LocalizedText.translate(this.language, "boss_name") : LocalizedText.translate(this.language, "wave") + " " + this.game.wave;
            float bannerCenterX = this.viewWidth * 0.5f;
            float bannerY = this.viewHeight * 0.22f;
            canvas.drawText(bannerText, bannerCenterX, bannerY, reticleTextPaint);
        }
        GamePhase phase = this.game.phase;
        GamePhase gamePhase = GamePhase.TUTORIAL;
        String guideKey = null;
        if (phase == gamePhase) {
            // Steps 0 to 2 have their own hints; every later step shows the dash hint.
            switch (this.game.tutorialStep) {
                case 0:
                    guideKey = "tutorial_move";
                    break;
                case 1:
                    guideKey = "tutorial_shoot";
                    break;
                case 2:
                    guideKey = "tutorial_ember";
                    break;
                default:
                    guideKey = "tutorial_dash";
                    break;
            }
        }
        // Tutorial hints take precedence over the current status message.
        String guideText = guideKey != null ? LocalizedText.translate(this.language, guideKey) : this.game.statusKey != null ? LocalizedText.translate(this.language, this.game.statusKey) : null;
        // A missing or blank string draws no box at all.
        if (guideText != null && !StringsKt.isBlank(guideText)) {
            // Text wraps at 64% of the view width while the box is 104% of that; at width 1000
            // text wraps at 640 px inside a 665.6 px box.
            float guideMaxWidth = this.viewWidth * 0.64f;
            reticleTextPaint.setTextSize((this.scale * 18.0f) * settings.hudScale);
            ArrayList guideLines = wrapText(guideText, reticleTextPaint, guideMaxWidth);
            float guideLineHeight = reticleTextPaint.getTextSize() * 1.2f;
            // Box height is one line height per wrapped line plus the 20 * scale padding.
            float guideBoxHeight = (guideLines.size() * guideLineHeight) + hudPadding;
            float guideBoxCenterX = this.viewWidth * 0.5f;
            float guideBoxTop = this.viewHeight * 0.12f;
            float guideBoxHalfWidth = 0.52f * guideMaxWidth;
            float guideBoxRadius = 12.0f * this.scale;
            paint.setColor(Color.argb(150, 6, 6, 6));
            float guideBoxLeft = guideBoxCenterX - guideBoxHalfWidth;
            float guideBoxRight = guideBoxCenterX + guideBoxHalfWidth;
            float guideBoxBottom = guideBoxTop + guideBoxHeight;
            canvas.drawRoundRect(guideBoxLeft, guideBoxTop, guideBoxRight, guideBoxBottom, guideBoxRadius, guideBoxRadius, paint);
            reticleTextPaint.setColor(this.textColor);
            int lineIndex = 0;
            for (Object lineObj : guideLines) {
                String line = (String) lineObj;
                float lineX = this.viewWidth * 0.5f;
                // Baseline of line i is the box top plus scoreSize plus (i + 0.7) line heights.
                float lineY = guideBoxTop + scoreSize + ((lineIndex + 0.7f) * guideLineHeight);
                canvas.drawText(line, lineX, lineY, reticleTextPaint);
                lineIndex++;
            }
        }
        // The skip button exists only in the tutorial; its rectangle comes from hudLayout so
        // drawing and touch handling share the same bounds.
        if (this.game.phase == gamePhase) {
            RectF skipRect = hudLayout.skipRect;
            String skipText = LocalizedText.translate(this.language, "skip");
            paint.setColor(Color.argb(125, 8, 8, 8));
            float skipRadius = 8.0f * this.scale;
            canvas.drawRoundRect(skipRect, skipRadius, skipRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * this.scale);
            paint.setColor(this.accentColor);
            canvas.drawRoundRect(skipRect, skipRadius, skipRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            reticleTextPaint.setTextSize(12.0f * this.scale);
            reticleTextPaint.setColor(this.textColor);
            float skipCenterX = skipRect.centerX();
            float skipCenterY = skipRect.centerY();
            // Adds 35% of the text size to the center y so the label is vertically centered on the
            // button.
            canvas.drawText(skipText, skipCenterX, skipCenterY + (reticleTextPaint.getTextSize() * 0.35f), reticleTextPaint);
        }
        // Finds the first active BOSS enemy; with none, the method returns, which here only skips
        // the boss bar since it is drawn last.
        if (this.game.bossPhase > 0) {
            Iterator iterator = this.game.enemies.iterator();
            Enemy enemyItem;
            while (true) {
                if (iterator.hasNext()) {
                    enemyItem = (Enemy) iterator.next();
                    if (enemyItem.active && enemyItem.type == EnemyKind.BOSS) {
                        break;
                    }
                } else {
                    enemyItem = null;
                    break;
                }
            }
            Enemy bossEnemy = enemyItem;
            if (bossEnemy == null) {
                return;
            }
            // Health fraction clamped to 0..1 scales the fill width; a bar 380 px wide at a ratio
            // of 0.25 fills 95 px.
            float bossHealthRatio = MathUtil.coerceInFloat(bossEnemy.health / bossEnemy.maxHealth, 0.0f, 1.0f);
            float bossBarWidth = this.viewWidth * 0.38f;
            float bossBarLeft = (this.viewWidth * 0.5f) - (bossBarWidth * 0.5f);
            float bossBarTop = 68.0f * this.scale;
            float bossBarHeight = 8.0f * this.scale;
            paint.setColor(Color.argb(150, 0, 0, 0));
            canvas.drawRoundRect(bossBarLeft, bossBarTop, bossBarLeft + bossBarWidth, bossBarTop + bossBarHeight, 4.0f * this.scale, 4.0f * this.scale, paint);
            paint.setColor(this.accentColor);
            canvas.drawRoundRect(bossBarLeft, bossBarTop, bossBarLeft + (bossBarWidth * bossHealthRatio), bossBarTop + bossBarHeight, 4.0f * this.scale, 4.0f * this.scale, paint);
            reticleTextPaint.setTextSize(12.0f * this.scale);
            reticleTextPaint.setColor(this.textColor);
            // Appends the current boss phase out of 3 to the localized boss name.
            String bossLabel = LocalizedText.translate(this.language, "boss_name") + " · " + this.game.bossPhase + "/3";
            float bossLabelX = this.viewWidth * 0.5f;
            float bossLabelY = bossBarTop - (7.0f * this.scale);
            canvas.drawText(bossLabel, bossLabelX, bossLabelY, reticleTextPaint);
        }
    }

    /**
     * Draws a line from the given point to the screen center; alpha falls from 210 when radius is
     * 0 to 90 when radius is 1 or more, so 0.5 gives 150.
     */
    public final void drawAimLine(Canvas canvas, float originX, float originY, float radius) {
        float fadeProgress = MathUtil.coerceInFloat(radius, 0.0f, 1.0f);
        int alpha = (int) (90.0f + (120.0f * (1.0f - fadeProgress)));
        Paint.Style strokeStyle = Paint.Style.STROKE;
        Paint paint = this.paint;
        paint.setStyle(strokeStyle);
        paint.setStrokeWidth(2.4f * this.scale);
        paint.setColor(Color.argb(alpha, 255, 224, 176));
        float targetX = this.viewWidth * 0.5f;
        float targetY = this.viewHeight * 0.5f;
        canvas.drawLine(originX, originY, targetX, targetY, paint);
        // Leaves the shared paint in FILL for later draws.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Maps a world point to screen coordinates relative to the player's position and heading, or
     * returns null when it lies outside the view cone or too close in front; radius scales the
     * sprite size and bypassOcclusion skips the wall test.
     */
    public final Projection projectPoint(Vec2 point, float radius, boolean bypassOcclusion) {
        float deltaX = point.x - this.game.player.pos.x;
        float deltaY = point.y - this.game.player.pos.y;
        float distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
        // A floor of 0.05 keeps a point on top of the player from giving zero depth and an
        // unbounded size.
        if (distance < 0.05f) {
            distance = 0.05f;
        }
        PlayerState player = this.game.player;
        float angle = ((float) Math.atan2(deltaY, deltaX)) - player.angle;
        // Wrap the relative angle into [-PI, PI].
        while (angle < -Math.PI) {
            angle += 6.2831855f;
        }
        while (angle > Math.PI) {
            angle -= 6.2831855f;
        }
        // The cull limit is 0.62 of the field of view, about 0.757 rad, wider than the half-angle
        // of about 0.611, so points just past the screen edge still project and can draw partly on
        // screen.
        if (Math.abs(angle) > 0.62f * this.fieldOfView) {
            return null;
        }
        // Perpendicular depth, the same cosine correction the wall pass uses, so sprite and wall
        // depths are comparable.
        float depth = ((float) Math.cos(angle)) * distance;
        if (depth <= 0.03f) {
            return null;
        }
        float centerX = this.viewWidth * 0.5f;
        // Perspective mapping: angle 0 lands at the center and an angle equal to half the field of
        // view lands exactly at the right edge.
        float projectedOffsetX = (((float) Math.tan(angle)) / ((float) Math.tan(this.fieldOfView * 0.5f))) * this.viewWidth * 0.5f;
        float screenX = centerX + projectedOffsetX;
        // Size is 0.72 * height / depth times radius, capped at 1.8 * height; at depth 2 and
        // radius 1 on a 1000 px view it is 360 px.
        float baseSpriteSize = ((this.viewHeight * 0.72f) / depth) * radius;
        float spriteSize = baseSpriteSize > this.viewHeight * 1.8f ? this.viewHeight * 1.8f : baseSpriteSize;
        // The sprite base sits below the horizon by 0.33 * height / depth, so farther points
        // settle toward the horizon.
        float baseY = this.horizonY + ((this.viewHeight * 0.33f) / depth);
        float screenTop = baseY - spriteSize;
        float fieldOfViewRatio = (0.5f * this.fieldOfView) + angle;
        // Converts the angle into a wall column; with 270 columns angle 0 gives column 135, and
        // off-screen angles are clamped to the first or last column.
        float fieldOfViewIndex = (fieldOfViewRatio / this.fieldOfView) * this.columnCount;
        int columnIndex = MathUtil.coerceInInt((int) fieldOfViewIndex, 0, this.columnCount - 1);
        float projectedDepth = this.columnDepths[columnIndex];
        // Hidden when a wall column in front of it is closer.
        boolean occludedByWalls = !bypassOcclusion && depth > projectedDepth + 0.22f;
        return new Projection(screenX, screenTop, baseY, spriteSize, depth, occludedByWalls);
    }

    /**
     * Renders a full frame; this must run before drawHud and projectPoint in a frame because it
     * sets the view size, horizon, palette and column depths they read.
     */
    public final void drawScene(Canvas canvas, HudLayout hudLayout, boolean pauseOverlay) {
        Run run = this.game;
        PlayerState player = run.player;
        SettingsSnapshot settings = run.settings;
        // Clamps the canvas size to at least 1 so divisions and gradient bounds stay valid for an
        // empty surface.
        int width = canvas.getWidth();
        if (width < 1) {
            width = 1;
        }
        this.viewWidth = width;
        int height = canvas.getHeight();
        if (height < 1) {
            height = 1;
        }
        this.viewHeight = height;
        // Horizon sits at 46% of the height and moves up 34% of the height per unit of pitch;
        // pitch 0.5 gives 29%.
        this.horizonY = (0.46f - (player.pitch * 0.34f)) * this.viewHeight;
        this.accentColor = settings.colorMode == ColorMode.DEUTERANOPIA ? Color.rgb(171, 229, 239) : Color.rgb(255, 202, 116);
        this.textColor = settings.colorMode == ColorMode.DEUTERANOPIA ? Color.rgb(226, 250, 255) : Color.rgb(255, 241, 210);
        // The layout is resized before drawHud uses its badge, stick, skip and slot positions.
        hudLayout.resize(this.viewWidth, this.viewHeight, this.scale, settings.hudScale);
        // The column count depends on the graphics setting. At width 1080: 170, 270 or 360
        // columns. A 400 px view at the lowest setting gives 80, which is raised to the floor of
        // 100.
        int computedColumnCount = switch (settings.graphics) {
            case LOW -> Math.min(170, this.viewWidth / 5);
            case MEDIUM -> Math.min(280, this.viewWidth / 4);
            case HIGH -> Math.min(420, this.viewWidth / 3);
            default -> throw new UnhandledCase();
        };
        if (computedColumnCount < 100) {
            computedColumnCount = 100;
        }
        this.columnCount = computedColumnCount;
        // Reallocates only when the count changes; the wall loop overwrites every entry each
        // frame, so old contents never survive.
        if (this.columnDepths.length != this.columnCount) {
            this.columnDepths = new float[this.columnCount];
        }
        float sceneBrightness = settings.sceneBrightness;
        // Rebuilds when either gradient is missing, the size changed, or brightness moved by more
        // than 0.01.
        boolean backgroundNeedsRecreate = this.skyGradient == null || this.groundGradient == null || this.cachedWidth != this.viewWidth || this.cachedHeight != this.viewHeight || Math.abs(this.cachedBrightness - sceneBrightness) > 0.01f;
        if (backgroundNeedsRecreate) {
            this.cachedWidth = this.viewWidth;
            this.cachedHeight = this.viewHeight;
            this.cachedBrightness = sceneBrightness;
            // The sky runs to 54% of the height and the ground starts at 42%, both fixed to the
            // screen, so the horizon can move with pitch inside the overlap without a seam.
            this.skyGradient = new LinearGradient(0.0f, 0.0f, 0.0f, this.viewHeight * 0.54f, new int[]{scaleColor(5, 5, 6, sceneBrightness), scaleColor(34, 30, 26, sceneBrightness), scaleColor(55, 42, 29, sceneBrightness)}, new float[]{0.0f, 0.72f, 1.0f}, Shader.TileMode.CLAMP);
            this.groundGradient = new LinearGradient(0.0f, this.viewHeight * 0.42f, 0.0f, this.viewHeight, new int[]{scaleColor(47, 39, 31, sceneBrightness), scaleColor(20, 17, 14, sceneBrightness), scaleColor(6, 6, 6, sceneBrightness)}, new float[]{0.0f, 0.63f, 1.0f}, Shader.TileMode.CLAMP);
        }
        // Shake offset amplitude is shake * 8 * scale, with different sine and cosine frequencies
        // and 65% vertical strength; shake 0.5 at scale 2 moves up to 8 px, and shake 0 gives no
        // offset.
        float shakePower = run.shake * 8.0f * this.scale;
        float shakeOffsetX = ((float) Math.sin(run.time * 73.0f)) * shakePower;
        float shakeOffsetY = ((float) Math.cos(run.time * 61.0f)) * shakePower * 0.65f;
        // Only the world is shaken; restore below comes before the vignette, effects and HUD, so
        // those stay still.
        canvas.save();
        canvas.translate(shakeOffsetX, shakeOffsetY);
        Paint paint = this.paint;
        paint.setShader(this.skyGradient);
        canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.horizonY, paint);
        paint.setShader(this.groundGradient);
        canvas.drawRect(0.0f, this.horizonY, this.viewWidth, this.viewHeight, paint);
        paint.setShader(null);
        float difficultyIntensity = run.getIntensity();
        float brightness = this.game.settings.sceneBrightness;
        // Beam strength grows with intensity and brightness, clamped to 0.35..1.45; intensity 0.5
        // at brightness 1 gives 0.71.
        float lightStrength = MathUtil.coerceInFloat((0.42f + (difficultyIntensity * 0.58f)) * brightness, 0.35f, 1.45f);
        // Three ceiling beams at 17%, 50% and 83% of the width; the middle one is wider and
        // reaches further down.
        float[] beamPositions = {0.17f, 0.5f, 0.83f};
        for (int beamIndex = 0; beamIndex < 3; beamIndex++) {
            float beamCenter = beamPositions[beamIndex];
            boolean centralBeam = beamIndex == 1;
            float topHalfWidth = this.viewWidth * (centralBeam ? 0.018f : 0.013f);
            float bottomHalfWidth = this.viewWidth * (centralBeam ? 0.12f : 0.085f);
            float beamHeight = this.viewHeight * (centralBeam ? 0.83f : 0.72f);
            float beamCenterX = this.viewWidth * beamCenter;
            this.path.reset();
            this.path.moveTo(beamCenterX - topHalfWidth, 0.0f);
            this.path.lineTo(beamCenterX + topHalfWidth, 0.0f);
            this.path.lineTo(beamCenterX + bottomHalfWidth, beamHeight);
            this.path.lineTo(beamCenterX - bottomHalfWidth, beamHeight);
            this.path.close();
            // Gradient alphas scale with light strength but are capped at 78 and 42; strength 1
            // gives 46 and 19 fading to transparent at the bottom.
            int beamTopColor = Color.argb(MathUtil.coerceInInt((int) (46.0f * lightStrength), 0, 78), 255, 226, 177);
            int beamMidColor = Color.argb(MathUtil.coerceInInt((int) (19.0f * lightStrength), 0, 42), 217, 167, 103);
            int beamBottomColor = Color.TRANSPARENT;
            paint.setShader(new LinearGradient(beamCenterX, 0.0f, beamCenterX, beamHeight, new int[]{beamTopColor, beamMidColor, beamBottomColor}, new float[]{0.0f, 0.52f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawPath(this.path, paint);
            paint.setShader(null);
            // A faint oval pool at the foot of each beam, 62% of the beam's bottom width.
            paint.setColor(Color.argb(MathUtil.coerceInInt((int) (18.0f * lightStrength), 0, 34), 255, 209, 139));
            float poolWidth = bottomHalfWidth * 0.62f;
            float poolHeight = this.viewHeight * 0.028f;
            float poolTop = beamHeight - (this.viewHeight * 0.025f);
            canvas.drawOval(beamCenterX - poolWidth, poolTop, beamCenterX + poolWidth, beamHeight + poolHeight, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.2f * this.scale);
        paint.setColor(Color.argb(86, 154, 121, 77));
        float sourceX = this.viewWidth * 0.5f;
        // Nine curved rays from just above the horizon at the center, ending on the top edge 12%
        // of the width apart from -48% to +48%.
        for (int rayIndex = -4; rayIndex < 5; rayIndex++) {
            float targetX = sourceX + (this.viewWidth * rayIndex * 0.12f);
            this.path.reset();
            this.path.moveTo(sourceX, this.horizonY * 0.96f);
            this.path.quadTo(targetX, this.horizonY * 0.22f, targetX, 0.0f);
            canvas.drawPath(this.path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Sight range grows from 7.2 at intensity 0 to 28 at intensity 1; it limits each ray and
        // sets how fast walls fade.
        float visibilityDistance = 7.2f + (20.8f * difficultyIntensity);
        // Columns can be fractional pixels wide; the extra 0.8 or 1 px drawn on each slice hides
        // gaps between neighbors.
        float columnWidth = (float) this.viewWidth / this.columnCount;
        // Cast one ray per screen column and draw the wall slice it hits.
        for (int columnIndex = 0; columnIndex < this.columnCount; columnIndex++) {
            // Dividing by count - 1 places the first ray on the left edge of the field of view and
            // the last ray on the right edge.
            int maxColumn = this.columnCount - 1;
            if (maxColumn < 1) {
                maxColumn = 1;
            }
            float rayProgress = (float) columnIndex / maxColumn;
            float rayAngle = (player.angle - (this.fieldOfView * 0.5f)) + (this.fieldOfView * rayProgress);
            RayHit hit = this.game.arena.castRay(player.pos, rayAngle, visibilityDistance);
            float wallHitX = hit.wallX;
            int wallTileValue = hit.tile;
            float wallDistance = hit.distance;
            // Multiplying by the cosine of the ray's offset removes fisheye bulge; the 0.07 floor
            // keeps the height division finite.
            float correctedDistance = Math.max(0.07f, ((float) Math.cos(rayAngle - player.angle)) * wallDistance);
            this.columnDepths[columnIndex] = correctedDistance;
            // Wall height is 0.92 * height / depth, capped at 2.4 * height, and split 62% above
            // and 38% below the horizon.
            float wallHeight = (0.92f * this.viewHeight) / correctedDistance;
            float maxWallHeight = 2.4f * this.viewHeight;
            if (wallHeight > maxWallHeight) {
                wallHeight = maxWallHeight;
            }
            float raisedWallTop = this.horizonY - (wallHeight * 0.62f);
            float wallBottom = this.horizonY + (wallHeight * 0.38f);
            // Linear fade with distance; a wall 3.6 away in a 7.2 range gives 0.5, and anything
            // beyond the range gives 0.
            float rawShade = 1.0f - (correctedDistance / visibilityDistance);
            float distanceShade = MathUtil.coerceInFloat(rawShade, 0.0f, 1.0f);
            // Truncating wallX * 8 gives a band index; even bands keep full brightness, odd bands
            // drop to 88%, and side 1 hits are darkened to 78%.
            int texturePatternIndex = (int) (wallHitX * 8.0f);
            boolean alternatePattern = (texturePatternIndex & 1) == 0;
            float patternMultiplier = alternatePattern ? 1.0f : 0.88f;
            float sideMultiplier = hit.side == 1 ? 0.78f : 1.0f;
            float brightnessMultiplier = (0.88f * difficultyIntensity) + 0.22f;
            // Ambient term: at brightness 1, intensity 0.5 and shade 0.5 this is 0.23 + 0.5 * 0.66
            // = 0.56, so the default tint (87, 79, 68) becomes (48, 44, 38).
            float ambientLight = (0.23f + ((this.game.settings.sceneBrightness - 1.0f) * 0.22f)) + (distanceShade * brightnessMultiplier);
            float archShade = ambientLight * patternMultiplier * sideMultiplier;
            // Tile values 2 to 5 have their own base tint; every other value uses the default.
            Tint baseTint = switch (wallTileValue) {
                case 2 -> new Tint(104, 72, 39);
                case 3 -> new Tint(74, 67, 58);
                case 4 -> new Tint(151, 95, 42);
                case 5 -> new Tint(112, 101, 83);
                default -> new Tint(87, 79, 68);
            };
            int red = baseTint.red.intValue();
            int green = baseTint.green.intValue();
            int blue = baseTint.blue.intValue();
            // Each channel is kept at least 7 so the farthest walls never go fully black.
            int r = MathUtil.coerceInInt((int) (red * archShade), 7, 255);
            int g = MathUtil.coerceInInt((int) (green * archShade), 7, 255);
            int b = MathUtil.coerceInInt((int) (blue * archShade), 7, 255);
            paint.setColor(Color.rgb(r, g, b));
            float columnLeft = columnIndex * columnWidth;
            float columnRight = columnLeft + columnWidth;
            canvas.drawRect(columnLeft, raisedWallTop, columnRight + 0.8f, wallBottom, paint);
            // Tile 4 gets an accent overlay once shade passes 0.2; alpha is 54 plus up to 82 more,
            // capped at 150, so full shade and intensity give 136.
            if (wallTileValue == 4 && distanceShade > 0.2f) {
                int crystalGlow = MathUtil.coerceInInt((int) (54.0f + (82.0f * distanceShade * difficultyIntensity)), 0, 150);
                paint.setColor(withAlpha(this.accentColor, crystalGlow));
                canvas.drawRect(columnLeft, raisedWallTop, columnRight + 1.0f, wallBottom, paint);
            }
            // Tile 2 gets a dark strip 2 * scale tall, placed band-index eighths of the wall
            // height below its top.
            if (wallTileValue == 2) {
                paint.setColor(withAlpha(Color.BLACK, 85));
                float panelLineTop = raisedWallTop + (wallHeight / 8.0f * texturePatternIndex);
                float panelLineBottom = panelLineTop + (2.0f * this.scale);
                canvas.drawRect(columnLeft, panelLineTop, columnRight + 1.0f, panelLineBottom, paint);
            }
        }
        float warmGlow = this.game.getIntensity();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f * this.scale);
        // Floor line alpha grows from 34 at intensity 0 to 68 at intensity 1.
        paint.setColor(Color.argb((int) ((34.0f * warmGlow) + 34.0f), 188, 149, 96));
        for (int floorLineIndex = 1; floorLineIndex < 7; floorLineIndex++) {
            // Six lines at 1 - 1 / (0.72k + 1) of the way from horizon to bottom; k = 1 gives
            // about 42% and k = 6 about 81%, so gaps shrink toward the bottom.
            float distanceFactor = 1.0f / ((floorLineIndex * 0.72f) + 1.0f);
            float floorY = this.horizonY + ((this.viewHeight - this.horizonY) * (1.0f - distanceFactor));
            canvas.drawLine(0.0f, floorY, this.viewWidth, floorY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Collect world objects with their distance to the player so they can be drawn back to front.
        ArrayList worldQueue = new ArrayList();
        // Each kind goes in with its own tag 0 to 4 for PieceDrawer; embers, projectiles, cores
        // and enemies need active, particles need remaining life instead.
        Iterator emberIterator = run.embers.iterator();
        while (emberIterator.hasNext()) {
            Ember ember = (Ember) emberIterator.next();
            if (ember.active) {
                float distance = (float) Math.hypot(player.pos.x - ember.pos.x, player.pos.y - ember.pos.y);
                worldQueue.add(new Pair(Float.valueOf(distance), new PieceDrawer(this, canvas, ember, 0)));
            }
        }
        Iterator projectileIterator = run.projectiles.iterator();
        while (projectileIterator.hasNext()) {
            Projectile projectile = (Projectile) projectileIterator.next();
            if (projectile.active) {
                float distance = (float) Math.hypot(player.pos.x - projectile.pos.x, player.pos.y - projectile.pos.y);
                worldQueue.add(new Pair(Float.valueOf(distance), new PieceDrawer(this, canvas, projectile, 1)));
            }
        }
        Iterator coreIterator = run.cores.iterator();
        while (coreIterator.hasNext()) {
            BossCore core = (BossCore) coreIterator.next();
            if (core.active) {
                float distance = (float) Math.hypot(player.pos.x - core.pos.x, player.pos.y - core.pos.y);
                worldQueue.add(new Pair(Float.valueOf(distance), new PieceDrawer(this, canvas, core, 2)));
            }
        }
        Iterator enemyIterator = run.enemies.iterator();
        while (enemyIterator.hasNext()) {
            Enemy enemy = (Enemy) enemyIterator.next();
            if (enemy.active) {
                float distance = (float) Math.hypot(player.pos.x - enemy.pos.x, player.pos.y - enemy.pos.y);
                worldQueue.add(new Pair(Float.valueOf(distance), new PieceDrawer(this, canvas, enemy, 3)));
            }
        }
        Iterator particleIterator = run.particles.iterator();
        while (particleIterator.hasNext()) {
            Particle particle = (Particle) particleIterator.next();
            if (particle.life > 0.0f) {
                float distance = (float) Math.hypot(player.pos.x - particle.pos.x, player.pos.y - particle.pos.y);
                worldQueue.add(new Pair(Float.valueOf(distance), new PieceDrawer(this, canvas, particle, 4)));
            }
        }
        // sortedWith returns a new sorted list and leaves worldQueue unchanged; KeyComparator sets
        // the order, and invoking each pair's Action draws that object.
        Iterator drawIterator = CollectionsKt.sortedWith(worldQueue, new KeyComparator(0)).iterator();
        while (drawIterator.hasNext()) {
            ((Action) ((Pair) drawIterator.next()).second).invoke();
        }
        // Undoes the shake translation so the following layers are drawn in fixed screen space.
        canvas.restore();
        float difficulty = run.getIntensity();
        // Vignette alpha is 228 - 150 * intensity, lowered 72 per unit of brightness above 1 and
        // raised by tension * 35, clamped to 32..238; intensity 0.5, brightness 1 and no tension
        // give 153 at the edge and 52 at 70% of the radius.
        float enhancedDarkness = 228.0f - (difficulty * 150.0f);
        float brightnessAdjustment = (this.game.settings.sceneBrightness - 1.0f) * 72.0f;
        float sceneVignetteAlpha = (enhancedDarkness - brightnessAdjustment) + (run.tension * 35.0f);
        int vignetteAlpha = MathUtil.coerceInInt((int) sceneVignetteAlpha, 32, 238);
        int vignetteMidAlpha = (int) (vignetteAlpha * 0.34f);
        int vignetteInnerColor = Color.argb(vignetteMidAlpha, 0, 0, 0);
        int vignetteOuterColor = Color.argb(vignetteAlpha, 0, 0, 0);
        // The vignette radius grows from 0.28 to 1.32 of the height with intensity, and the center
        // stop is fully transparent.
        paint.setShader(new RadialGradient(sourceX, this.viewHeight * 0.49f, (0.28f + (difficulty * 1.04f)) * this.viewHeight, new int[]{0, vignetteInnerColor, vignetteOuterColor}, new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
        paint.setShader(null);
        // Hit flash glows in the text color from the center and fades outward; withAlpha clamps
        // hitFlash * 100 to 255.
        if (run.hitFlash > 0.0f) {
            int flashAlpha = (int) (run.hitFlash * 100.0f);
            int flashColor = withAlpha(this.textColor, flashAlpha);
            paint.setShader(new RadialGradient(sourceX, this.viewHeight * 0.49f, this.viewHeight * 0.52f, flashColor, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
            paint.setShader(null);
        }
        // The reverse of the hit flash: clear in the middle, darkening toward the edges with alpha
        // drainFlash * 155.
        if (player.drainFlash > 0.0f) {
            int drainFlashAlpha = (int) (player.drainFlash * 155.0f);
            int drainFlashColor = Color.argb(drainFlashAlpha, 46, 31, 20);
            paint.setShader(new RadialGradient(sourceX, this.viewHeight * 0.49f, this.viewHeight * 0.62f, 0, drainFlashColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
            paint.setShader(null);
        }
        // Flat dark overlay reaching alpha 145 at a blind timer of 1.6 or more; 0.8 gives 72.
        if (player.blindTimer > 0.0f) {
            float blindnessProgress = MathUtil.coerceInFloat(player.blindTimer / 1.6f, 0.0f, 1.0f);
            paint.setColor(Color.argb((int) (145.0f * blindnessProgress), 7, 7, 8));
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
        }
        // The HUD comes after the screen effects so they do not dim it, and before the relic and
        // pause overlays so those cover it.
        drawHud(canvas, hudLayout);
        // The relic choice screen covers the whole frame with a near-opaque panel, a prompt and
        // one card per slot.
        if (this.game.phase == GamePhase.RELIC_CHOICE) {
            paint.setColor(Color.argb(225, 4, 4, 4));
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
            float relicChoiceTextSize = 28.0f * this.scale;
            textPaint.setTextSize(relicChoiceTextSize);
            textPaint.setColor(this.accentColor);
            String relicPromptText = LocalizedText.translate(this.language, "choose_relic");
            float relicPromptX = this.viewWidth * 0.5f;
            float relicPromptY = this.viewHeight * 0.16f;
            canvas.drawText(relicPromptText, relicPromptX, relicPromptY, textPaint);
            int slotIndex = 0;
            // Slots without a matching choice get no card because getOrNull returns null past the
            // end of relicChoices.
            for (RectF slot : hudLayout.slotRects) {
                int currentSlotIndex = slotIndex;
                slotIndex++;
                RelicType relicType = (RelicType) CollectionsKt.getOrNull(this.game.relicChoices, currentSlotIndex);
                if (relicType == null) {
                    continue;
                } else {
                    RelicInfo relicInfo = Relics.findRelic(relicType);
                    float slotCornerRadius = 14.0f * this.scale;
                    paint.setColor(Color.rgb(20, 18, 15));
                    canvas.drawRoundRect(slot, slotCornerRadius, slotCornerRadius, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f * this.scale);
                    paint.setColor(Color.rgb(104, 81, 49));
                    canvas.drawRoundRect(slot, slotCornerRadius, slotCornerRadius, paint);
                    paint.setStyle(Paint.Style.FILL);
                    float relicIconY = slot.top + (slot.height() * 0.2f);
                    paint.setColor(this.accentColor);
                    // The icon is an accent disc of radius 20 * scale with a dark disc of 11 *
                    // scale inside, leaving a ring.
                    float relicIconOuterRadius = 20.0f * this.scale;
                    canvas.drawCircle(slot.centerX(), relicIconY, relicIconOuterRadius, paint);
                    paint.setColor(Color.rgb(20, 18, 15));
                    canvas.drawCircle(slot.centerX(), relicIconY, 11.0f * this.scale, paint);
                    float relicNameTextSize = 20.0f * this.scale;
                    textPaint.setTextSize(relicNameTextSize);
                    textPaint.setColor(this.textColor);
                    String relicName = this.language == Language.ES ? relicInfo.nameEs : relicInfo.nameEn;
                    float nameMaxWidth = slot.width() * 0.84f;
                    ArrayList nameLines = wrapText(relicName, textPaint, nameMaxWidth);
                    int nameLineIndex = 0;
                    // Names keep at most two wrapped lines and descriptions at most five; anything
                    // past those is not drawn.
                    for (Object lineObj : CollectionsKt.take(nameLines, 2)) {
                        String nameLine = (String) lineObj;
                        float nameLineX = slot.centerX();
                        // Name lines are 1.1 text heights apart starting at 39% of the card;
                        // description lines use 1.25 starting at 59%.
                        float nameLineY = slot.top + (slot.height() * 0.39f) + (nameLineIndex * textPaint.getTextSize() * 1.1f);
                        canvas.drawText(nameLine, nameLineX, nameLineY, textPaint);
                        nameLineIndex++;
                    }
                    float relicDescriptionTextSize = 14.0f * this.scale;
                    textPaint.setTextSize(relicDescriptionTextSize);
                    textPaint.setColor(Color.rgb(211, 200, 181));
                    String relicDescription = this.language == Language.ES ? relicInfo.descriptionEs : relicInfo.descriptionEn;
                    float descriptionMaxWidth = slot.width() * 0.82f;
                    ArrayList descriptionLines = wrapText(relicDescription, textPaint, descriptionMaxWidth);
                    int descriptionLineIndex = 0;
                    for (Object lineObj : CollectionsKt.take(descriptionLines, 5)) {
                        String descriptionLine = (String) lineObj;
                        float descriptionLineX = slot.centerX();
                        float descriptionLineY = slot.top + (slot.height() * 0.59f) + (descriptionLineIndex * textPaint.getTextSize() * 1.25f);
                        canvas.drawText(descriptionLine, descriptionLineX, descriptionLineY, textPaint);
                        descriptionLineIndex++;
                    }
                }
            }
        }
        // Drawn last so the pause screen sits above everything, including the relic choice screen.
        if (pauseOverlay) {
            paint.setColor(Color.argb(215, 0, 0, 0));
            canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, paint);
            float pauseTextSize = 36.0f * this.scale;
            textPaint.setTextSize(pauseTextSize);
            textPaint.setColor(this.textColor);
            String pauseText = LocalizedText.translate(this.language, "pause");
            float pauseTextX = this.viewWidth * 0.5f;
            float pauseTextY = this.viewHeight * 0.5f;
            canvas.drawText(pauseText, pauseTextX, pauseTextY, textPaint);
        }
    }
}
