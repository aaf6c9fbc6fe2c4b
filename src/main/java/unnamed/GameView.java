/*
 * Full-screen game surface that runs its own render thread for the whole game loop. Touch events
 * on the UI thread and gyroscope callbacks write input into fields guarded by lock. Each frame,
 * the render thread reads and clears one-shot requests: a relic pick, a tutorial skip or an
 * abandon. It then feeds the accumulated movement, fire and look input into the session's
 * controls, advances the session in fixed 1/60 s steps and draws through the renderer. The loop
 * starts in surfaceCreated and stops in surfaceDestroyed. Touch hit tests use the HudLayout sized
 * in surfaceChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.guanelfi.cinerisveil.MainActivity;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable, SensorEventListener
{
    public final MainActivity activity;
    public final Run session;
    public final SceneRenderer renderer;
    public final HudLayout layout;

    public final SensorManager sensorManager;
    public final Sensor gyroSensor;
    /**
     * Scratch arrays reused by every sensor event: the rotation matrix, its remapped copy, and the
     * azimuth/pitch/roll output of getOrientation.
     */
    public final float[] rotationMatrix = new float[9];
    public final float[] remappedMatrix = new float[9];
    public final float[] orientation = new float[3];
    /**
     * Stays false until the first sensor reading has been stored in lastYaw/lastPitch as the
     * baseline for later differences.
     */
    public boolean sensorPrimed = false;
    public float lastYaw = 0f;
    public float lastPitch = 0f;

    /**
     * Written by the surface callbacks on the UI thread and polled by the render thread, hence
     * volatile.
     */
    public volatile boolean running = false;
    public Thread renderThread;
    public float hudTimer = 0f;

    /**
     * Guards every input field below, which are shared by the UI thread (touches), the sensor
     * callback and the render thread.
     */
    public final Object lock = new Object();
    /**
     * A value of -1 means no pointer currently holds that role.
     */
    public int moveTouchId = -1;
    public int aimTouchId = -1;
    public int fireTouchId = -1;
    public float moveX = 0f;
    public float moveY = 0f;
    public boolean fireHeld = false;
    /**
     * Look input from both touch and gyro accumulates here until the render thread adds it to the
     * session controls and zeroes it.
     */
    public float yawDelta = 0f;
    public float pitchDelta = 0f;
    public boolean dashTap = false;
    public boolean flareTap = false;
    public boolean tutorialDismiss = false;
    /**
     * One-shot requests that the render thread reads and clears once per frame; -1 means no relic
     * has been picked.
     */
    public int selectedRelic = -1;
    public boolean abandonRequested = false;
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;

    public final AudioController audio;
    public volatile boolean paused = false;

    public GameView(
            MainActivity activity,
            GameMode mode,
            WeaponSpec weapon,
            SettingsSnapshot settings,
            boolean developerMode,
            Chamber selectedStage,
            boolean tutorialUnlocked,
            AudioController audioController,
            MainActivity host
    ) {
        super(activity);
        this.activity = host;

        this.audio = audioController;
        // The run receives a long mixed from the nanosecond clock and the wall-clock milliseconds.
        this.session = new Run(
                mode,
                weapon,
                settings,
                System.nanoTime() ^ System.currentTimeMillis(),
                tutorialUnlocked,
                new SoundPlayer(this, settings),
                selectedStage,
                developerMode
        );
        this.renderer = new SceneRenderer(session, getResources().getDisplayMetrics().density, settings.language);
        this.layout = new HudLayout();

        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Prefers the game rotation vector, which ignores the magnetometer, and falls back to the
        // plain rotation vector. The result may still be null.
        Sensor primary = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        this.gyroSensor = primary != null ? primary : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Registering the callback is what lets surface creation, resizing and destruction start,
        // size and stop the loop.
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.OPAQUE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setHapticFeedbackEnabled(true);
    }

    public final Run getSession() {
        return session;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // For down and up events this index is the pointer that changed; MOVE ignores it and looks
        // pointers up again by their stored ids.
        int idx = motionEvent.getActionIndex();
        int pointerId = motionEvent.getPointerId(idx);
        int action = motionEvent.getActionMasked();

        // Every event returns true so the view keeps receiving the whole gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                float x = motionEvent.getX(idx);
                float y = motionEvent.getY(idx);
                GamePhase phase = session.phase;

                if (phase == GamePhase.RELIC_CHOICE) {
                    RectF[] slots = layout.slotRects; // Array of Slot boxes
                    int matchedIdx = -1;
                    for (int i = 0, n = slots.length; i < n; i++) {
                        if (slots[i].contains(x, y)) {
                            matchedIdx = i;
                            break;
                        }
                    }
                    // A touch that hits no slot is ignored, so no pick is queued.
                    if (matchedIdx >= 0) {
                        synchronized (lock) {
                            selectedRelic = matchedIdx;
                        }
                    }
                } else if (phase == GamePhase.TUTORIAL && layout.skipRect.contains(x, y)) {
                    synchronized (lock) {
                        tutorialDismiss = true;
                    }
                } else {
                    synchronized (lock) {
                        // Buttons are hit-tested with their radius enlarged by 18%, in the order
                        // fire, dash, flare, and the first match wins; a new finger on fire takes
                        // over fireTouchId.
                        if (HudLayout.isPointInCircle(x, y, layout.fireX, layout.fireY, layout.fireRadius * 1.18f)) {
                            fireTouchId = pointerId;
                            fireHeld = true;
                        } else if (HudLayout.isPointInCircle(x, y, layout.dashX, layout.dashY, layout.dashRadius * 1.18f)) {
                            // Dash and flare are taps: they only set a flag and track no pointer,
                            // so lifting that finger changes nothing.
                            dashTap = true;
                        } else if (HudLayout.isPointInCircle(x, y, layout.flareX, layout.flareY, layout.flareRadius * 1.18f)) {
                            flareTap = true;
                        } else if (x < getWidth() * 0.48f && moveTouchId == -1) {
                            moveTouchId = pointerId;
                            updateMove(x, y);
                        } else if (aimTouchId == -1) {
                            aimTouchId = pointerId;
                            lastTouchX = x;
                            lastTouchY = y;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                synchronized (lock) {
                    if (moveTouchId != -1) {
                        // findPointerIndex gives -1 when the stored pointer is absent from this
                        // event, and that role is then skipped.
                        int moveIdx = motionEvent.findPointerIndex(moveTouchId);
                        if (moveIdx >= 0) {
                            updateMove(motionEvent.getX(moveIdx), motionEvent.getY(moveIdx));
                        }
                    }
                    if (aimTouchId != -1) {
                        int aimIdx = motionEvent.findPointerIndex(aimTouchId);
                        if (aimIdx >= 0) {
                            float curX = motionEvent.getX(aimIdx);
                            float curY = motionEvent.getY(aimIdx);
                            float deltaX = curX - lastTouchX;
                            float deltaY = curY - lastTouchY;
                            // Example with density 2, a 22 px horizontal drag, sensitivity 1 and
                            // lookAcceleration 1: speedNormalized is 22/44 = 0.5. Sensitivity then
                            // becomes 0.00255 × 1.5 = 0.003825, and pixelScale is 0.0019125, so
                            // yawDelta grows by about 0.042.
                            float distanceDelta = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                            float dpi = getResources().getDisplayMetrics().density;
                            float speedNormalized = MathUtil.coerceInFloat(distanceDelta / (dpi * 22.0f), 0f, 1.4f);
                            float acceleration = session.settings.lookAcceleration * speedNormalized;

                            float sensitivity = session.settings.sensitivity * 0.00255f * (1.0f + acceleration);
                            float densityScale = getResources().getDisplayMetrics().density;
                            // Densities below 1 are treated as 1, so low-density screens never get
                            // a larger scale from the division.
                            if (densityScale < 1.0f) densityScale = 1.0f;
                            float pixelScale = sensitivity / densityScale;

                            yawDelta += deltaX * pixelScale;
                            // Vertical drags are damped to 78% of the horizontal response.
                            pitchDelta += deltaY * pixelScale * 0.78f;

                            lastTouchX = curX;
                            lastTouchY = curY;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases every role and drops pending look and taps.
                resetTouches();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                releasePointer(pointerId);
                break;
        }
        return true;
    }

    /**
     * Clears only the roles this pointer owns. Look deltas and dash/flare taps already queued stay
     * for the loop to deliver.
     */
    public final void releasePointer(int pointerId) {
        synchronized (lock) {
            if (pointerId == moveTouchId) {
                moveTouchId = -1;
                moveX = 0f;
                moveY = 0f;
            }
            if (pointerId == aimTouchId) {
                aimTouchId = -1;
            }
            if (pointerId == fireTouchId) {
                fireTouchId = -1;
                fireHeld = false;
            }
        }
    }

    /**
     * Unlike releasePointer, this also discards undelivered look deltas and taps. Relic picks,
     * tutorial skips and abandon requests are left untouched.
     */
    public final void resetTouches() {
        synchronized (lock) {
            moveTouchId = -1;
            aimTouchId = -1;
            fireTouchId = -1;
            moveX = 0f;
            moveY = 0f;
            fireHeld = false;
            yawDelta = 0f;
            pitchDelta = 0f;
            dashTap = false;
            flareTap = false;
        }
    }

    /**
     * Converts a touch to stick-relative values with y flipped so up is positive, then limits the
     * result to the unit disk. With stickRadius 100, a touch 30 px right and 40 px above the
     * centre gives (0.3, 0.4). A touch 150 px right gives magnitude 1.5 and is scaled back to
     * (1.0, 0).
     */
    public final void updateMove(float x, float y) {
        float dx = x - layout.stickX;
        float dy = layout.stickY - y;
        float joypadRadius = layout.stickRadius;

        // A radius under 1 px is raised to 1 so the division never uses zero or a tiny value.
        float clampedRadius = joypadRadius < 1.0f ? 1.0f : joypadRadius;
        dx /= clampedRadius;
        dy /= clampedRadius;

        float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
        if (magnitude > 1.0f) {
            dx /= magnitude;
            dy /= magnitude;
        }

        moveX = dx;
        moveY = dy;
    }

    @Override // SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The running check stops a repeated surfaceCreated from starting a second render thread.
        if (!running) {
            running = true;
            Thread thread = new Thread(this, "CINERIS-Render");
            thread.start();
            renderThread = thread;
        }
        // Registered on every surface creation because surfaceDestroyed unregisters it.
        if (session.settings.gyro && gyroSensor != null && !paused) {
            sensorManager.registerListener((SensorEventListener) this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        float scale = session.settings.hudScale;
        // Rebuilds the HUD geometry used for both drawing and touch hit tests from the pixel size,
        // density and user HUD scale.
        layout.resize(width, height, density, scale);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        running = false;
        Thread t = renderThread;
        if (t != null) {
            try {
                // Waits at most 1.2 s for the loop to notice running is false; any exception from
                // the wait is swallowed.
                t.join(1200L);
            } catch (Throwable ignored) {}
        }
        renderThread = null;
        sensorManager.unregisterListener((SensorEventListener) this);
    }

    @Override
    public final void run() {
        final float dt = 0.016666668f; // 1.0f / 60.0f
        long lastNanos = System.nanoTime();
        float accumulator = 0f;

        while (running) {
            long startNanos = System.nanoTime();
            // Frame time is clamped to 0–0.1 s, so a long stall counts as 0.1 s at most.
            float deltaTime = MathUtil.coerceInFloat((float) ((startNanos - lastNanos) / 1000000000.0), 0f, 0.1f);

            int pickedIdx;
            boolean pickedTutorial;
            boolean pickedAbandon;
            // Copying and clearing the requests in one locked step means each is handled at most
            // once; the session work below runs without the lock.
            synchronized (lock) {
                pickedIdx = selectedRelic;
                pickedTutorial = tutorialDismiss;
                pickedAbandon = abandonRequested;
                selectedRelic = -1;
                tutorialDismiss = false;
                abandonRequested = false;
            }

            // A pick that arrives after the phase has moved on is dropped, because the request was
            // already cleared above.
            if (pickedIdx >= 0 && session.phase == GamePhase.RELIC_CHOICE) {
                // getOrNull yields null for an index beyond the offered choices, so such a tap
                // does nothing.
                RelicType chosenRelic = (RelicType) CollectionsKt.getOrNull(session.relicChoices, pickedIdx);
                if (chosenRelic != null) {
                    session.relics.add(chosenRelic);
                    if (chosenRelic == RelicType.HOLLOW_HALO) {
                        session.player.maxLumen = 130.0f;
                        // Example: lumen 115 becomes min(130, 135) = 130.
                        session.player.lumen = Math.min(130.0f, session.player.lumen + 20.0f);
                    }
                    session.relicChoices = EmptyLists.INSTANCE;
                    session.statusKey = null;
                    session.hintTimer = 0.0f;
                    // From wave 9 onward a relic pick ends the run as a victory; before that it
                    // starts a 1.8 s intermission.
                    if (session.wave >= 9) {
                        session.endRun(RunEndReason.ECHOES_VICTORY);
                    } else {
                        session.phase = GamePhase.INTERMISSION;
                        session.intermissionTimer = 1.8f;
                    }
                }
            }

            if (pickedTutorial && session.phase == GamePhase.TUTORIAL) {
                session.enemies.clear();
                session.embers.clear();
                session.completeTutorial();
            }

            if (pickedAbandon && session.phase != GamePhase.FINISHED) {
                session.endRun(RunEndReason.ABANDONED);
            }

            // While paused, elapsed time is not accumulated and no steps run, but the frame is
            // still drawn below.
            if (!paused) {
                accumulator += deltaTime;
                // Backlog is capped at four steps. After a 0.1 s stall, only about 66.7 ms is
                // simulated in four steps and the rest is dropped.
                if (accumulator > dt * 4.0f) {
                    accumulator = dt * 4.0f;
                }

                int step = 0;
                while (accumulator >= dt && step < 4) {
                    // Look deltas are added and then zeroed, so the first step of a frame gets all
                    // pending look and later steps only what arrived since. Dash and flare flags
                    // are only ever set to true here.
                    synchronized (lock) {
                        session.controls.moveX = moveX;
                        session.controls.moveY = moveY;
                        session.controls.firing = fireHeld;
                        session.controls.lookDelta += yawDelta;
                        session.controls.lookDeltaY += pitchDelta;
                        if (dashTap) {
                            session.controls.dashPressed = true;
                        }
                        if (flareTap) {
                            session.controls.flarePressed = true;
                        }
                        yawDelta = 0f;
                        pitchDelta = 0f;
                        dashTap = false;
                        flareTap = false;
                    }

                    session.update();
                    hudTimer += dt;

                    // About every 0.15 s of simulated time, the game music volume follows player
                    // lumen clamped to 0–100. A lumen of 130 with HOLLOW_HALO still gives 100.
                    if (hudTimer >= 0.15f) {
                        float intensity = audio.masterVolume = MathUtil.coerceInFloat(session.player.lumen, 0f, 100f);
                        if (audio.currentTrack == MusicTrack.GAME) {
                            audio.applyVolume(intensity);
                        }
                        hudTimer = 0f;
                    }

                    accumulator -= dt;
                    step++;
                }
            }

            Canvas canvas = null;
            try {
                if (getHolder().getSurface().isValid()) {
                    canvas = getHolder().lockCanvas();
                    if (canvas != null) {
                        // The paused flag goes to the renderer, which draws every frame either
                        // way.
                        renderer.drawScene(canvas, layout, paused);
                    }
                }
            } catch (Throwable drawThrowable) {
                Throwable throwable = drawThrowable;
                Log.e("CinerisGameView", "Fallo recuperable al dibujar un frame", throwable);
            } finally {
                if (canvas != null) {
                    try {
                        getHolder().unlockCanvasAndPost(canvas);
                    } catch (Throwable e) {
                    }
                }
            }

            long elapsedMs = (System.nanoTime() - startNanos) / 1000000L;
            // The loop aims for 16 ms per frame. Work taking 5 ms sleeps 11 ms, and work taking 20
            // ms still sleeps 1 ms; while paused, the sleep is at least 16 ms.
            long sleepTime = Math.max(1L, 16L - elapsedMs);
            if (paused) {
                sleepTime = Math.max(16L, sleepTime);
            }
            SystemClock.sleep(sleepTime);

            // Measuring from one frame start to the next makes the next deltaTime include this
            // frame's sleep.
            lastNanos = startNanos;
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Events that arrive while paused return before the baseline moves, so the first event
        // after a pause compares against the pre-pause angle.
        if (paused || !session.settings.gyro || gyroSensor == null) return;

        // Only events from the chosen rotation sensor type are used.
        if (sensorEvent.sensor.getType() == gyroSensor.getType()) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
            // getOrientation reads yaw and pitch from the remapped matrix, not from the raw device
            // axes.
            SensorManager.remapCoordinateSystem(rotationMatrix, 2, 129, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientation);

            float rawYaw = orientation[0];
            float rawPitch = orientation[1];

            // The first reading only sets the baseline, so the camera never jumps to the absolute
            // orientation.
            if (!sensorPrimed) {
                lastYaw = rawYaw;
                lastPitch = rawPitch;
                sensorPrimed = true;
                return;
            }

            // Differences are wrapped into −π..π so crossing the ±π seam gives a small step. For
            // example, last yaw 3.1 and new yaw −3.1 give −6.2, which becomes about 0.083.
            float rawDiffYaw = rawYaw - lastYaw;
            while (rawDiffYaw > Math.PI) {
                rawDiffYaw -= (float) (Math.PI * 2.0);
            }
            while (rawDiffYaw < -Math.PI) {
                rawDiffYaw += (float) (Math.PI * 2.0);
            }

            float rawDiffPitch = rawPitch - lastPitch;
            while (rawDiffPitch > Math.PI) {
                rawDiffPitch -= (float) (Math.PI * 2.0);
            }
            while (rawDiffPitch < -Math.PI) {
                rawDiffPitch += (float) (Math.PI * 2.0);
            }

            lastYaw = rawYaw;
            lastPitch = rawPitch;

            // A jump over 0.6 rad on either axis is dropped, although the baseline above has
            // already moved to the new reading.
            if (Math.abs(rawDiffYaw) > 0.6f || Math.abs(rawDiffPitch) > 0.6f) return;

            synchronized (lock) {
                float sensitivityMult = session.settings.gyroSensitivity;
                // Yaw is negated and scaled by 0.92, and pitch by 0.78, both after the user's gyro
                // sensitivity.
                yawDelta += (-rawDiffYaw * sensitivityMult) * 0.92f;
                pitchDelta += (rawDiffPitch * sensitivityMult) * 0.78f;
            }
        }
    }
}
