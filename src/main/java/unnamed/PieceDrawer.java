/*
 * Runs one deferred action chosen by id: it either draws a single scene element onto a Canvas
 * through a SceneRenderer, or calls one of two static MainActivity methods and returns that
 * method's result. Every drawing branch first asks the renderer's projectPoint for the element's
 * screen position: x, top, bottom, size, occluded and distance. A null projection, or an occluded
 * one, usually means nothing is drawn. All drawing branches share the renderer's single Paint, and
 * some also share its Path. Each branch sets colour, mask filter, style or shader itself and
 * leaves the paint with FILL style and no mask filter or shader, which the next drawer relies on.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

import java.util.ArrayList;

/**
 * Deferred action selected by {@link #id}: draws one scene element or runs a UI callback.
 */
public final class PieceDrawer implements Action {
   /**
    * Selects the branch in invoke(): 0 ember, 1 projectile, 2 boss core marker, 3
    * enemy, 4 particle, 5 calibration reset, and any other value starts a game. The runtime types
    * of context, argument1 and argument2 must match that branch, or its casts throw
    * ClassCastException.
    */
   public final int id;
   public final Object context;
   public final Object argument1;
   public final Object argument2;

   /**
    * The argument order puts id last, unlike the field order. The caller must pair each id with
    * the matching runtime types for context, argument1 and argument2.
    */
   public PieceDrawer(Object context, Object argument1, Object argument2, int id) {
      this.id = id;
      this.context = context;
      this.argument1 = argument1;
      this.argument2 = argument2;
   }

   @Override
   public final UnitValue invoke() {
      switch(this.id) {
         case 0: {
            SceneRenderer renderer = (SceneRenderer)this.context;
            Canvas canvas = (Canvas)this.argument1;
            Ember ember = (Ember)this.argument2;
            Path path = renderer.path;
            Paint paint = renderer.paint;
            // Embers are projected at height 0.3 and are never drawn through walls, so an occluded
            // projection draws nothing.
            Projection projection = renderer.projectPoint(ember.pos, 0.3F, false);
            if (projection != null) {
               float base = projection.bottom;
               float x = projection.x;
               if (!projection.occluded) {
                  float r = projection.size;
                  // The body radius pulses with the ember's pulse phase and never drops below 4
                  // scaled pixels. For example, with size 100 and scale 2, r times (0.12 ± 0.015)
                  // gives 10.5 to 13.5, which beats the floor of 8.
                  float body = Math.max(
                     renderer.scale * 4.0F, r * (0.12F + 0.015F * (float)Math.sin(ember.pulse))
                  );
                  paint.setMaskFilter(new BlurMaskFilter(body * 1.2F, BlurMaskFilter.Blur.NORMAL));
                  // Halo alpha grows with the remaining value, bounded to 0..1 over 8 units. For
                  // example, remaining 4 gives 4/8 = 0.5 and alpha 70 + 0.5 × 80 = 110; at 8 or
                  // more it reaches 150.
                  paint.setColor(SceneRenderer.withAlpha(renderer.accentColor, (int)(70.0F + MathUtil.coerceInFloat(ember.remaining / 8.0F, 0.0F, 1.0F) * 80.0F)));
                  canvas.drawCircle(x, base - body * 0.6F, body * 1.8F, paint);
                  // The blur must be cleared before the bright core is drawn, or the core would be
                  // blurred like the halo.
                  paint.setMaskFilter(null);
                  paint.setColor(renderer.textColor);
                  canvas.drawCircle(x, base - body * 0.6F, body * 0.48F, paint);
                  paint.setColor(renderer.accentColor);
                  // The diamond runs from 2.4 body radii above the base to 0.25 below it, so its
                  // tip points upward over the core.
                  path.reset();
                  path.moveTo(x, base - body * 2.4F);
                  path.lineTo(x + body * 0.75F, base - body * 0.35F);
                  path.lineTo(x, base + body * 0.25F);
                  path.lineTo(x - body * 0.75F, base - body * 0.35F);
                  path.close();
                  canvas.drawPath(path, paint);
               }
            }

            return UnitValue.INSTANCE;
         }
         case 1: {
            SceneRenderer renderer = (SceneRenderer)this.context;
            Canvas canvas = (Canvas)this.argument1;
            Projectile projectile = (Projectile)this.argument2;
            Paint paint = renderer.paint;
            int kind = projectile.kind;
            // Kind 3 projectiles are projected higher (0.25) than every other kind (0.18) and use
            // the lightest halo colour below.
            Projection projection = renderer.projectPoint(
               projectile.pos, kind == 3 ? 0.25F : 0.18F, false
            );
            if (projection != null) {
               float top = projection.top;
               float x = projection.x;
               float scale = projection.size;
               if (!projection.occluded) {
                  // The halo radius is 16% of the projected size, with a floor of 3 scaled pixels
                  // so distant projectiles stay visible.
                  float size = Math.max(renderer.scale * 3.0F, scale * 0.16F);
                  paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
                  int color;
                  if (kind == 2) {
                     color = Color.argb(180, 180, 165, 145);
                  } else if (kind == 3) {
                     color = Color.argb(200, 230, 214, 190);
                  } else {
                     color = Color.argb(180, 80, 72, 65);
                  }

                  paint.setColor(color);
                  canvas.drawCircle(x, top + scale * 0.5F, size, paint);
                  // The dark centre is drawn unblurred at 45% of the halo radius on the same
                  // point, giving a glow ring around a solid core.
                  paint.setMaskFilter(null);
                  paint.setColor(Color.rgb(10, 9, 9));
                  canvas.drawCircle(x, top + scale * 0.5F, size * 0.45F, paint);
               }
            }

            return UnitValue.INSTANCE;
         }
         case 2: {
            SceneRenderer renderer = (SceneRenderer)this.context;
            Canvas canvas = (Canvas)this.argument1;
            BossCore bossCore = (BossCore)this.argument2;
            float scale = renderer.scale;
            Paint textPaint = renderer.textPaint;
            Paint paint = renderer.paint;
            Projection waypointProjection = renderer.projectPoint(
               bossCore.pos, 0.82F, false
            );
            if (waypointProjection != null) {
               float y = waypointProjection.top;
               float x = waypointProjection.x;
               float size = waypointProjection.size;
               if (!waypointProjection.occluded) {
                  // The marker is sized from the projected size: a blurred halo at 1.25 radii,
                  // then a dark disc with an accent outline at the radius itself.
                  float radius = size * 0.22F;
                  paint.setMaskFilter(new BlurMaskFilter(Math.max(2.0F, radius * 0.35F), BlurMaskFilter.Blur.NORMAL));
                  paint.setColor(SceneRenderer.withAlpha(renderer.accentColor, 85));
                  float centerY = y + size * 0.45F;
                  canvas.drawCircle(x, centerY, radius * 1.25F, paint);
                  paint.setMaskFilter(null);
                  paint.setColor(Color.rgb(20, 18, 16));
                  canvas.drawCircle(x, centerY, radius, paint);
                  // The outline needs STROKE style. The style is put back to FILL right after,
                  // because the paint is shared with other drawers.
                  paint.setStyle(Paint.Style.STROKE);
                  paint.setStrokeWidth(Math.max(scale * 2.0F, radius * 0.12F));
                  paint.setColor(renderer.accentColor);
                  canvas.drawCircle(x, centerY, radius, paint);
                  paint.setStyle(Paint.Style.FILL);
                  // The label is the core's 1-based position in coreOrder. Position 1 gives I, 2
                  // gives II, and any other number gives III, including 0 when indexOf returns -1.
                  int number = renderer.game.coreOrder.indexOf(bossCore.index) + 1;
                  textPaint.setTextSize(Math.max(scale * 13.0F, radius * 0.85F));
                  textPaint.setColor(renderer.textColor);
                  String label;
                  switch(number) {
                     case 1: {
                        label = "I";
                        break;
                     }
                     case 2: {
                        label = "II";
                        break;
                     }
                     default: {
                        label = "III";
                        break;
                     }
                  }

                  // Adding about a third of the text size to centerY moves the baseline down so
                  // the numeral sits roughly on the disc centre.
                  canvas.drawText(label, x, textPaint.getTextSize() * 0.34F + centerY, textPaint);
               }
            }

            return UnitValue.INSTANCE;
         }
         case 3: {
            SceneRenderer renderer = (SceneRenderer)this.context;
            Canvas canvas = (Canvas)this.argument1;
            Enemy enemy = (Enemy)this.argument2;
            float scale = renderer.scale;
            Path path = renderer.path;
            Paint paint = renderer.paint;
            Run game = renderer.game;
            ArrayList relics = game.relics;
            boolean visible = game.settings.enemyHighlight;
            PlayerState player = game.player;
            // The ash eye relic reveals enemies through walls while lumen is low.
            boolean seeThrough = relics.contains(RelicType.ASH_EYE) && player.lumen < 25.0F;
            EnemyKind type = enemy.type;
            // In its third phase the boss stays hidden until a shot or flare reveals it.
            boolean hiddenBoss = type == EnemyKind.BOSS && game.bossPhase == 3
               && player.shotRevealTimer <= 0.0F
               && player.flareRevealTimer <= 0.0F;
            // A hidden boss is still drawn while the see-through effect is active; it then gets
            // the reduced body alpha chosen further down.
            if (hiddenBoss && !seeThrough) {
               return UnitValue.INSTANCE;
            }

            float height;
            // A new EnemyKind constant throws UnhandledCase here.
            switch (type) {
               case TRACKER: {
                  height = 0.92F;
                  break;
               }
               case CHARGER: {
                  height = 1.22F;
                  break;
               }
               case SPITTER: {
                  height = 0.98F;
                  break;
               }
               case EXTINGUISHER: {
                  height = 1.28F;
                  break;
               }
               case ECHO: {
                  height = 1.05F;
                  break;
               }
               case BOSS: {
                  height = 2.9F;
                  break;
               }
               default: {
                  throw new UnhandledCase();
               }
            }

            // The height passed in sets how tall the projected figure is: the boss at 2.9 is over
            // three times a tracker's 0.92. seeThrough is forwarded so the projection can report
            // an occluded enemy instead of dropping it.
            Projection projection = renderer.projectPoint(enemy.pos, height, seeThrough);
            if (projection == null) {
               return UnitValue.INSTANCE;
            }

            float bottom = projection.bottom;
            float top = projection.top;
            float x = projection.x;
            float size = projection.size;
            boolean occluded = projection.occluded;
            // Occluded enemies are drawn only with the see-through effect. Otherwise they vanish
            // entirely, including their glow and health bar.
            if (occluded && !seeThrough) {
               return UnitValue.INSTANCE;
            }

            if (occluded) {
               // Outline only, seen through a wall.
               paint.setStyle(Paint.Style.STROKE);
               paint.setStrokeWidth(scale * 2.2F);
               paint.setColor(SceneRenderer.withAlpha(renderer.accentColor, 115));
               float halfWidth = size * 0.22F;
               canvas.drawOval(x - halfWidth, projection.top, x + halfWidth, projection.bottom, paint);
               paint.setStyle(Paint.Style.FILL);
               return UnitValue.INSTANCE;
            }

            if (type == EnemyKind.EXTINGUISHER && enemy.state == EnemyState.PLANTING) {
               paint.setStyle(Paint.Style.STROKE);
               paint.setStrokeWidth(scale * 2.0F);
               paint.setColor(Color.argb(155, 198, 147, 86));
               // The planting ring breathes with game time: its radius swings between about 0.49
               // and 0.66 of the size, over a period of about 1.57 time units.
               float ringRadius = size * 0.72F * (0.8F + 0.12F * (float)Math.sin(game.time * 4.0F));
               canvas.drawOval(x - ringRadius, bottom - size * 0.12F, x + ringRadius, bottom + size * 0.16F, paint);
               paint.setStyle(Paint.Style.FILL);
            }

            if (visible) {
               float intensity = game.getIntensity();
               // The glow fades with distance. Fade is 1 up to a distance of 3.6 and reaches the
               // 0.28 floor at 20.88.
               float fade = MathUtil.coerceInFloat(1.15F - projection.distance / 24.0F, 0.28F, 1.0F);
               float pulse = 1.0F;
               if (enemy.state == EnemyState.TELEGRAPH) {
                  pulse = 1.0F + 0.18F * (float)Math.sin(game.time * 11.0F);
               }

               // For example, intensity 0.5 at distance 12 gives fade 0.65 and pulse 1: (28 + 44)
               // × 0.65 = 46.8, cast to 46, which is within 18..150. During TELEGRAPH the pulse
               // scales this by up to ±18%.
               int glowAlpha = MathUtil.coerceInInt(
                  (int)((28.0F + intensity * 88.0F) * fade * pulse), 18, 150
               );
               float glowX = projection.x;
               float glowY = top + size * 0.48F;
               float glowRadius = size * (type == EnemyKind.BOSS ? 0.58F : 0.43F);
               // The gradient radius is floored at 3 because RadialGradient rejects a radius that
               // is not positive. The colour goes from the enemy tint at the centre to fully
               // transparent at the edge.
               paint.setShader(
                  new RadialGradient(
                     glowX,
                     glowY,
                     glowRadius < 3.0F ? 3.0F : glowRadius,
                     SceneRenderer.withAlpha(SceneRenderer.enemyColor(type), glowAlpha),
                     0,
                     Shader.TileMode.CLAMP
                  )
               );
               canvas.drawOval(
                  glowX - glowRadius,
                  glowY - glowRadius * 1.08F,
                  glowX + glowRadius,
                  glowY + glowRadius * 1.08F,
                  paint
               );
               // The shader must be cleared, or every later fill with the shared paint would use
               // this gradient.
               paint.setShader(null);
            }

            boolean flashing = enemy.flashTimer > 0.0F;
            int bodyAlpha;
            // ECHO bodies are always semi-transparent. A boss drawn while otherwise hidden is
            // fainter still, and every other case is nearly opaque.
            if (type == EnemyKind.ECHO) {
               bodyAlpha = 188;
            } else if (hiddenBoss) {
               bodyAlpha = 90;
            } else {
               bodyAlpha = 242;
            }

            // A positive flash timer swaps the body to the text colour for the hit flash. The trim
            // also switches to the text colour while flashing or stunned.
            int bodyColor = flashing ? renderer.textColor : Color.argb(bodyAlpha, 27, 25, 23);
            int trimColor;
            if (!(enemy.stunnedTimer > 0.0F) && !flashing) {
               trimColor = SceneRenderer.enemyColor(type);
            } else {
               trimColor = renderer.textColor;
            }

            switch (type) {
               case TRACKER: {
                  float halfWidth = size * 0.25F;
                  paint.setColor(bodyColor);
                  path.reset();
                  path.moveTo(x, top);
                  path.lineTo(x + halfWidth * 0.58F, top + size * 0.24F);
                  path.lineTo(x + halfWidth, bottom);
                  path.lineTo(x, bottom - size * 0.12F);
                  path.lineTo(x - halfWidth, bottom);
                  path.lineTo(x - halfWidth * 0.58F, top + size * 0.24F);
                  path.close();
                  canvas.drawPath(path, paint);
                  paint.setColor(trimColor);
                  // The two eye dots sit 27% of the half-width either side of centre and never
                  // shrink below 1.4 scaled pixels.
                  float eyeGap = halfWidth * 0.27F;
                  canvas.drawCircle(
                     x - eyeGap, top + size * 0.18F, Math.max(scale * 1.4F, size * 0.018F), paint
                  );
                  canvas.drawCircle(
                     x + eyeGap, top + size * 0.18F, Math.max(scale * 1.4F, size * 0.018F), paint
                  );
                  break;
               }
               case CHARGER: {
                  float halfWidth = size * 0.34F;
                  paint.setColor(bodyColor);
                  path.reset();
                  path.moveTo(x - halfWidth, top + size * 0.22F);
                  path.lineTo(x - halfWidth * 0.35F, top);
                  path.lineTo(x, top + size * 0.12F);
                  path.lineTo(x + halfWidth * 0.35F, top);
                  path.lineTo(x + halfWidth, top + size * 0.22F);
                  path.lineTo(x + halfWidth * 0.55F, bottom);
                  path.lineTo(x - halfWidth * 0.55F, bottom);
                  path.close();
                  canvas.drawPath(path, paint);
                  paint.setStyle(Paint.Style.STROKE);
                  paint.setStrokeWidth(Math.max(1.0F, size * 0.025F));
                  paint.setColor(trimColor);
                  canvas.drawLine(
                     x - halfWidth * 0.75F,
                     top + size * 0.2F,
                     x + halfWidth * 0.75F,
                     top + size * 0.2F,
                     paint
                  );
                  paint.setStyle(Paint.Style.FILL);
                  if (enemy.state == EnemyState.TELEGRAPH) {
                     // The aim line's third argument is the state timer divided by 0.85. ECHO
                     // divides by 0.7 and the boss passes its timer unscaled.
                     renderer.drawAimLine(canvas, x, top + size * 0.22F, enemy.stateTimer / 0.85F);
                  }
                  break;
               }
               case SPITTER: {
                  float halfWidth = size * 0.2F;
                  paint.setColor(bodyColor);
                  canvas.drawOval(x - halfWidth, top + size * 0.12F, x + halfWidth, projection.bottom, paint);
                  float eyeRadius = Math.max(scale * 2.0F, size * 0.065F);
                  // A telegraphing spitter's eye turns to the text colour as a warning. The dark
                  // pupil is then drawn at 48% of the eye radius.
                  paint.setColor(enemy.state == EnemyState.TELEGRAPH ? renderer.textColor : trimColor);
                  canvas.drawCircle(x, top + size * 0.31F, eyeRadius, paint);
                  paint.setColor(Color.rgb(16, 13, 11));
                  canvas.drawCircle(x, top + size * 0.31F, eyeRadius * 0.48F, paint);
                  break;
               }
               case EXTINGUISHER: {
                  float halfWidth = size * 0.25F;
                  paint.setColor(bodyColor);
                  path.reset();
                  path.moveTo(x, top);
                  path.lineTo(x + halfWidth, top + size * 0.34F);
                  path.lineTo(x + halfWidth * 0.62F, bottom);
                  path.lineTo(x - halfWidth * 0.62F, bottom);
                  path.lineTo(x - halfWidth, top + size * 0.34F);
                  path.close();
                  canvas.drawPath(path, paint);
                  paint.setColor(trimColor);
                  float slotWidth = size * 0.035F;
                  canvas.drawRect(
                     x - slotWidth,
                     top + size * 0.2F,
                     x + slotWidth,
                     bottom - size * 0.12F,
                     paint
                  );
                  break;
               }
               case ECHO: {
                  // Two overlapping ovals offset to either side give the double-image look: a
                  // faint one to the left and a full-alpha one to the right.
                  paint.setColor(SceneRenderer.withAlpha(bodyColor, 105));
                  canvas.drawOval(x - size * 0.27F, projection.top, x + size * 0.09F, projection.bottom, paint);
                  paint.setColor(bodyColor);
                  float inset = size * 0.08F;
                  canvas.drawOval(x - inset, top + size * 0.04F, x + size * 0.26F, projection.bottom, paint);
                  paint.setStyle(Paint.Style.STROKE);
                  paint.setStrokeWidth(Math.max(1.0F, size * 0.02F));
                  paint.setColor(trimColor);
                  float ringHalf = size * 0.18F;
                  canvas.drawOval(x - ringHalf, top + size * 0.12F, x + ringHalf, bottom - inset, paint);
                  paint.setStyle(Paint.Style.FILL);
                  if (enemy.state == EnemyState.TELEGRAPH) {
                     renderer.drawAimLine(canvas, x, top + size * 0.25F, enemy.stateTimer / 0.7F);
                  }
                  break;
               }
               case BOSS: {
                  float halfWidth = size * 0.31F;
                  paint.setColor(bodyColor);
                  float left = x - halfWidth;
                  float right = x + halfWidth;
                  canvas.drawOval(left, top + size * 0.23F, right, projection.bottom, paint);
                  // Draws seven bars, from i = -3 to 3, spaced 1.25 × 0.055 × size apart. Each
                  // bar's top drops by 0.045 × size per step from centre, so the middle bar is
                  // tallest and the only lighter one.
                  for (int i = -3; i < 4; i++) {
                     float spacing = size * 0.055F;
                     float barX = (float)i * spacing * 1.25F + x;
                     float barTop = top + (float)Math.abs(i) * size * 0.045F;
                     int barColor;
                     if (i == 0) {
                        barColor = Color.rgb(24, 21, 18);
                     } else {
                        barColor = Color.rgb(12, 12, 13);
                     }

                     paint.setColor(barColor);
                     float barHalf = spacing * 0.45F;
                     canvas.drawRoundRect(
                        barX - barHalf,
                        barTop,
                        barX + barHalf,
                        bottom - size * 0.2F,
                        spacing,
                        spacing,
                        paint
                     );
                  }

                  paint.setColor(trimColor);
                  paint.setStyle(Paint.Style.STROKE);
                  paint.setStrokeWidth(Math.max(scale * 1.5F, size * 0.012F));
                  // The arc starts at 198° and sweeps 144° to 342°, which centres it on 270°. In
                  // Android's clockwise angle system that draws a brow across the top of the head.
                  canvas.drawArc(
                     left,
                     top + size * 0.12F,
                     right,
                     top + size * 0.64F,
                     198.0F,
                     144.0F,
                     false,
                     paint
                  );
                  paint.setStyle(Paint.Style.FILL);
                  if (enemy.state == EnemyState.TELEGRAPH) {
                     renderer.drawAimLine(canvas, x, top + size * 0.34F, enemy.stateTimer);
                  }
                  break;
               }
               default: {
                  throw new UnhandledCase();
               }
            }

            if (visible) {
               // The highlight ring brightens to alpha 245 during TELEGRAPH, against 185
               // otherwise. The boss ring is wider, at 0.34 of the size instead of 0.29.
               float ringHalf = size * (type != EnemyKind.BOSS ? 0.29F : 0.34F);
               paint.setStyle(Paint.Style.STROKE);
               paint.setStrokeWidth(Math.max(scale * 1.4F, size * 0.014F));
               paint.setColor(SceneRenderer.withAlpha(trimColor, enemy.state == EnemyState.TELEGRAPH ? 245 : 185));
               canvas.drawOval(x - ringHalf, top + size * 0.02F, x + ringHalf, projection.bottom, paint);
               paint.setStyle(Paint.Style.FILL);
               // Kind marker above the enemy, only when it is large enough on screen.
               if (!(size < 34.0F * scale) && type != EnemyKind.TRACKER) {
                  float iconY = top - 15.0F * scale;
                  // The icon size is 3.5% of the enemy size, held between 3.2 and 8 scaled pixels.
                  // For example, size 200 at scale 1 gives 7.
                  float iconSize = Math.max(3.2F * scale, Math.min(8.0F * scale, size * 0.035F));
                  paint.setStyle(Paint.Style.STROKE);
                  paint.setStrokeWidth(Math.max(1.2F * scale, iconSize * 0.22F));
                  paint.setColor(SceneRenderer.withAlpha(trimColor, 220));
                  // TRACKER is filtered out above, so it has no icon case. Each remaining kind
                  // draws a distinct stroked symbol: a chevron, circle, diamond, twin rings or
                  // arc.
                  switch (type) {
                     case CHARGER: {
                        canvas.drawLine(x - iconSize, iconY + iconSize, x, iconY - iconSize, paint);
                        canvas.drawLine(x, iconY - iconSize, x + iconSize, iconY + iconSize, paint);
                        break;
                     }
                     case SPITTER: {
                        canvas.drawCircle(x, iconY, iconSize, paint);
                        break;
                     }
                     case EXTINGUISHER: {
                        canvas.drawLine(x, iconY - iconSize, x + iconSize, iconY, paint);
                        canvas.drawLine(x + iconSize, iconY, x, iconY + iconSize, paint);
                        canvas.drawLine(x, iconY + iconSize, x - iconSize, iconY, paint);
                        canvas.drawLine(x - iconSize, iconY, x, iconY - iconSize, paint);
                        break;
                     }
                     case ECHO: {
                        float offset = iconSize * 0.35F;
                        float radius = iconSize * 0.72F;
                        canvas.drawCircle(x - offset, iconY, radius, paint);
                        canvas.drawCircle(x + offset, iconY, radius, paint);
                        break;
                     }
                     case BOSS: {
                        float arcHalf = 1.4F * iconSize;
                        canvas.drawArc(x - arcHalf, iconY - iconSize, x + arcHalf, iconY + iconSize, 200.0F, 140.0F, false, paint);
                        break;
                     }
                  }

                  paint.setStyle(Paint.Style.FILL);
               }
            }

            // The health bar appears only for the middle kinds, and only once the enemy is at
            // least 42 scaled pixels tall on screen.
            if (type != EnemyKind.TRACKER && type != EnemyKind.BOSS && !(size < 42.0F * scale)) {
               // For example, health 30 of 60 gives 0.5, so the accent fill covers half of a bar
               // that is at most 90 scaled pixels wide.
               float healthFraction = MathUtil.coerceInFloat(enemy.health / enemy.maxHealth, 0.0F, 1.0F);
               float barWidth = Math.min(size * 0.5F, 90.0F * scale);
               float barTop = top - 9.0F * scale;
               paint.setColor(Color.argb(130, 0, 0, 0));
               float barLeft = x - barWidth * 0.5F;
               float barBottom = barTop + scale * 4.0F;
               float corner = scale * 2.0F;
               canvas.drawRoundRect(barLeft, barTop, x + barWidth * 0.5F, barBottom, corner, corner, paint);
               paint.setColor(renderer.accentColor);
               canvas.drawRoundRect(barLeft, barTop, barLeft + barWidth * healthFraction, barBottom, corner, corner, paint);
            }

            return UnitValue.INSTANCE;
         }
         case 4: {
            SceneRenderer renderer = (SceneRenderer)this.context;
            Canvas canvas = (Canvas)this.argument1;
            Particle particle = (Particle)this.argument2;
            Paint paint = renderer.paint;
            // Particles are projected at height 0.1, and any occluded particle is skipped.
            Projection projectPoint = renderer.projectPoint(particle.pos, 0.1F, false);
            if (projectPoint != null && !projectPoint.occluded) {
               // Opacity follows remaining life. At half life, kind 0 draws grey at alpha 65 and
               // any other kind draws accent at 105; the radius never falls below 1 pixel.
               float alpha = MathUtil.coerceInFloat(particle.life / particle.maxLife, 0.0F, 1.0F);
               paint.setColor(particle.kind == 0
                  ? Color.argb((int)(130.0F * alpha), 95, 89, 80)
                  : SceneRenderer.withAlpha(renderer.accentColor, (int)(210.0F * alpha)));
               float x = projectPoint.x;
               float y = projectPoint.top;
               float size = projectPoint.size;
               canvas.drawCircle(x, y + size * 0.55F, Math.max(1.0F, size * particle.size), paint);
            }

            return UnitValue.INSTANCE;
         }
         case 5: {
            // This branch and the default one draw nothing. They pass their result straight back
            // from the MainActivity call.
            return MainActivity.resetCalibrationSensitivity((MainActivity)this.context, (SeekBar)this.argument1, (TextView)this.argument2);
         }
         default: {
            return MainActivity.startSelectedGame((MainActivity)this.context, (GameMode)this.argument1, (WeaponKind)this.argument2);
         }
      }
   }
}
