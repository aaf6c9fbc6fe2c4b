/*
 * Holds the whole mutable state of one game run and advances it by one fixed step on each update
 * call. update reads the InputState, turns and moves the player, and handles dash, flare and
 * weapon fire. It then runs each active enemy's behaviour by kind, moves projectiles and embers,
 * and calls updateWaves, which drives the tutorial, wave, intermission and relic-choice phases.
 * Attacks flow from performAttack through fireWeapon or a single-ray pick into damageEnemy or
 * damageCore, which update score, streaks, embers and the three boss phases. Lumen is the player's
 * health and ammunition at once, and every random draw in the class comes from the one seeded rng.
 */
package unnamed;

import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs a single run of the game.
 */
public final class Run {
    /**
     * Seconds left before updateWaves starts the next wave. It is set when a wave is cleared: 3.2
     * after most story waves, 4.0 after story wave 10, and 2.7 in other modes.
     */
    public float intermissionTimer;
    /**
     * Seconds the wave banner stays up. startWave sets it to 2.8, or 3.0 for the story boss wave,
     * and update counts it down to zero.
     */
    public float bannerTimer;
    /**
     * Screen-shake strength. Callers raise it with Math.max, so a weaker event never cuts a
     * stronger shake short. update lowers it by 3.4 per second.
     */
    public float shake;
    /**
     * While this is above zero, update only moves particles at 35% speed and skips movement,
     * firing and enemies. It drops by delta each frame, so a kill's 0.045 holds play for three
     * frames at 1/60 s (0.045 / 0.0167 ≈ 2.7, rounded up).
     */
    public float flash;
    /**
     * Muzzle-flash strength. It is 1.0 after a normal shot or a flare and 0.35 after a
     * continuous-weapon tick, and it decays at 4.5 per second.
     */
    public float hitFlash;
    /**
     * Decays at 0.7 per second. Planted extinguishers hold it at 0.18 or more, the boss phase-2
     * change sets 0.7, and phase 3 sets 1.0.
     */
    public float tension;
    /**
     * Seconds during which getSpeedScale returns 1.38 instead of 1.0. That factor multiplies enemy
     * movement and the extinguisher drain. pulseNova sets it to 3 when GLASS_PRAYER is held.
     */
    public float emberBoost;
    /**
     * Tutorial stage: 0 waits for movement or looking, 1 waits for the tutorial tracker to die, 2
     * waits for its ember to vanish, and 3 waits for a dash or a timeout.
     */
    public int tutorialStep;
    /**
     * Seconds spent in the current tutorial step. It only grows in the TUTORIAL phase and is reset
     * to zero at each step change.
     */
    public float tutorialTimer;
    /**
     * Position in coreOrder of the core that must be destroyed next. It is reset to 0 by a wrong
     * core and by the phase-2 setup.
     */
    public int sequenceIndex;
    /**
     * Seconds until the next queued enemy spawns. updateWaves only counts it down while the spawn
     * queue is non-empty.
     */
    public float spawnCooldown;
    /**
     * Firing state from the previous update. Charge weapons use the change from held to released
     * to fire a partial charge.
     */
    public boolean wasFiring;
    /**
     * Number of consecutive attacks that hit something. A miss resets it to zero. With CHOIR_NAIL
     * each point lowers the shot cost by 0.35, up to 2.
     */
    public int hitStreak;
    /**
     * Seconds since the last kill. With BLACK_TITHE, lumen drains once this passes 4.
     */
    public float idleTimer;
    /**
     * Ensures the wave-clear bonus, heal and phase change happen once per wave. startWave resets
     * it.
     */
    public boolean waveCleared;
    /**
     * Set to 1.8 when the boss dies. While it counts down, updateWaves does nothing else and then
     * ends the run with STORY_VICTORY.
     */
    public float victoryTimer;
    /**
     * Throttles the DRAIN sound to at most one play every 0.24 s, however many drains land.
     */
    public float drainCooldown;
    /**
     * Seconds until the flow field is recomputed around the player. It starts at zero, so the
     * first non-developer update refreshes it at once.
     */
    public float flowTimer;
    public int score;
    public int kills;
    public int hitCount;
    /**
     * Running count of attacks that hit. Unlike hitStreak, a miss does not reset it.
     */
    public int combo;
    /**
     * Number of embers picked up, reported in the run summary.
     */
    public int emberCount;
    /**
     * Kills chained with less than 3.25 s between them. It is reset when streakTimer runs out and
     * by the LAST_MERCY revival.
     */
    public int streak;
    public int maxStreak;
    /**
     * Seconds left to extend the streak. Each kill resets it to 3.25.
     */
    public float streakTimer;
    /**
     * Elapsed run time in seconds, truncated to whole seconds for the summary.
     */
    public float time;
    public final GameMode mode;
    public final WeaponSpec weapon;
    public final SettingsSnapshot settings;
    public final long seed;
    public final SoundPlayer sound;
    public final boolean developerMode;
    public final Level arena;
    public final PlayerState player;
    public final InputState controls;
    /**
     * Enemies stay in this list as inactive entries after death, so each loop checks active.
     * update prunes it only when it holds more than 70 entries.
     */
    public final ArrayList enemies;
    public final ArrayList projectiles;
    public final ArrayList embers;
    public final ArrayList particles;
    /**
     * BossCore entries exist only during boss phase 2. They are created at the phase change and
     * cleared when the last core in order falls.
     */
    public final ArrayList cores;
    public final ArrayList relics;
    public GamePhase phase;
    public List coreOrder;
    /**
     * Up to three relics not yet held, offered after every third wave outside story mode.
     */
    public List relicChoices;
    /**
     * Lets LAST_MERCY revive the player once per run.
     */
    public boolean firstDeathPending;
    public final XorWowRandom rng;
    /**
     * EnemyKind values waiting to spawn. updateWaves pops one each spawn cooldown, and the wave
     * can only clear once this is empty.
     */
    public final ArrayDeque spawnQueue;
    /**
     * One counter feeds ids for enemies, projectiles and embers. It starts at 1, so the -1 held by
     * trackerId and emberId matches nothing.
     */
    public int nextId;
    public int trackerId;
    public int emberId;
    /**
     * Boss attack timer. When it reaches zero outside phase 2, the boss starts a telegraph.
     */
    public float phaseTimer;
    /**
     * Phase-3 pressure timer. Every 5 s it drains 5 lumen unless a flare reveal is active.
     */
    public float bossTimer;
    /**
     * Per-cell distance to the player from arena.computeDistances. steerEnemy reads it only when
     * it has 918 entries, that is 34 × 27 cells.
     */
    public int[] flowField;
    public int wave;
    /**
     * Key of the status hint on screen. update sets it to null once hintTimer reaches zero.
     */
    public String statusKey;
    public float hintTimer;
    /**
     * Boss stage: 0 means no boss, 1 the first half of its health, 2 the core puzzle, and 3 the
     * final phase where the boss must be revealed to be hit.
     */
    public int bossPhase;

    /**
     * Sets up a run. The TUTORIAL phase is chosen only for story mode with the tutorial flag,
     * otherwise wave 1 starts at once. Developer mode replaces both with a frozen test arena
     * holding one enemy of each kind.
     */
    public Run(GameMode gameMode, WeaponSpec weaponSpec, SettingsSnapshot settingsSnapshot, long seed, boolean withTutorial, SoundPlayer soundPlayer, Chamber chamber, boolean developerMode) {
        this.mode = gameMode;
        this.weapon = weaponSpec;
        this.settings = settingsSnapshot;
        this.seed = seed;
        this.sound = soundPlayer;
        this.developerMode = developerMode;
        this.arena = new Level(chamber);
        // The player starts at y 13 in both chambers, one cell further right in the test chamber.
        this.player = new PlayerState(chamber == Chamber.TEST_CHAMBER ? new Vec2(5.5f, 13.0f) : new Vec2(4.5f, 13.0f));
        InputState inputState = new InputState();
        inputState.moveX = 0.0f;
        inputState.moveY = 0.0f;
        inputState.lookDelta = 0.0f;
        inputState.lookDeltaY = 0.0f;
        // Index into the spawn points for the developer-mode loop below.
        int i = 0;
        inputState.firing = false;
        inputState.dashPressed = false;
        inputState.flarePressed = false;
        this.controls = inputState;
        this.enemies = new ArrayList();
        this.projectiles = new ArrayList();
        this.embers = new ArrayList();
        this.particles = new ArrayList();
        this.cores = new ArrayList();
        this.relics = new ArrayList();
        GamePhase gamePhase = GamePhase.WAVE;
        this.phase = withTutorial && gameMode == GameMode.STORY ? GamePhase.TUTORIAL : gamePhase;
        // An empty coreOrder makes any core hit count as wrong until phase 2 fills it.
        this.relicChoices = this.coreOrder = EmptyLists.INSTANCE;
        this.firstDeathPending = true;
        // The 64-bit seed is split into low and high 32-bit halves. With the inverted low half and
        // a mixed addend, they form the generator's starting state, so one seed yields one
        // sequence of draws.
        int seedLow = (int) seed;
        int seedHigh = (int) (seed >> 32);
        int seedLowInverted = ~seedLow;
        XorWowRandom random = new XorWowRandom();
        random.x = seedLow;
        random.y = seedHigh;
        random.z = 0;
        random.w = 0;
        random.v = seedLowInverted;
        random.addend = seedLow << 10 ^ seedHigh >>> 4;
        if ((seedHigh | seedLow | seedLowInverted) == 0) {
            throw new IllegalArgumentException("Initial state must have at least one non-zero element.");
        }
        // Discard the first outputs to mix the seed.
        for (int discard = 0; discard < 64; discard++) {
            random.nextInt();
        }
        this.rng = random;
        this.spawnQueue = new ArrayDeque();
        this.nextId = 1;
        this.trackerId = -1;
        this.emberId = -1;
        this.phaseTimer = 2.0f;
        this.bossTimer = 5.0f;
        // Computed here so enemies placed before the first update already have a field to steer
        // by.
        this.flowField = this.arena.computeDistances(this.player.pos);
        // Developer mode forces the WAVE phase and full light, gives 130 lumen and a long hint,
        // and places six enemies. They go at the first six spawn points with zero speed and a huge
        // attack cooldown.
        if (this.developerMode) {
            this.phase = gamePhase;
            this.wave = 1;
            this.arena.applyLight(99);
            PlayerState playerState = this.player;
            playerState.lumen = 130.0f;
            playerState.maxLumen = 130.0f;
            this.statusKey = "developer_arena_msg";
            this.hintTimer = 99999.0f;
            List spawnPoints = Level.spawnPoints();
            for (Object obj : ListsKt.listOf(new EnemyKind[]{EnemyKind.TRACKER, EnemyKind.CHARGER, EnemyKind.SPITTER, EnemyKind.EXTINGUISHER, EnemyKind.ECHO, EnemyKind.BOSS})) {
                EnemyKind enemyKind = (EnemyKind) obj;
                // A mask of 4 leaves bit 2 clear, so the given position is kept.
                Enemy enemy = createEnemyDefault(this, enemyKind, (Vec2) spawnPoints.get(i), 4);
                enemy.speed = 0.0f;
                enemy.attackCooldown = 99999.0f;
                if (enemyKind == EnemyKind.BOSS) {
                    // Starting the boss in phase 1 lets its damage, targeting and phase change
                    // work as in story mode.
                    this.bossPhase = 1;
                }
                i++;
            }
        } else if (this.phase == gamePhase) {
            startWave(1);
        }
    }

    /**
     * Bit 2 of the mask throws the position away, so createEnemy picks a spawn point itself.
     * updateWaves passes 6 for that, while 4 keeps the position. nearPlayer is always false on
     * this path.
     */
    public static Enemy createEnemyDefault(Run run, EnemyKind enemyKind, Vec2 position, int mask) {
        return run.createEnemy(enemyKind, (mask & 2) != 0 ? null : position, false);
    }

    /**
     * Ends the tutorial. It is reached from a dash at step 3 or from the step-3 timeout in
     * updateWaves, and does nothing outside TUTORIAL. Lumen is raised to at least 80 before wave 1
     * begins.
     */
    public final void completeTutorial() {
        if (this.phase != GamePhase.TUTORIAL) {
            return;
        }
        this.phase = GamePhase.WAVE;
        View view = this.sound.view;
        view.post(new ActionRunnable(view, 2));
        this.statusKey = "tutorial_done";
        this.hintTimer = 3.0f;
        this.player.lumen = Math.max(this.player.lumen, 80.0f);
        startWave(1);
    }

    /**
     * Damages a boss core. The cores must be destroyed in the order given by {@link #coreOrder};
     * hitting the wrong one restores all of them.
     */
    public final void damageCore(BossCore core, float damage) {
        // Cores only take damage while active and while the boss is in phase 2.
        if (core.active && this.bossPhase == 2) {
            float remaining = core.health -= damage;
            core.pulse = 1.0f;
            // True for zero or negative health, so a core at exactly 0 counts as destroyed.
            if (!(remaining > 0.0f)) {
                // getOrNull yields null once sequenceIndex passes the end of coreOrder, and that
                // is handled as a wrong core.
                Integer expected = (Integer) CollectionsKt.getOrNull(this.coreOrder, this.sequenceIndex);
                int index = core.index;
                if (expected == null || index != expected.intValue()) {
                    // A wrong core brings every core back to 110 health and active, and sends the
                    // sequence back to its start.
                    int size = this.cores.size();
                    for (int i = 0; i < size; i++) {
                        BossCore other = (BossCore) this.cores.get(i);
                        other.active = true;
                        other.health = 110.0f;
                        other.pulse = 1.0f;
                    }
                    this.sequenceIndex = 0;
                    // With fromEnemy true this also adds the drain flash and sound. It has no
                    // effect while the player is invulnerable.
                    drainHealth(10.0f, true);
                    this.statusKey = "boss_wrong";
                    this.hintTimer = 2.8f;
                    this.shake = 0.55f;
                    this.sound.playSound(SoundEffect.WRONG_CORE);
                } else {
                    // The right core stays inactive, pays 700 points and heals 25 lumen.
                    core.active = false;
                    this.sequenceIndex++;
                    this.score += 700;
                    healPlayer(25.0f, false);
                    this.sound.playSound(SoundEffect.ENEMY_DIE);
                    // For example, 22 particles at MEDIUM, 12 at LOW and 34 at HIGH.
                    int burstCount = countByQuality(22, 12, 34);
                    for (int i = 0; i < burstCount; i++) {
                        emitBurst(1, core.pos);
                    }
                    // Once all three cores fall in order, the boss enters phase 3.
                    if (this.sequenceIndex >= this.coreOrder.size()) {
                        this.bossPhase = 3;
                        // Clearing cores here is why fireWeapon copies the active cores before
                        // damaging them.
                        this.cores.clear();
                        Enemy boss = null;
                        int size = this.enemies.size();
                        for (int i = 0; i < size; i++) {
                            Enemy enemy = (Enemy) this.enemies.get(i);
                            if (enemy.active && enemy.type == EnemyKind.BOSS) {
                                boss = enemy;
                                break;
                            }
                        }
                        // If no active boss is found, phase 3 is still set and the cores are gone,
                        // but no boss stats change.
                        if (boss == null) {
                            return;
                        }
                        // The boss gets a fresh 280 health and the player heals 35. phaseTimer of
                        // 1.2 brings the first phase-3 telegraph soon. Zeroing both reveal timers
                        // makes the boss untargetable until the next shot or flare.
                        boss.maxHealth = 280.0f;
                        boss.health = 280.0f;
                        healPlayer(35.0f, false);
                        boss.attackCooldown = 0.0f;
                        this.phaseTimer = 1.2f;
                        this.bossTimer = 3.4f;
                        this.player.shotRevealTimer = 0.0f;
                        this.player.flareRevealTimer = 0.0f;
                        this.tension = 1.0f;
                        this.statusKey = "boss_phase3";
                        this.hintTimer = 4.0f;
                    }
                }
            }
        }
    }

    /**
     * Applies damage and knockback, then handles death: kill count, streak, score, healing, relic
     * effects, ember drop, particles and feedback. After that, any boss hit is checked for the
     * phase 1 to 2 change. Inactive enemies are ignored entirely.
     */
    public final void damageEnemy(Enemy enemy, float damage, Vec2 source) {
        Vec2 enemyPos = enemy.pos;
        EnemyKind type = enemy.type;
        if (!enemy.active) {
            return;
        }
        enemy.health -= damage;
        enemy.flashTimer = 0.15f;
        if (type != EnemyKind.BOSS) {
            // Non-boss enemies are pushed 0.12 units straight away from the damage source, through
            // collision so walls stop them.
            Vec2 away = enemyPos.minus(source).normalized();
            this.arena.moveWithCollision(enemyPos, away.x * 0.12f, away.y * 0.12f, enemy.radius);
        }
        if (enemy.health <= 0.0f && enemy.active) {
            enemy.active = false;
            enemy.state = EnemyState.DEAD;
            this.kills++;
            this.idleTimer = 0.0f;
            // A kill while streakTimer is still running extends the streak, otherwise it starts
            // over at 1.
            this.streak = this.streakTimer > 0.0f ? this.streak + 1 : 1;
            this.streakTimer = 3.25f;
            this.maxStreak = Math.max(this.maxStreak, this.streak);
            int points;
            switch (type) {
                case TRACKER:
                    points = 100;
                    break;
                case CHARGER:
                    points = 240;
                    break;
                case SPITTER:
                    points = 190;
                    break;
                case EXTINGUISHER:
                    points = 320;
                    break;
                case ECHO:
                    points = 280;
                    break;
                case BOSS:
                    points = 8000;
                    break;
                default:
                    throw new UnhandledCase();
            }
            // Score grows by 22% per chained kill. A charger killed at streak 3 scores (2 × 0.22 +
            // 1) × 240 = 345.6, truncated to 345.
            this.score += (int) (((this.streak - 1) * 0.22f + 1.0f) * points);
            // Kill heal is 0.65 per streak point, capped at 5. Streak 1 heals 0.65, and streak 8
            // heals 5 instead of 5.2.
            healPlayer(Math.min(5.0f, this.streak * 0.65f), false);
            // BLACK_TITHE adds 3 lumen on the third chained kill and every one after it.
            if (this.relics.contains(RelicType.BLACK_TITHE) && this.streak >= 3) {
                healPlayer(3.0f, false);
            }
            if (this.relics.contains(RelicType.VOW_OF_SILENCE)) {
                // VOW_OF_SILENCE makes every kill refresh the dash at once.
                this.player.dashCooldown = 0.0f;
            }
            // Only non-boss kills drop an ember, worth more lumen for tougher kinds.
            if (type != EnemyKind.BOSS) {
                float restore = 0.0f;
                switch (type) {
                    case TRACKER:
                        restore = 8.0f;
                        break;
                    case CHARGER:
                        restore = 13.0f;
                        break;
                    case SPITTER:
                        restore = 11.0f;
                        break;
                    case EXTINGUISHER:
                        restore = 15.0f;
                        break;
                    case ECHO:
                        restore = 12.0f;
                        break;
                    case BOSS:
                        break;
                    default:
                        throw new UnhandledCase();
                }
                // BONE_LANTERN doubles the ember's lifetime to 16 s but cuts its value to 75%, so
                // a charger's 13 becomes 9.75.
                float lifetime = this.relics.contains(RelicType.BONE_LANTERN) ? 16.0f : 8.0f;
                float amount = this.relics.contains(RelicType.BONE_LANTERN) ? restore * 0.75f : restore;
                // The ember goes to an open point found from the enemy's position, so it can be
                // picked up even if the enemy died against a wall.
                Vec2 drop = this.arena.findOpenPoint(enemyPos);
                int id = this.nextId;
                this.nextId = id + 1;
                Ember ember = new Ember(id, drop, lifetime, amount);
                this.embers.add(ember);
                // In the tutorial, the id of the dropped ember is remembered so that the tutorial
                // advances once this exact ember is gone.
                if (this.phase == GamePhase.TUTORIAL) {
                    this.emberId = id;
                }
            }
            int burstCount = countByQuality(14, 8, 24);
            for (int i = 0; i < burstCount; i++) {
                float angle = this.rng.nextFloat() * 6.2831855f;
                float speed = this.rng.nextFloat() * 1.15f + 0.15f;
                // Each death particle leaves the body at a random angle with a speed between 0.15
                // and 1.3.
                Particle particle = new Particle(new Vec2(enemyPos.x, enemyPos.y), new Vec2((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed), this.rng.nextFloat() * 0.7f + 0.55f, 1.25f, this.rng.nextFloat() * 0.11f + 0.05f, 0);
                this.particles.add(particle);
            }
            this.sound.playSound(SoundEffect.ENEMY_DIE);
            this.sound.vibrate(22);
            // 0.045 gives about three frames of hit-stop through update's flash branch.
            this.flash = Math.max(this.flash, 0.045f);
            this.shake = Math.max(this.shake, 0.28f);
            // The boss kill starts a 1.8 s countdown, after which updateWaves ends the run as a
            // story victory.
            if (type == EnemyKind.BOSS) {
                this.victoryTimer = 1.8f;
                this.sound.playSound(SoundEffect.VICTORY);
            }
        }
        if (type == EnemyKind.BOSS) {
            int currentPhase = this.bossPhase;
            if (currentPhase == 1) {
                // The phase change happens once health reaches half of max. Health is then set to
                // exactly half, so overkill is lost. Against 900 max, a 30-damage hit at 460
                // leaves 450, not 430.
                float half = enemy.maxHealth * 0.5f;
                if (enemy.health <= half && currentPhase == 1) {
                    this.bossPhase = 2;
                    enemy.health = half;
                    healPlayer(35.0f, false);
                    this.cores.clear();
                    int index = 0;
                    // Three core spots per chamber, indexed 0 to 2 from top to bottom by y.
                    for (Object bossCoreSpot : this.arena.chamber == Chamber.TEST_CHAMBER
                            ? ListsKt.listOf(new Vec2[]{new Vec2(22.5f, 9.5f), new Vec2(25.0f, 13.0f), new Vec2(22.5f, 16.5f)})
                            : ListsKt.listOf(new Vec2[]{new Vec2(29.7f, 9.3f), new Vec2(30.8f, 13.0f), new Vec2(29.7f, 16.7f)})) {
                        Vec2 pos = (Vec2) bossCoreSpot;
                        this.cores.add(new BossCore(index, pos));
                        index++;
                    }
                    // The order to break the cores is a random permutation of 0, 1 and 2 drawn
                    // from the run's rng.
                    this.coreOrder = ListsKt.shuffled(ListsKt.listOf(new Integer[]{0, 1, 2}), this.rng);
                    this.sequenceIndex = 0;
                    // Projectiles already in flight are removed at the phase change.
                    this.projectiles.clear();
                    this.statusKey = "boss_phase2";
                    this.hintTimer = 4.0f;
                    this.tension = 0.7f;
                }
            }
        }
    }

    /**
     * Subtracts lumen unless the amount is zero or less or the player is invulnerable. Enemy
     * drains add 0.28 to the drain flash, capped at 1. This method does not end the run, because
     * update checks lumen later in the same frame.
     */
    public final void drainHealth(float amount, boolean fromEnemy) {
        if (!(amount <= 0.0f)) {
            PlayerState playerState = this.player;
            if (!(playerState.invulnerable > 0.0f)) {
                playerState.lumen -= amount;
                if (fromEnemy) {
                    playerState.drainFlash = Math.min(1.0f, playerState.drainFlash + 0.28f);
                    if (this.drainCooldown <= 0.0f) {
                        this.sound.playSound(SoundEffect.DRAIN);
                        this.drainCooldown = 0.24f;
                    }
                }
            }
        }
    }

    /**
     * Multiplies enemy movement speeds and the extinguisher drain while an ember boost is running.
     */
    public final float getSpeedScale() {
        return this.emberBoost > 0.0f ? 1.38f : 1.0f;
    }

    /**
     * The FINISHED guard lets death and victory in the same frame post only one result. The
     * summary takes a copy of the relic list, and run time is truncated to whole seconds before it
     * is posted to the view.
     */
    public final void endRun(RunEndReason reason) {
        if (this.phase == GamePhase.FINISHED) {
            return;
        }
        this.phase = GamePhase.FINISHED;
        RunStats summary = new RunStats(this.mode, reason, this.score, this.wave, this.kills, this.maxStreak, this.hitCount, this.combo, this.emberCount, CollectionsKt.toList(this.relics), this.weapon.id, (int) this.time, this.seed);
        GameView view = this.sound.view;
        view.post(new RunFinisher(view, summary));
    }

    /**
     * Cone attack used by FANAL and ROSETTE. It hits every targetable enemy and active core within
     * reach, inside the half-angle cone and in line of sight, and returns the number hit. Enemy
     * damage falls off with distance as clamp(1 − d / (1.3 × range), 0.45, 1). With range 6, a
     * target at 3 takes about 62%, and one at 6 takes the 45% floor.
     */
    public final int fireWeapon(WeaponSpec weaponSpec, float scale) {
        float range = weaponSpec.range;
        float damage = weaponSpec.damage;
        float cone = weaponSpec.coneRadians;
        PlayerState playerState = this.player;
        Vec2 origin = playerState.pos;
        // Reach is the weapon range, or the first wall along the aim ray plus half a unit if that
        // is nearer.
        float reach = Math.min(range, this.arena.castRay(origin, playerState.angle, range).distance + 0.5f);
        // Targets are gathered before any damage. If one hit moves the boss into phase 2, the boss
        // stays in this shot's list even though isTargetable would now refuse it.
        ArrayList enemyTargets = new ArrayList();
        int enemyCount = this.enemies.size();
        for (int i = 0; i < enemyCount; i++) {
            Enemy enemy = (Enemy) this.enemies.get(i);
            if (enemy.active && isTargetable(enemy)) {
                enemyTargets.add(enemy);
            }
        }
        int hits = 0;
        int targetCount = enemyTargets.size();
        for (int i = 0; i < targetCount; i++) {
            Enemy enemy = (Enemy) enemyTargets.get(i);
            Vec2 target = enemy.pos;
            float distance = (float) Math.hypot(origin.x - target.x, origin.y - target.y);
            // The bearing difference is wrapped into −π..π so the cone test works across the ±π
            // seam.
            float angleDelta = (float) Math.atan2(target.y - origin.y, target.x - origin.x) - playerState.angle;
            while (angleDelta < -Math.PI) {
                angleDelta += 6.2831855f;
            }
            while (angleDelta > Math.PI) {
                angleDelta -= 6.2831855f;
            }
            // The absolute angle is compared with coneRadians, so that value is the half-width of
            // the cone.
            if (distance <= reach && Math.abs(angleDelta) <= cone && this.arena.hasLineOfSight(origin, target)) {
                damageEnemy(enemy, damage * scale * MathUtil.coerceInFloat(1.0f - distance / (range * 1.3f), 0.45f, 1.0f), origin);
                emitSparks(target);
                hits++;
            }
        }
        // Only the active cores are copied before damage is applied, because damageCore clears
        // cores when the last core falls. Walking cores by its old size would then read past
        // the end. Cores created by a boss phase change earlier in this same shot are included.
        ArrayList activeCores = new ArrayList();
        int coreCount = this.cores.size();
        for (int i = 0; i < coreCount; i++) {
            BossCore core = (BossCore) this.cores.get(i);
            if (core.active) {
                activeCores.add(core);
            }
        }
        int activeCount = activeCores.size();
        for (int i = 0; i < activeCount; i++) {
            BossCore core = (BossCore) activeCores.get(i);
            Vec2 target = core.pos;
            float distance = (float) Math.hypot(origin.x - target.x, origin.y - target.y);
            float angleDelta = (float) Math.atan2(target.y - origin.y, target.x - origin.x) - playerState.angle;
            while (angleDelta < -Math.PI) {
                angleDelta += 6.2831855f;
            }
            while (angleDelta > Math.PI) {
                angleDelta -= 6.2831855f;
            }
            if (distance <= reach && Math.abs(angleDelta) <= cone && this.arena.hasLineOfSight(origin, target)) {
                // Cores take a flat 80% of the scaled damage, with no distance falloff.
                damageCore(core, damage * scale * 0.8f);
                hits++;
            }
        }
        double aim = playerState.angle;
        float dirX = (float) Math.cos(aim);
        float dirY = (float) Math.sin(aim);
        // Tracer particles are scattered across the cone out to range + 0.4 and drift slowly along
        // the aim, whether or not anything was hit.
        int particleCount = countByQuality(12, 7, 20);
        for (int i = 0; i < particleCount; i++) {
            float scatterAngle = (this.rng.nextFloat() - 0.5f) * cone * 2.0f + playerState.angle;
            float dist = this.rng.nextFloat() * range + 0.4f;
            Vec2 position = new Vec2((float) Math.cos(scatterAngle) * dist + origin.x, (float) Math.sin(scatterAngle) * dist + origin.y);
            Vec2 velocity = new Vec2(dirX * 0.2f, 0.2f * dirY);
            float life = this.rng.nextFloat() * 0.25f + 0.25f;
            float size = this.rng.nextFloat() * 0.07f + 0.05f;
            this.particles.add(new Particle(position, velocity, life, 0.5f, size, 1));
        }
        return hits;
    }

    /**
     * Pays the lumen cost and fires. In update, charged is true only for continuous weapons, which
     * pay lumenCost × interval per tick. WIDOW_WICK lowers the cost with a floor of 0.5.
     * CHOIR_NAIL subtracts min(2, hitStreak × 0.35) with a floor of 0.4, so a cost of 3 at
     * hitStreak 4 becomes 1.6. If lumen cannot be spent, nothing fires and no cooldown starts.
     */
    public final void performAttack(WeaponSpec weaponSpec, boolean charged, float chargeFraction) {
        float cost;
        if (charged) {
            cost = weaponSpec.lumenCost * weaponSpec.interval;
        } else {
            cost = weaponSpec.lumenCost;
        }
        if (this.relics.contains(RelicType.WIDOW_WICK)) {
            cost = Math.max(0.5f, cost - (charged ? 0.08f : 1.0f));
        }
        boolean choirNail = this.relics.contains(RelicType.CHOIR_NAIL);
        if (!trySpendHealth(choirNail ? Math.max(0.4f, cost - Math.min(2.0f, this.hitStreak * 0.35f)) : cost)) {
            return;
        }
        float range = weaponSpec.range;
        WeaponKind weaponKind = weaponSpec.id;
        PlayerState playerState = this.player;
        // The next shot waits one interval. update lowers weaponCooldown each frame.
        playerState.weaponCooldown = weaponSpec.interval;
        Vec2 origin = playerState.pos;
        // ECHO enemies head for this position. The reveal timer is set before firing, so the same
        // shot can hit a phase-3 boss.
        playerState.lastShotPos = new Vec2(origin.x, origin.y);
        playerState.shotRevealTimer = 0.32f;
        this.hitFlash = !charged ? 1.0f : 0.35f;
        this.shake = Math.max(this.shake, weaponKind == WeaponKind.ROSETTE ? 0.46f : 0.16f);
        // Counts every attack fired, hit or miss.
        this.hitCount++;
        int hits;
        if (weaponKind == WeaponKind.FANAL) {
            hits = fireWeapon(weaponSpec, 1.0f);
        } else if (weaponKind == WeaponKind.ROSETTE) {
            // ROSETTE damage scales with the charged fraction: 0.55 × chargeFraction + 0.65. A
            // full charge gives 1.2; a 55% release gives about 0.95.
            hits = fireWeapon(weaponSpec, 0.55f * chargeFraction + 0.65f);
        } else {
            // Single-ray weapons hit only the nearest target along the aim. Continuous ticks deal
            // damage × interval, and other shots deal damage × chargeFraction, which update passes
            // as 1.0.
            float damage;
            if (charged) {
                damage = weaponSpec.damage * weaponSpec.interval;
            } else {
                damage = weaponSpec.damage * chargeFraction;
            }
            double facing = playerState.angle;
            Vec2 direction = new Vec2((float) Math.cos(facing), (float) Math.sin(facing));
            float wallDistance = this.arena.castRay(origin, playerState.angle, range).distance;
            float closest = Math.min(range, wallDistance);
            BossCore coreTarget = null;
            Enemy enemyTarget = null;
            int enemyCount = this.enemies.size();
            for (int i = 0; i < enemyCount; i++) {
                Enemy enemy = (Enemy) this.enemies.get(i);
                Vec2 enemyPos = enemy.pos;
                if (enemy.active && isTargetable(enemy)) {
                    // The first value is used as the distance along the aim and the second as the
                    // sideways distance from the aim line.
                    Pair projection = MathUtil.projectPointOntoLine(origin, direction, enemyPos);
                    float along = ((Number) projection.first).floatValue();
                    float lateral = ((Number) projection.second).floatValue();
                    // Each accepted enemy lowers closest, so the nearest one in front wins. The
                    // hit width is 1.35 × radius.
                    if (along > 0.0f && along < closest && lateral <= enemy.radius * 1.35f && this.arena.hasLineOfSight(origin, enemyPos)) {
                        closest = along;
                        enemyTarget = enemy;
                    }
                }
            }
            // Cores are tested after enemies against the remaining closest. A core wins only if it
            // is nearer than the chosen enemy, within 0.55 of the line.
            if (this.bossPhase == 2) {
                ArrayList activeCores = new ArrayList();
                int coreCount = this.cores.size();
                for (int i = 0; i < coreCount; i++) {
                    BossCore core = (BossCore) this.cores.get(i);
                    if (core.active) {
                        activeCores.add(core);
                    }
                }
                int activeCount = activeCores.size();
                for (int i = 0; i < activeCount; i++) {
                    BossCore core = (BossCore) activeCores.get(i);
                    Pair projection = MathUtil.projectPointOntoLine(origin, direction, core.pos);
                    float along = ((Number) projection.first).floatValue();
                    float lateral = ((Number) projection.second).floatValue();
                    if (along > 0.0f && along < closest && lateral < 0.55f && this.arena.hasLineOfSight(origin, core.pos)) {
                        coreTarget = core;
                        closest = along;
                    }
                }
            }
            if (coreTarget != null) {
                damageCore(coreTarget, damage);
                emitSparks(coreTarget.pos);
                hits = 1;
            } else if (enemyTarget == null) {
                // On a miss, sparks appear at the wall or at most 3 units ahead, whichever is
                // nearer.
                float impactDistance = Math.min(range > wallDistance ? wallDistance : range, 3.0f);
                Vec2 wallPoint = new Vec2(origin.x + direction.x * impactDistance, origin.y + direction.y * impactDistance);
                int sparkCount = countByQuality(5, 3, 8);
                for (int i = 0; i < sparkCount; i++) {
                    emitBurst(1, wallPoint);
                }
                hits = 0;
            } else {
                damageEnemy(enemyTarget, damage, origin);
                emitSparks(enemyTarget.pos);
                hits = 1;
            }
        }
        // A hit extends combo and hitStreak. A miss resets hitStreak, which raises later
        // CHOIR_NAIL costs.
        if (hits > 0) {
            this.combo++;
            this.hitStreak++;
            this.flash = Math.max(this.flash, weaponKind == WeaponKind.ROSETTE ? 0.055f : 0.025f);
            this.sound.playSound(SoundEffect.HIT);
        } else {
            // With CHOIR_NAIL, a missed shot from a non-continuous weapon costs a further 2 lumen.
            if (choirNail && !charged) {
                drainHealth(2.0f, false);
            }
            this.hitStreak = 0;
        }
        // Continuous ticks play BEAM, ROSETTE plays SHOT_HEAVY, and every other weapon plays SHOT.
        this.sound.playSound(charged ? SoundEffect.BEAM : weaponKind == WeaponKind.ROSETTE ? SoundEffect.SHOT_HEAVY : SoundEffect.SHOT);
        // Continuous weapons skip the per-shot vibration, which would otherwise fire on every
        // tick.
        if (!charged) {
            this.sound.vibrate(weaponKind == WeaponKind.ROSETTE ? 45 : 18);
        }
    }

    /**
     * The boss cannot be hit while its cores are exposed, and in its last phase only while
     * a shot or flare reveals it.
     */
    public final boolean isTargetable(Enemy enemy) {
        // In boss phases 0 and 1 the boss is always hittable, and in phase 2 never. In phase 3 it
        // is hittable only while a shot reveal or flare reveal timer is running.
        if (enemy.type == EnemyKind.BOSS) {
            int currentPhase = this.bossPhase;
            if (currentPhase != 2) {
                if (currentPhase != 3) {
                    return true;
                }
                PlayerState playerState = this.player;
                if (!(playerState.shotRevealTimer <= 0.0f) || !(playerState.flareRevealTimer <= 0.0f)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Fires from the enemy toward target at the given speed. Kind 3, the boss shot, is larger at
     * 0.22 radius, and all others are 0.16. Only the direction to target matters, not its
     * distance. Kind also decides the blinding in update.
     */
    public final void spawnProjectile(Enemy enemy, Vec2 target, float lumenDrain, float speed, int kind) {
        Vec2 origin = enemy.pos;
        Vec2 direction = target.minus(origin).normalized();
        Projectile projectile = new Projectile(this.nextId++, new Vec2(origin.x, origin.y), new Vec2(direction.x * speed, direction.y * speed), kind == 3 ? 0.22f : 0.16f, lumenDrain, kind);
        this.projectiles.add(projectile);
    }

    /**
     * Moves an enemy toward a target. When the target is the player and not in sight, it follows
     * the flow field one cell at a time. If the move is blocked, it sidesteps perpendicular,
     * picking the side from bit 0 of the enemy seed.
     */
    public final void steerEnemy(Enemy enemy, Vec2 inputTarget, float speed, float delta) {
        Vec2 target = inputTarget;
        Vec2 enemyPos = enemy.pos;
        Vec2 playerPos = this.player.pos;
        // Measures how far the target is from the player, so the flow field applies only when
        // chasing the player. Other targets, such as an ECHO's last-shot point, are steered to
        // directly.
        float distScore = (float) Math.hypot(inputTarget.x - playerPos.x, inputTarget.y - playerPos.y);
        // Without a clear line to the player, step towards the neighbouring cell closest to the player.
        if (distScore < 0.08f && !this.arena.hasLineOfSight(enemyPos, inputTarget)) {
            int[] dist = this.flowField;
            Vec2 next = null;
            if (dist.length == 918) {
                // The flow field is skipped when the grid size does not match or the enemy lies
                // outside the 34 × 27 grid. The enemy then heads straight for the target.
                int startX = (int) Math.floor(enemyPos.x);
                int startY = (int) Math.floor(enemyPos.y);
                if (startX >= 0 && startX < 34 && startY >= 0 && startY < 27) {
                    int cur = dist[Level.toIndex(startX, startY)];
                    // Only the four orthogonal neighbours are tried, with no diagonal steps.
                    int[] dx = {1, -1, 0, 0};
                    int[] dy = {0, 0, 1, -1};
                    int cx = startX;
                    int cy = startY;
                    for (int dir = 0; dir < 4; dir++) {
                        int nx = dx[dir] + startX;
                        int ny = startY + dy[dir];
                        if (nx >= 0 && nx < 34 && ny >= 0 && ny < 27 && !this.arena.isSolid(nx, ny)) {
                            int value = dist[Level.toIndex(nx, ny)];
                            // Strictly lower values only, so on ties the first lower neighbour
                            // found, or the current cell, is kept.
                            if (value < cur) {
                                cx = nx;
                                cur = value;
                                cy = ny;
                            }
                        }
                    }
                    // No step is taken when no neighbour improves or the best value is
                    // Integer.MAX_VALUE. The enemy then heads straight for the target.
                    if (cur != Integer.MAX_VALUE && (cx != startX || cy != startY)) {
                        // The waypoint is the centre of the chosen cell.
                        next = new Vec2(cx + 0.5f, cy + 0.5f);
                    }
                }
            }
            if (next != null) {
                target = next;
            }
        }
        float radius = enemy.radius;
        Vec2 direction = target.minus(enemyPos).normalized();
        // A false result from moveWithCollision is taken as blocked, which triggers the sidestep.
        if (!this.arena.moveWithCollision(enemyPos, direction.x * speed * delta, direction.y * speed * delta, radius)) {
            float side;
            if ((enemy.seed & 1) == 0) {
                side = 1.0f;
            } else {
                side = -1.0f;
            }
            // The sidestep runs along (−dy, dx) times side. Incrementing seed flips bit 0, so the
            // next blocked attempt tries the other side.
            this.arena.moveWithCollision(enemyPos, -direction.y * speed * delta * side, direction.x * speed * delta * side, radius);
            enemy.seed++;
        }
    }

    public final int countByQuality(int medium, int low, int high) {
        // Graphics LOW returns the middle argument and MEDIUM returns the first, so the argument
        // order does not follow Quality's declaration order.
        Quality graphics = this.settings.graphics;
        if (graphics == Quality.LOW) {
            return low;
        }
        if (graphics == Quality.MEDIUM) {
            return medium;
        }
        if (graphics == Quality.HIGH) {
            return high;
        }
        throw new UnhandledCase();
    }

    /**
     * Flare: it spends lumen, stuns every active enemy within 6.2 units for at least 2 s, and
     * reveals the boss for 2.1 s. VOW_OF_SILENCE disables it, including the panic flare.
     * GLASS_PRAYER halves the cost to 12.5 and adds a 3 s ember boost, and CENSER lengthens the
     * cooldown to 12.6 s.
     */
    public final void pulseNova() {
        if (this.relics.contains(RelicType.VOW_OF_SILENCE)) {
            return;
        }
        boolean glassPrayer = this.relics.contains(RelicType.GLASS_PRAYER);
        if (!trySpendHealth(glassPrayer ? 12.5f : 25.0f)) {
            return;
        }
        float cooldown = this.relics.contains(RelicType.CENSER) ? 12.6f : 9.0f;
        PlayerState playerState = this.player;
        playerState.flareCooldown = cooldown;
        Vec2 start = playerState.pos;
        playerState.flareRevealTimer = 2.1f;
        this.hitFlash = 1.0f;
        this.shake = Math.max(this.shake, 0.35f);
        // Enemies in range are collected first, then stunned. The boss is included.
        ArrayList inNovaRange = new ArrayList();
        int enemyCount = this.enemies.size();
        for (int i = 0; i < enemyCount; i++) {
            Enemy enemy = (Enemy) this.enemies.get(i);
            if (enemy.active) {
                Vec2 enemyPos = enemy.pos;
                if ((float) Math.hypot(enemyPos.x - start.x, enemyPos.y - start.y) <= 6.2f) {
                    inNovaRange.add(enemy);
                }
            }
        }
        int stunnedCount = inNovaRange.size();
        for (int i = 0; i < stunnedCount; i++) {
            Enemy enemy = (Enemy) inNovaRange.get(i);
            // Math.max keeps a longer stun that is already running.
            enemy.stunnedTimer = Math.max(enemy.stunnedTimer, 2.0f);
            enemy.flashTimer = 2.0f;
        }
        int clusterCount = countByQuality(32, 18, 48);
        for (int p = 0; p < clusterCount; p++) {
            float clusterAngle = this.rng.nextFloat() * 6.2831855f;
            float clusterPower = this.rng.nextFloat() * 3.2f + 0.8f;
            // Flare particles burst outward at speeds between 0.8 and 4.0.
            Particle particle = new Particle(new Vec2(start.x, start.y), new Vec2((float) Math.cos(clusterAngle) * clusterPower, (float) Math.sin(clusterAngle) * clusterPower),
                    this.rng.nextFloat() * 0.7f + 0.8f, 1.5f, this.rng.nextFloat() * 0.08f + 0.06f, 1);
            this.particles.add(particle);
        }
        if (glassPrayer) {
            this.emberBoost = 3.0f;
        }
        this.sound.playSound(SoundEffect.FLARE);
        this.sound.vibrate(55);
    }

    /**
     * Adds lumen up to a cap. Only ember pickups pass allowOverheal true, and with HOLLOW_HALO the
     * cap becomes min(80, maxLumen). At 70 of 100 lumen, a 15 ember with the halo gives 80. At 90
     * lumen it leaves 90.
     */
    public final void healPlayer(float amount, boolean allowOverheal) {
        PlayerState playerState = this.player;
        float maxHealth = playerState.maxLumen;
        if (allowOverheal && this.relics.contains(RelicType.HOLLOW_HALO)) {
            maxHealth = Math.min(80.0f, playerState.maxLumen);
        }
        // Healing never raises lumen above the cap, nor lowers a value that is already above it.
        playerState.lumen = Math.max(playerState.lumen, Math.min(maxHealth, playerState.lumen + amount));
    }

    /**
     * Creates an enemy and adds it to enemies. The spawn point is the given position, or a random
     * point at least 5.2 units from the player (2.5 when nearPlayer) from the chamber's pool.
     * Health is scaled by wave for non-bosses. It throws if the catalog has no archetype for the
     * kind.
     */
    public final Enemy createEnemy(EnemyKind enemyKind, Vec2 position, boolean nearPlayer) {
        int tier;
        if (this.mode == GameMode.ECHOES) {
            // ECHOES mode uses tiers: waves 1 to 3 give tier 1, 4 to 6 tier 2, and 7 on tier 3.
            // Other modes use tier 0 and pick the pool from the wave number below.
            tier = MathUtil.coerceInInt((this.wave - 1) / 3 + 1, 1, 3);
        } else {
            tier = 0;
        }
        int currentWave = this.wave;
        Iterable waveSpawns;
        if (this.arena.chamber == Chamber.TEST_CHAMBER) {
            waveSpawns = Level.spawnPoints();
        } else {
            List openingSpawns = ListsKt.listOf(new Vec2[]{new Vec2(7.5f, 11.5f), new Vec2(8.5f, 15.5f), new Vec2(14.5f, 10.5f), new Vec2(15.5f, 16.5f), new Vec2(21.5f, 9.8f), new Vec2(23.5f, 16.3f), new Vec2(27.2f, 10.4f), new Vec2(27.2f, 16.2f)});
            List wave4Spawns = ListsKt.listOf(new Vec2[]{new Vec2(4.5f, 5.5f), new Vec2(11.5f, 5.5f), new Vec2(18.5f, 5.5f), new Vec2(25.5f, 5.5f), new Vec2(4.5f, 20.5f), new Vec2(13.5f, 20.5f), new Vec2(22.5f, 20.5f), new Vec2(6.5f, 24.5f), new Vec2(14.5f, 24.5f)});
            List wave7Spawns = ListsKt.listOf(new Vec2[]{new Vec2(18.5f, 2.2f), new Vec2(24.5f, 2.2f)});
            List wave9Spawns = ListsKt.listOf(new Vec2[]{new Vec2(29.5f, 8.5f), new Vec2(31.2f, 11.5f), new Vec2(31.2f, 15.5f), new Vec2(29.5f, 18.2f)});
            ArrayList pool;
            // Tier 1 uses only the opening points, taken as they are without the isFree check.
            if (tier == 1) {
                pool = null;
            } else if (tier == 2) {
                pool = CollectionsKt.plus(CollectionsKt.plus(openingSpawns, wave4Spawns), wave7Spawns);
            } else if (tier >= 3) {
                pool = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(openingSpawns, wave4Spawns), wave7Spawns), wave9Spawns);
            } else if (currentWave < 4) {
                pool = null;
            } else if (currentWave < 7) {
                pool = CollectionsKt.plus(openingSpawns, wave4Spawns);
            } else if (currentWave < 9) {
                pool = CollectionsKt.plus(CollectionsKt.plus(openingSpawns, wave4Spawns), wave7Spawns);
            } else {
                pool = CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(openingSpawns, wave4Spawns), wave7Spawns), wave9Spawns);
            }
            if (pool == null) {
                waveSpawns = openingSpawns;
            } else {
                ArrayList openSpawns = new ArrayList();
                int size = pool.size();
                for (int i = 0; i < size; i++) {
                    Object candidate = pool.get(i);
                    Vec2 point = (Vec2) candidate;
                    // Points blocked for a 0.26-radius body are dropped from the pool.
                    if (this.arena.isFree(point.x, point.y, 0.26f)) {
                        openSpawns.add(candidate);
                    }
                }
                waveSpawns = openSpawns;
            }
        }
        ArrayList movementCandidates = new ArrayList();
        for (Object candidate : waveSpawns) {
            Vec2 point = (Vec2) candidate;
            Vec2 playerPos = this.player.pos;
            // Points too close to the player are skipped so enemies do not appear on top of them.
            if ((float) Math.hypot(point.x - playerPos.x, point.y - playerPos.y) > (nearPlayer ? 2.5f : 5.2f)) {
                movementCandidates.add(candidate);
            }
        }
        XorWowRandom random = this.rng;
        Vec2 spawnPoint;
        if (position == null) {
            if (!movementCandidates.isEmpty()) {
                spawnPoint = (Vec2) movementCandidates.get(random.nextInt(movementCandidates.size()));
            } else {
                // If no point remains, an open point is searched from (20, 13).
                spawnPoint = this.arena.findOpenPoint(new Vec2(20.0f, 13.0f));
            }
        } else {
            spawnPoint = position;
        }
        float scale = 1.0f;
        if (enemyKind != EnemyKind.BOSS) {
            // Health grows 5.5% per wave in story and 6.5% otherwise. A story wave-5 enemy has 1 +
            // 4 × 0.055 = 1.22 times catalog health.
            int waveIndex = this.wave - 1;
            scale = 1.0f + (waveIndex < 0 ? 0 : waveIndex) * (this.mode == GameMode.STORY ? 0.055f : 0.065f);
        }
        for (Object definition : EnemyCatalog.enemyDefinitions) {
            EnemyArchetype enemyArchetype = (EnemyArchetype) definition;
            if (enemyArchetype.kind == enemyKind) {
                float health = scale * enemyArchetype.health;
                // The enemy is returned so callers can change its health, speed or cooldown after
                // creation.
                Enemy enemy = new Enemy(this.nextId++, enemyKind, new Vec2(spawnPoint.x, spawnPoint.y), health, health, enemyArchetype.radius, enemyArchetype.speed, random.nextFloat() * 1.2f + 0.8f, random.nextInt());
                this.enemies.add(enemy);
                return enemy;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Small spark burst at a hit or a wall impact, with the count set by graphics quality and
     * speeds between 0.2 and 1.2.
     */
    public final void emitSparks(Vec2 origin) {
        int sparkCount = countByQuality(7, 4, 11);
        for (int i = 0; i < sparkCount; i++) {
            float angle = this.rng.nextFloat() * 6.2831855f;
            Particle spark = new Particle(new Vec2(origin.x, origin.y), new Vec2((this.rng.nextFloat() + 0.2f) * (float) Math.cos(angle), (this.rng.nextFloat() + 0.2f) * (float) Math.sin(angle)), 0.25f + this.rng.nextFloat() * 0.25f, 0.5f, this.rng.nextFloat() * 0.04f + 0.04f, 1);
            this.particles.add(spark);
        }
    }

    /**
     * Adds one particle of the given kind at a random angle. Kills, cores and embers use kind 1,
     * and the dash trail uses kind 2.
     */
    public final void emitBurst(int kind, Vec2 origin) {
        float angle = this.rng.nextFloat() * 6.2831855f;
        float power = this.rng.nextFloat() * 1.5f + 0.25f;
        Particle burst = new Particle(new Vec2(origin.x, origin.y), new Vec2((float) Math.cos(angle) * power, (float) Math.sin(angle) * power), this.rng.nextFloat() * 0.5f + 0.35f, 0.85f, this.rng.nextFloat() * 0.08f + 0.04f, kind);
        this.particles.add(burst);
    }

    /**
     * Refuses only when lumen is already zero or less, so a cost may push lumen below zero. A
     * 10-point dash at 5 lumen leaves −5, and update's death check then handles it. Dropping under
     * 20 plays the low-lumen warning at most once every 4 s.
     */
    public final boolean trySpendHealth(float cost) {
        boolean flag;
        if (cost <= 0.0f) {
            return true;
        }
        if (this.player.lumen <= 0.0f) {
            return false;
        }
        this.player.lumen -= cost;
        if (this.player.lumen >= 20.0f || this.player.lowLumenWarningTimer > 0.0f) {
            flag = false;
        } else {
            flag = true;
        }
        if (flag) {
            this.player.lowLumenWarningTimer = 4.0f;
            this.sound.playSound(SoundEffect.LOW_LUMEN);
            this.statusKey = "low_lumen";
            this.hintTimer = 1.4f;
        }
        return true;
    }

    /**
     * Starts a wave: it sets the light level, clears the queue and projectiles, and filters
     * enemies. Story wave 11 spawns the boss directly. Every other wave fills spawnQueue for
     * updateWaves to release.
     */
    public final void startWave(int waveIndex) {
        this.waveCleared = false;
        this.wave = waveIndex;
        int lightLevel = waveIndex;
        // Story light follows the wave number. Other modes step it to 1 for waves 1 to 3, 7 for
        // waves 4 to 6, and 10 after that.
        if (this.mode != GameMode.STORY) {
            if (waveIndex <= 3) {
                lightLevel = 1;
            } else if (waveIndex <= 6) {
                lightLevel = 7;
            } else {
                lightLevel = 10;
            }
        }
        this.arena.applyLight(lightLevel);
        this.phase = GamePhase.WAVE;
        this.bannerTimer = 2.8f;
        this.spawnQueue.clear();
        MutableCollectionsKt.removeAllMatching(this.enemies, new FilterPredicate(0));
        this.projectiles.clear();
        // The first queued enemy appears 0.25 s into the wave.
        this.spawnCooldown = 0.25f;
        if (this.mode == GameMode.STORY && this.wave == 11) {
            this.bossPhase = 1;
            this.statusKey = "boss_name";
            this.hintTimer = 3.5f;
            this.bannerTimer = 3.0f;
            Vec2 bossSpawn = this.arena.chamber == Chamber.TEST_CHAMBER ? new Vec2(24.5f, 13.0f) : new Vec2(31.0f, 13.0f);
            Enemy boss = createEnemyDefault(this, EnemyKind.BOSS, bossSpawn, 4);
            // Lumen is raised to at least 92 and the boss is set to 900 health before the fight.
            this.player.lumen = Math.max(this.player.lumen, 92.0f);
            boss.health = 900.0f;
            boss.maxHealth = 900.0f;
            this.phaseTimer = 2.2f;
            this.bossTimer = 5.0f;
            this.sound.playSound(SoundEffect.BOSS);
            return;
        }
        Iterable order;
        // Story waves use their WaveTable roster in random order. A wave with no entry queues
        // nothing.
        if (this.mode == GameMode.STORY) {
            WaveDefinition composition = null;
            for (Object definition : WaveTable.waves) {
                if (((WaveDefinition) definition).number == this.wave) {
                    composition = (WaveDefinition) definition;
                    break;
                }
            }
            List roster = composition != null ? composition.enemies : null;
            order = ListsKt.shuffled(roster == null ? EmptyLists.INSTANCE : roster, this.rng);
        } else {
            // Other modes draw 2 × wave + 7 enemies from a tier roster, so wave 4 gives 15 picks
            // from the tier-2 list. ECHO appears twice in the tier-3 list, which doubles its odds.
            int tier = (this.wave - 1) / 3 + 1;
            int count = this.wave * 2 + 7;
            List roster;
            if (tier == 1) {
                roster = ListsKt.listOf(new EnemyKind[]{EnemyKind.TRACKER, EnemyKind.TRACKER, EnemyKind.CHARGER, EnemyKind.SPITTER});
            } else if (tier == 2) {
                roster = ListsKt.listOf(new EnemyKind[]{EnemyKind.TRACKER, EnemyKind.CHARGER, EnemyKind.SPITTER, EnemyKind.EXTINGUISHER, EnemyKind.ECHO});
            } else {
                roster = ListsKt.listOf(new EnemyKind[]{EnemyKind.TRACKER, EnemyKind.CHARGER, EnemyKind.SPITTER, EnemyKind.EXTINGUISHER, EnemyKind.ECHO, EnemyKind.ECHO});
            }
            ArrayList picks = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                picks.add((EnemyKind) roster.get(this.rng.nextInt(roster.size())));
            }
            order = ListsKt.shuffled(picks, this.rng);
        }
        for (Object kind : order) {
            this.spawnQueue.addLast(kind);
        }
    }

    /**
     * Circles the enemy sideways around the player at its speed. Bit 1 of the seed picks the
     * direction, and a blocked move flips that bit to reverse. Bit 0 is left to steerEnemy.
     */
    public final void orbitEnemy(Enemy enemy, float delta, float speedScale) {
        Vec2 enemyPos = enemy.pos;
        Vec2 direction = this.player.pos.minus(enemyPos).normalized();
        float side;
        if ((enemy.seed & 2) == 0) {
            side = 1.0f;
        } else {
            side = -1.0f;
        }
        float perpendicularX = -direction.y;
        float speed = enemy.speed;
        float moveY = direction.x * speed * speedScale * delta * side;
        if (!this.arena.moveWithCollision(enemyPos, perpendicularX * speed * speedScale * delta * side, moveY, enemy.radius)) {
            enemy.seed ^= 2;
        }
    }

    /**
     * Updates the state of the run.
     */
    public final void update() {
        if (this.phase == GamePhase.FINISHED) {
            return;
        }
        // Each call advances the run by a fixed 1/60 s, and the clamp keeps the step within 0 to
        // 0.05.
        float delta = MathUtil.coerceInFloat(0.016666668f, 0.0f, 0.05f);
        this.time += delta;
        this.tutorialTimer += this.phase == GamePhase.TUTORIAL ? delta : 0.0f;
        this.idleTimer += delta;
        PlayerState playerState = this.player;
        Vec2 playerPos = playerState.pos;
        playerState.dashCooldown = Math.max(0.0f, playerState.dashCooldown - delta);
        playerState.flareCooldown = Math.max(0.0f, playerState.flareCooldown - delta);
        playerState.lowLumenWarningTimer = Math.max(0.0f, playerState.lowLumenWarningTimer - delta);
        this.drainCooldown = Math.max(0.0f, this.drainCooldown - delta);
        playerState.invulnerable = Math.max(0.0f, playerState.invulnerable - delta);
        playerState.weaponCooldown = Math.max(0.0f, playerState.weaponCooldown - delta);
        playerState.blindTimer = Math.max(0.0f, playerState.blindTimer - delta);
        playerState.drainFlash = Math.max(0.0f, playerState.drainFlash - delta * 1.7f);
        playerState.shotRevealTimer = Math.max(0.0f, playerState.shotRevealTimer - delta);
        playerState.flareRevealTimer = Math.max(0.0f, playerState.flareRevealTimer - delta);
        this.hitFlash = Math.max(0.0f, this.hitFlash - delta * 4.5f);
        this.shake = Math.max(0.0f, this.shake - 3.4f * delta);
        this.flash = Math.max(0.0f, this.flash - delta);
        this.tension = Math.max(0.0f, this.tension - delta * 0.7f);
        this.emberBoost = Math.max(0.0f, this.emberBoost - delta);
        this.bannerTimer = Math.max(0.0f, this.bannerTimer - delta);
        if ((this.hintTimer = Math.max(0.0f, this.hintTimer - delta)) <= 0.0f) {
            this.statusKey = null;
        }
        // The streak drops to zero on the frame its timer runs out.
        float previousStreakTimer = this.streakTimer;
        if (previousStreakTimer > 0.0f && (this.streakTimer = previousStreakTimer - delta) <= 0.0f) {
            this.streak = 0;
        }
        InputState controls = this.controls;
        // During relic choice only particles move, at quarter speed, and one-shot inputs and
        // firing are cleared. The timers above still tick.
        if (this.phase == GamePhase.RELIC_CHOICE) {
            updateParticles(delta * 0.25f);
            controls.firing = false;
            controls.lookDelta = 0.0f;
            controls.lookDeltaY = 0.0f;
            controls.dashPressed = false;
            controls.flarePressed = false;
            return;
        }
        // Hit-stop: while flash is positive, play pauses and particles run at 35%. firing is left
        // as it is, so a held trigger resumes afterwards.
        if (this.flash > 0.0f) {
            updateParticles(delta * 0.35f);
            controls.lookDelta = 0.0f;
            controls.lookDeltaY = 0.0f;
            controls.dashPressed = false;
            controls.flarePressed = false;
            return;
        }
        // Look input turns the player, and the angle is wrapped back into −π..π.
        float facing = playerState.angle + controls.lookDelta;
        while (facing < -Math.PI) {
            facing += 6.2831855f;
        }
        while (facing > Math.PI) {
            facing -= 6.2831855f;
        }
        playerState.angle = facing;
        SettingsSnapshot settingsSnapshot = this.settings;
        float lookDeltaY = controls.lookDeltaY;
        // Pitch is clamped to ±0.42, with vertical look inverted when the setting asks for it.
        playerState.pitch = MathUtil.coerceInFloat(playerState.pitch + (settingsSnapshot.invertY ? -lookDeltaY : lookDeltaY), -0.42f, 0.42f);
        float moveX = controls.moveX;
        float moveY = controls.moveY;
        float magnitude = (float) Math.sqrt(moveY * moveY + moveX * moveX);
        float deadzone = settingsSnapshot.deadzone;
        float strength;
        // Stick input inside the deadzone is ignored, and the rest is rescaled to 0..1. With
        // deadzone 0.2, a magnitude of 0.6 gives strength 0.5.
        if (magnitude <= deadzone) {
            strength = 0.0f;
        } else {
            strength = MathUtil.coerceInFloat((magnitude - deadzone) / (1.0f - deadzone), 0.0f, 1.0f);
        }
        float normX = magnitude > 0.001f ? moveX / magnitude : 0.0f;
        float normY = magnitude > 0.001f ? moveY / magnitude : 0.0f;
        double angle = playerState.angle;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The stick is rotated by the facing, so moveY walks forward along the aim and moveX
        // strafes.
        float moveDirX = (cos * normY + -sin * normX) * strength;
        float moveDirY = (sin * normY + cos * normX) * strength;
        Vec2 direction = new Vec2(moveDirX, moveDirY);
        // With autoSprint, pushing forward past 0.68 raises speed from 2.75 to 2.75 × 1.22 ≈ 3.36
        // units per second.
        float moveSpeed = (settingsSnapshot.autoSprint && moveY > 0.68f ? 1.22f : 1.0f) * 2.75f;
        float previousX = playerPos.x;
        float previousY = playerPos.y;
        Level level = this.arena;
        level.moveWithCollision(playerPos, moveDirX * moveSpeed * delta, moveDirY * moveSpeed * delta, 0.28f);
        float dx = playerPos.x - previousX;
        float dy = playerPos.y - previousY;
        // Forward input is recorded only if the player actually moved more than 0.001 units.
        // PROCESSION reads it.
        playerState.lastMoveForward = !(dy * dy + dx * dx > 1.0E-6f) ? 0.0f : moveY;
        ArrayList enemies = this.enemies;
        ArrayList relics = this.relics;
        // Lumen is only spent once the dash cooldown is ready. The cost is 10, or 20 with
        // WIDOW_WICK.
        if (controls.dashPressed && playerState.dashCooldown <= 0.0f && trySpendHealth(relics.contains(RelicType.WIDOW_WICK) ? 20.0f : 10.0f)) {
            // With no real stick direction, the dash goes the way the player faces.
            if (direction.y * direction.y + direction.x * direction.x < 0.1f) {
                double dashAngle = playerState.angle;
                direction = new Vec2((float) Math.cos(dashAngle), (float) Math.sin(dashAngle));
            }
            Vec2 unit = direction.normalized();
            Vec2 start = new Vec2(playerPos.x, playerPos.y);
            // Twelve collision-checked steps of 0.2 cover up to 2.4 units, so a wall stops the
            // dash part-way. Each step leaves a trail particle.
            for (int i = 0; i < 12; i++) {
                level.moveWithCollision(playerPos, unit.x * 0.2f, unit.y * 0.2f, 0.24f);
                emitBurst(2, playerPos);
            }
            playerState.invulnerable = 0.32f;
            playerState.dashCooldown = 3.5f;
            this.shake = Math.max(this.shake, 0.22f);
            this.sound.playSound(SoundEffect.DASH);
            this.sound.vibrate(35);
            // CENSER damages every non-boss enemy within 0.8 units of the dash path from start to
            // end.
            if (relics.contains(RelicType.CENSER)) {
                ArrayList dashTargets = new ArrayList();
                int size = enemies.size();
                for (int i = 0; i < size; i++) {
                    Enemy enemy = (Enemy) enemies.get(i);
                    if (enemy.active && enemy.type != EnemyKind.BOSS) {
                        dashTargets.add(enemy);
                    }
                }
                int targetCount = dashTargets.size();
                for (int i = 0; i < targetCount; i++) {
                    Enemy enemy = (Enemy) dashTargets.get(i);
                    Vec2 enemyPos = enemy.pos;
                    Vec2 path = playerPos.minus(start);
                    Vec2 offset = enemyPos.minus(start);
                    float pathX = path.x;
                    float pathY = path.y;
                    float lengthSquared = pathY * pathY + pathX * pathX;
                    // Distance from the enemy to the dash segment.
                    double distance;
                    if (lengthSquared < 1.0E-4f) {
                        distance = Math.hypot(enemyPos.x - start.x, enemyPos.y - start.y);
                    } else {
                        float projected = offset.x * pathX;
                        // t is where the enemy projects onto the dash, clamped to the segment. An
                        // enemy beside the midpoint gets t = 0.5, and one behind the start gets t
                        // = 0.
                        float t = MathUtil.coerceInFloat((offset.y * pathY + projected) / lengthSquared, 0.0f, 1.0f);
                        float closestX = path.x * t + start.x;
                        float closestY = path.y * t + start.y;
                        distance = Math.hypot(enemyPos.x - closestX, enemyPos.y - closestY);
                    }
                    if ((float) distance < 0.8f) {
                        damageEnemy(enemy, 44.0f, start);
                    }
                }
            }
            // Dashing during tutorial step 3 completes the tutorial.
            if (this.phase == GamePhase.TUTORIAL && this.tutorialStep >= 3) {
                completeTutorial();
            }
        }
        if (controls.flarePressed && playerState.flareCooldown <= 0.0f) {
            pulseNova();
        }
        WeaponSpec weaponSpec = this.weapon;
        float chargeSeconds = weaponSpec.chargeSeconds;
        // Charge weapons build charge while the trigger is held and fire at full charge
        // automatically. Releasing at 55% or more fires with the fraction, so 0.7 of 1.0 s gives
        // 0.7. Releasing earlier discards the charge.
        if (chargeSeconds > 0.0f) {
            if (controls.firing) {
                if ((playerState.charge = Math.min(chargeSeconds, playerState.charge + delta)) >= weaponSpec.chargeSeconds && playerState.weaponCooldown <= 0.0f) {
                    performAttack(weaponSpec, false, 1.0f);
                    playerState.charge = 0.0f;
                }
            } else if (this.wasFiring) {
                float charge = playerState.charge;
                if (charge >= chargeSeconds * 0.55f && playerState.weaponCooldown <= 0.0f) {
                    performAttack(weaponSpec, false, charge / chargeSeconds);
                }
                playerState.charge = 0.0f;
            }
        } else if (weaponSpec.continuous) {
            if (controls.firing && playerState.weaponCooldown <= 0.0f) {
                performAttack(weaponSpec, true, 1.0f);
            }
        } else if (controls.firing && playerState.weaponCooldown <= 0.0f) {
            performAttack(weaponSpec, false, 1.0f);
        }
        this.wasFiring = controls.firing;
        // In developer mode enemies neither move nor attack. Their states are pinned and stuns are
        // cancelled.
        if (this.developerMode) {
            int size = enemies.size();
            for (int i = 0; i < size; i++) {
                Enemy enemy = (Enemy) enemies.get(i);
                enemy.flashTimer = Math.max(0.0f, enemy.flashTimer - delta);
                enemy.stunnedTimer = 0.0f;
                enemy.state = enemy.type == EnemyKind.EXTINGUISHER ? EnemyState.PLANTING : EnemyState.SEEKING;
            }
        } else {
            // The flow field is refreshed every 0.24 s, not every frame.
            if ((this.flowTimer -= delta) <= 0.0f) {
                this.flowField = level.computeDistances(playerPos);
                this.flowTimer = 0.24f;
            }
            int size = enemies.size();
            for (int i = 0; i < size; i++) {
                Enemy enemy = (Enemy) enemies.get(i);
                float radius = enemy.radius;
                Vec2 enemyPos = enemy.pos;
                if (!enemy.active) {
                    continue;
                }
                enemy.attackCooldown = Math.max(0.0f, enemy.attackCooldown - delta);
                enemy.flashTimer = Math.max(0.0f, enemy.flashTimer - delta);
                // A stunned enemy skips its behaviour and the separation step below for this
                // frame.
                if ((enemy.stunnedTimer = Math.max(0.0f, enemy.stunnedTimer - delta)) > 0.0f) {
                    continue;
                }
                switch (enemy.type) {
                    case TRACKER: {
                        // Trackers chase the player. On contact they drain 8.5 lumen per second
                        // and nudge the player away at 0.35 units per second.
                        steerEnemy(enemy, playerPos, getSpeedScale() * enemy.speed, delta);
                        if ((float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y) < radius + 0.33f) {
                            drainHealth(8.5f * delta, true);
                            float push = delta * 0.35f;
                            Vec2 away = playerState.pos.minus(enemyPos).normalized();
                            level.moveWithCollision(playerState.pos, away.x * push, away.y * push, 0.27f);
                        }
                        break;
                    }
                    // Charger cycle: when in sight within 7.5 and off cooldown, it telegraphs for
                    // 0.85 s and locks a direction. It then charges for up to 1.15 s at 7.2 units
                    // per second. A hit drains 24 and knocks the player back 1.2, then the charger
                    // returns to seeking with a 3.6 s cooldown.
                    case CHARGER: {
                        switch (enemy.state) {
                            case SEEKING:
                                if ((float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y) < 7.5f && enemy.attackCooldown <= 0.0f
                                        && level.hasLineOfSight(enemyPos, playerPos)) {
                                    enemy.state = EnemyState.TELEGRAPH;
                                    enemy.stateTimer = 0.85f;
                                    enemy.chargeDir = playerPos.minus(enemyPos).normalized();
                                    enemy.targetPos = new Vec2(playerPos.x, playerPos.y);
                                    this.sound.playSound(SoundEffect.TELEGRAPH);
                                } else {
                                    float chaseSpeed = enemy.speed * 0.72f;
                                    steerEnemy(enemy, playerPos, getSpeedScale() * chaseSpeed, delta);
                                }
                                break;
                            case TELEGRAPH:
                                if ((enemy.stateTimer -= delta) <= 0.0f) {
                                    enemy.state = EnemyState.CHARGING;
                                    enemy.stateTimer = 1.15f;
                                }
                                break;
                            case CHARGING: {
                                enemy.stateTimer -= delta;
                                Vec2 chargeDir = enemy.chargeDir;
                                boolean moved = level.moveWithCollision(enemyPos, chargeDir.x * 7.2f * delta, chargeDir.y * 7.2f * delta, radius);
                                if ((float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y) < 0.72f && playerState.invulnerable <= 0.0f) {
                                    drainHealth(24.0f, true);
                                    Vec2 away = playerState.pos.minus(enemyPos).normalized();
                                    level.moveWithCollision(playerState.pos, away.x * 1.2f, away.y * 1.2f, 0.27f);
                                    enemy.stateTimer = 0.0f;
                                }
                                // A wall stop, shown by a failed move, ends the charge early just
                                // like the timer.
                                if (!moved || enemy.stateTimer <= 0.0f) {
                                    enemy.state = EnemyState.SEEKING;
                                    enemy.attackCooldown = 3.6f;
                                }
                                break;
                            }
                            default:
                                enemy.state = EnemyState.SEEKING;
                                break;
                        }
                        break;
                    }
                    // Spitters keep between 3.8 and 7.2 units from the player, orbiting in
                    // between. They telegraph for 0.52 s, then fire a kind-1 shot at the position
                    // locked at the start, which drains 12.
                    case SPITTER: {
                        if (enemy.state == EnemyState.TELEGRAPH) {
                            if ((enemy.stateTimer -= delta) <= 0.0f) {
                                spawnProjectile(enemy, enemy.targetPos, 12.0f, 4.2f, 1);
                                enemy.state = EnemyState.SEEKING;
                                enemy.attackCooldown = 2.4f;
                            }
                        } else {
                            float distance = (float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y);
                            if (distance > 7.2f) {
                                steerEnemy(enemy, playerPos, getSpeedScale() * enemy.speed, delta);
                            } else if (distance < 3.8f) {
                                float retreatSpeed = getSpeedScale() * enemy.speed;
                                Vec2 away = enemyPos.minus(playerPos).normalized();
                                level.moveWithCollision(enemyPos, away.x * retreatSpeed * delta, away.y * retreatSpeed * delta, radius);
                            } else {
                                orbitEnemy(enemy, delta, getSpeedScale());
                            }
                            if (enemy.attackCooldown <= 0.0f && distance < 10.0f && level.hasLineOfSight(enemyPos, playerPos)) {
                                enemy.state = EnemyState.TELEGRAPH;
                                enemy.stateTimer = 0.52f;
                                enemy.targetPos = new Vec2(playerPos.x, playerPos.y);
                                this.sound.playSound(SoundEffect.TELEGRAPH);
                            }
                        }
                        break;
                    }
                    // Extinguishers chase until 3.5 to 7.5 units away, then plant with zero speed
                    // and stop moving. Planted ones drain within 4.5 units in sight, from 3.8 per
                    // second at contact down to 2.09 per second at 4.5.
                    case EXTINGUISHER: {
                        float distance = (float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y);
                        if (enemy.state != EnemyState.PLANTING) {
                            if (3.5f <= distance && distance <= 7.5f) {
                                enemy.state = EnemyState.PLANTING;
                                enemy.speed = 0.0f;
                            } else {
                                float chaseSpeed = Math.max(0.65f, enemy.speed);
                                steerEnemy(enemy, playerPos, getSpeedScale() * chaseSpeed, delta);
                            }
                        }
                        if (enemy.state == EnemyState.PLANTING && distance < 4.5f && level.hasLineOfSight(enemyPos, playerPos)) {
                            drainHealth(getSpeedScale() * ((1.0f - distance / 4.5f * 0.45f) * 3.8f) * delta, true);
                            this.tension = Math.max(this.tension, 0.18f);
                        }
                        break;
                    }
                    // Echoes track the last shot position while it is in view and orbit once
                    // within 1.7 units. After a 0.7 s telegraph they fire a kind-2 shot that
                    // drains 15 and blinds.
                    case ECHO: {
                        if (enemy.state == EnemyState.TELEGRAPH) {
                            if ((enemy.stateTimer -= delta) <= 0.0f) {
                                spawnProjectile(enemy, enemy.targetPos, 15.0f, 5.1f, 2);
                                enemy.state = EnemyState.SEEKING;
                                enemy.attackCooldown = 2.9f;
                            }
                        } else {
                            // Heads for the last shot position while it is visible, otherwise for the player.
                            Vec2 chaseTarget = playerState.lastShotPos;
                            if (!level.hasLineOfSight(enemyPos, chaseTarget)) {
                                chaseTarget = playerPos;
                            }
                            if ((float) Math.hypot(enemyPos.x - chaseTarget.x, enemyPos.y - chaseTarget.y) > 1.7f) {
                                steerEnemy(enemy, chaseTarget, getSpeedScale() * enemy.speed, delta);
                            } else {
                                orbitEnemy(enemy, delta, getSpeedScale());
                            }
                            if (enemy.attackCooldown <= 0.0f && level.hasLineOfSight(enemyPos, playerPos)) {
                                enemy.state = EnemyState.TELEGRAPH;
                                enemy.stateTimer = 0.7f;
                                enemy.targetPos = new Vec2(playerPos.x, playerPos.y);
                                this.sound.playSound(SoundEffect.TELEGRAPH);
                            }
                        }
                        break;
                    }
                    // Boss: outside phase 2, it telegraphs when phaseTimer runs out and then
                    // fires. Phase 3 fires a three-shot fan, telegraphs faster, and drains 5 every
                    // 5 s unless a flare reveal is running.
                    case BOSS: {
                        int currentPhase = this.bossPhase;
                        if (currentPhase != 0 && enemy.active) {
                            float attackTimer = this.phaseTimer -= delta;
                            this.bossTimer -= delta;
                            if (enemy.state == EnemyState.TELEGRAPH) {
                                if ((enemy.stateTimer -= delta) <= 0.0f) {
                                    int shots = currentPhase == 3 ? 3 : 1;
                                    for (int shot = 0; shot < shots; shot++) {
                                        Vec2 targetPos = enemy.targetPos;
                                        // Shots are offset by 0.17 rad around the locked aim: one
                                        // shot at 0, or three at −0.17, 0 and +0.17.
                                        double aim = (shot - (shots - 1) / 2.0f) * 0.17f
                                                + (float) Math.atan2(targetPos.y - enemyPos.y, targetPos.x - enemyPos.x);
                                        float aimX = (float) Math.cos(aim);
                                        float aimY = (float) Math.sin(aim);
                                        // The point 10 units along the aim only sets the
                                        // projectile's direction in spawnProjectile.
                                        Vec2 emitPoint = new Vec2(enemyPos.x + aimX * 10.0f, enemyPos.y + aimY * 10.0f);
                                        spawnProjectile(enemy, emitPoint, this.bossPhase == 3 ? 17.0f : 14.0f, 5.5f, 3);
                                    }
                                    enemy.state = EnemyState.SEEKING;
                                    // The next telegraph comes 1.45 s after firing in phase 3,
                                    // 2.25 s otherwise.
                                    this.phaseTimer = this.bossPhase == 3 ? 1.45f : 2.25f;
                                }
                            } else if (attackTimer <= 0.0f && currentPhase != 2) {
                                enemy.state = EnemyState.TELEGRAPH;
                                enemy.stateTimer = currentPhase == 3 ? 0.55f : 0.85f;
                                enemy.targetPos = new Vec2(playerPos.x, playerPos.y);
                                this.sound.playSound(SoundEffect.TELEGRAPH);
                            }
                            if (this.bossPhase == 3 && this.bossTimer <= 0.0f) {
                                this.tension = 1.0f;
                                if (playerState.flareRevealTimer <= 0.0f) {
                                    drainHealth(5.0f, true);
                                }
                                this.bossTimer = 5.0f;
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnhandledCase();
                }
                // Push apart enemies that overlap.
                int otherCount = enemies.size();
                // Pairs closer than 0.72 units (0.5184 is 0.72²) drift apart at 0.25 units per
                // second. Enemies are not pushed off the boss, but the boss is still pushed by
                // others. Near-identical positions are skipped to avoid dividing by zero.
                for (int j = 0; j < otherCount; j++) {
                    Enemy other = (Enemy) enemies.get(j);
                    if (other != enemy && other.active) {
                        if (other.type == EnemyKind.BOSS) {
                            continue;
                        }
                        Vec2 otherPos = other.pos;
                        float separationX = enemyPos.x - otherPos.x;
                        float separationY = enemyPos.y - otherPos.y;
                        float distanceSquared = separationY * separationY + separationX * separationX;
                        if (1.0E-4f <= distanceSquared && distanceSquared <= 0.5184f) {
                            float inverse = 1.0f / (float) Math.sqrt(distanceSquared);
                            level.moveWithCollision(enemyPos, separationX * inverse * delta * 0.25f, separationY * inverse * delta * 0.25f, radius);
                        }
                    }
                }
            }
        }
        ArrayList projectiles = this.projectiles;
        int projectileCount = projectiles.size();
        // Projectiles end after 4.5 s or on hitting a wall, which adds sparks. A projectile that
        // reaches the player is used up even when the player is invulnerable, but only deals drain
        // and blinding otherwise.
        for (int i = 0; i < projectileCount; i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            int kind = projectile.kind;
            float radius = projectile.radius;
            Vec2 position = projectile.pos;
            if (!projectile.active) {
                continue;
            }
            if ((projectile.age += delta) >= 4.5f) {
                projectile.active = false;
                continue;
            }
            Vec2 velocity = projectile.velocity;
            float nextX = velocity.x * delta + position.x;
            float nextY = velocity.y * delta + position.y;
            if (!level.isFree(nextX, nextY, radius)) {
                projectile.active = false;
                emitSparks(position);
                continue;
            }
            position.x = nextX;
            position.y = nextY;
            if ((float) Math.hypot(nextX - playerPos.x, nextY - playerPos.y) <= radius + 0.28f) {
                projectile.active = false;
                if (playerState.invulnerable <= 0.0f) {
                    drainHealth(projectile.lumenDrain, true);
                    // Echo shots blind for 0.9 s and boss shots for 1.6 s. getIntensity dims the
                    // view to 36% while blinded.
                    if (kind == 2) {
                        playerState.blindTimer = Math.max(playerState.blindTimer, 0.9f);
                    }
                    if (kind == 3) {
                        playerState.blindTimer = Math.max(playerState.blindTimer, 1.6f);
                    }
                    this.shake = Math.max(this.shake, 0.38f);
                    this.sound.vibrate(45);
                }
            }
        }
        ArrayList embers = this.embers;
        int emberTotal = embers.size();
        // Embers burn out after their lifetime. Picked up within 0.72 units, they heal with
        // overheal allowed and score max(1, streak) × 45, so streak 4 gives 180. With COMMUNION
        // they also stun active enemies within 3.8 for at least 1 s.
        for (int i = 0; i < emberTotal; i++) {
            Ember ember = (Ember) embers.get(i);
            Vec2 position = ember.pos;
            if (!ember.active) {
                continue;
            }
            float remaining = ember.remaining -= delta;
            ember.pulse = 4.0f * delta + ember.pulse;
            if (remaining <= 0.0f) {
                ember.active = false;
                continue;
            }
            if ((float) Math.hypot(position.x - playerPos.x, position.y - playerPos.y) < 0.72f) {
                ember.active = false;
                this.emberCount++;
                healPlayer(ember.restore, true);
                this.score = Math.max(1, this.streak) * 45 + this.score;
                this.sound.playSound(SoundEffect.EMBER);
                this.sound.vibrate(20);
                int burstCount = countByQuality(18, 10, 28);
                for (int b = 0; b < burstCount; b++) {
                    emitBurst(1, position);
                }
                if (relics.contains(RelicType.COMMUNION)) {
                    ArrayList nearbyEnemies = new ArrayList();
                    int size = enemies.size();
                    for (int j = 0; j < size; j++) {
                        Enemy enemy = (Enemy) enemies.get(j);
                        if (enemy.active) {
                            Vec2 enemyPos = enemy.pos;
                            if ((float) Math.hypot(enemyPos.x - playerPos.x, enemyPos.y - playerPos.y) < 3.8f) {
                                nearbyEnemies.add(enemy);
                            }
                        }
                    }
                    int nearbyCount = nearbyEnemies.size();
                    for (int j = 0; j < nearbyCount; j++) {
                        Enemy enemy = (Enemy) nearbyEnemies.get(j);
                        enemy.stunnedTimer = Math.max(enemy.stunnedTimer, 1.0f);
                    }
                }
            }
        }
        // Particles and then the wave logic run after all movement, so a wave clears in the frame
        // its last enemy dies.
        updateParticles(delta);
        updateWaves(delta);
        // BLACK_TITHE costs 0.5 lumen per second after 4 s without a kill.
        if (relics.contains(RelicType.BLACK_TITHE) && this.idleTimer > 4.0f) {
            drainHealth(delta * 0.5f, false);
        }
        // PROCESSION heals 0.85 per second while the player really moves forward, and drains 0.45
        // per second while the stick is idle.
        if (relics.contains(RelicType.PROCESSION)) {
            if (playerState.lastMoveForward > 0.45f) {
                healPlayer(delta * 0.85f, false);
            } else if (Math.abs(controls.moveX) < 0.12f && Math.abs(controls.moveY) < 0.12f) {
                drainHealth(delta * 0.45f, false);
            }
        }
        // The panic flare fires on its own when lumen is between 26 and 32 and the flare is ready.
        if (settingsSnapshot.panicFlare) {
            float lumen = playerState.lumen;
            if (26.0f <= lumen && lumen <= 32.0f && playerState.flareCooldown <= 0.0f && !relics.contains(RelicType.VOW_OF_SILENCE)) {
                pulseNova();
            }
        }
        // Developer mode refills lumen instead of letting the run end.
        if (this.developerMode && playerState.lumen <= 0.0f) {
            playerState.lumen = playerState.maxLumen;
        } else if (!(playerState.lumen > 0.0f) && this.phase != GamePhase.FINISHED) {
            // LAST_MERCY revives once with 20 lumen, 1.2 s of invulnerability and a short reveal,
            // and clears the streak.
            if (relics.contains(RelicType.LAST_MERCY) && this.firstDeathPending) {
                this.firstDeathPending = false;
                playerState.lumen = 20.0f;
                this.streak = 0;
                this.streakTimer = 0.0f;
                playerState.invulnerable = 1.2f;
                playerState.flareRevealTimer = 1.0f;
                this.statusKey = "first_death_hint";
                this.hintTimer = 3.0f;
            } else {
                playerState.lumen = 0.0f;
                this.sound.playSound(SoundEffect.DEATH);
                endRun(RunEndReason.DEATH);
            }
        }
        // Lists are filtered only after every index-based loop above has finished, so no loop sees
        // entries removed mid-iteration.
        MutableCollectionsKt.removeAllMatching(projectiles, new FilterPredicate(1));
        MutableCollectionsKt.removeAllMatching(embers, new FilterPredicate(2));
        MutableCollectionsKt.removeAllMatching(this.particles, new FilterPredicate(3));
        // The enemy list is filtered here only once it holds more than 70 entries.
        if (enemies.size() > 70) {
            MutableCollectionsKt.removeAllMatching(enemies, new FilterPredicate(4));
        }
        // One-shot inputs are cleared each frame, while the move stick and firing stay as the
        // input layer last set them.
        controls.lookDelta = 0.0f;
        controls.lookDeltaY = 0.0f;
        controls.dashPressed = false;
        controls.flarePressed = false;
    }

    /**
     * Advances the run's phases. The victory countdown comes first, then the tutorial steps,
     * queued spawns and wave clear, relic choice, and the intermission that leads to the next
     * wave.
     */
    public final void updateWaves(float delta) {
        if (this.developerMode) {
            return;
        }
        float victory = this.victoryTimer;
        if (victory > 0.0f) {
            if ((this.victoryTimer = victory - delta) <= 0.0f) {
                endRun(RunEndReason.STORY_VICTORY);
            }
            return;
        }
        // RELIC_CHOICE and FINISHED are left alone here.
        GamePhase phase = this.phase;
        ArrayList enemies = this.enemies;
        if (phase == GamePhase.TUTORIAL) {
            int step = this.tutorialStep;
            // Step 0 ends after 5 s, or sooner when the stick moves past 0.7 or the view turns
            // past 0.02. A weakened, slow tracker then spawns at a fixed spot.
            if (step == 0) {
                if (!(this.tutorialTimer > 5.0f)) {
                    InputState controls = this.controls;
                    if (!(Math.abs(controls.moveY) + Math.abs(controls.moveX) > 0.7f)) {
                        if (!(Math.abs(controls.lookDeltaY) + Math.abs(controls.lookDelta) > 0.02f)) {
                            return;
                        }
                    }
                }
                this.tutorialStep = 1;
                this.tutorialTimer = 0.0f;
                this.statusKey = "tutorial_shoot";
                this.hintTimer = 12.0f;
                Enemy tracker = createEnemy(EnemyKind.TRACKER, new Vec2(8.5f, 13.0f), true);
                tracker.health = 44.0f;
                tracker.speed = 0.72f;
                this.trackerId = tracker.id;
                return;
            }
            // Step 1 waits until the tracker with trackerId is inactive or gone from the list.
            if (step == 1) {
                int size = enemies.size();
                for (int i = 0; i < size; i++) {
                    Enemy enemy = (Enemy) enemies.get(i);
                    if (enemy.id == this.trackerId && enemy.active) {
                        return;
                    }
                }
                this.tutorialStep = 2;
                this.tutorialTimer = 0.0f;
                this.statusKey = "tutorial_ember";
                this.hintTimer = 12.0f;
                return;
            }
            // Step 2 ends once the tutorial's ember is gone, picked up or burned out.
            if (step == 2) {
                int size = this.embers.size();
                for (int i = 0; i < size; i++) {
                    Ember ember = (Ember) this.embers.get(i);
                    if (ember.id == this.emberId && ember.active) {
                        return;
                    }
                }
                this.tutorialStep = 3;
                this.tutorialTimer = 0.0f;
                this.statusKey = "tutorial_dash";
                this.hintTimer = 8.0f;
                return;
            }
            // If the player never dashes, step 3 ends on its own after 8 s.
            if (step == 3 && this.tutorialTimer > 8.0f) {
                completeTutorial();
            }
        } else if (phase == GamePhase.WAVE) {
            ArrayDeque queue = this.spawnQueue;
            // One enemy leaves the queue per cooldown, every 0.72 s in story and 0.56 s otherwise.
            if (!queue.isEmpty() && (this.spawnCooldown -= delta) <= 0.0f) {
                Object kind = queue.removeFirst();
                createEnemyDefault(this, (EnemyKind) kind, null, 6);
                this.spawnCooldown = this.mode != GameMode.STORY ? 0.56f : 0.72f;
            }
            boolean minionsAlive = false;
            int size = enemies.size();
            for (int i = 0; i < size; i++) {
                Enemy enemy = (Enemy) enemies.get(i);
                if (enemy.active && enemy.type != EnemyKind.BOSS) {
                    minionsAlive = true;
                    break;
                }
            }
            boolean bossAlive = false;
            for (int i = 0; i < size; i++) {
                Enemy enemy = (Enemy) enemies.get(i);
                if (enemy.active && enemy.type == EnemyKind.BOSS) {
                    bossAlive = true;
                    break;
                }
            }
            // A wave clears once nothing is queued and no enemy or boss is active. The bonus is
            // wave × 250, so 1500 after wave 6, plus a heal of 10 in story or 7 otherwise.
            if (queue.isEmpty() && !minionsAlive && !bossAlive && !this.waveCleared) {
                this.waveCleared = true;
                this.score = this.wave * 250 + this.score;
                healPlayer(this.mode == GameMode.STORY ? 10.0f : 7.0f, false);
                this.statusKey = "wave_clear";
                this.hintTimer = 2.2f;
                this.sound.playSound(SoundEffect.WAVE);
                this.projectiles.clear();
                int clearedWave = this.wave;
                if (this.mode == GameMode.STORY) {
                    // After story wave 10 a longer 4 s pause precedes the boss wave.
                    if (clearedWave >= 10) {
                        this.phase = GamePhase.INTERMISSION;
                        this.intermissionTimer = 4.0f;
                        return;
                    }
                    this.phase = GamePhase.INTERMISSION;
                    this.intermissionTimer = 3.2f;
                    return;
                }
                // Outside story, every third cleared wave offers up to three relics not yet held,
                // drawn with the run's rng. Fewer are offered when fewer remain.
                if (clearedWave % 3 == 0) {
                    this.phase = GamePhase.RELIC_CHOICE;
                    List relicInfos = Relics.relics;
                    ArrayList relicIds = new ArrayList(relicInfos.size());
                    for (Object info : relicInfos) {
                        relicIds.add(((RelicInfo) info).id);
                    }
                    ArrayList available = new ArrayList();
                    int relicCount = relicIds.size();
                    for (int i = 0; i < relicCount; i++) {
                        Object relic = relicIds.get(i);
                        if (!this.relics.contains((RelicType) relic)) {
                            available.add(relic);
                        }
                    }
                    this.relicChoices = CollectionsKt.take(ListsKt.shuffled(available, this.rng), 3);
                    this.statusKey = this.wave >= 9 ? "relic_final" : "choose_relic";
                    this.hintTimer = 99.0f;
                    return;
                }
                // Other cleared waves get a 2.7 s break before the next one.
                this.phase = GamePhase.INTERMISSION;
                this.intermissionTimer = 2.7f;
            }
        } else if (phase == GamePhase.INTERMISSION) {
            if ((this.intermissionTimer -= delta) <= 0.0f) {
                startWave(this.wave + 1);
            }
        } else if (phase != GamePhase.RELIC_CHOICE && phase != GamePhase.FINISHED) {
            throw new UnhandledCase();
        }
    }

    /**
     * Moves each particle whose life is still positive and slows it by 4% per call, a per-frame
     * rather than per-second rate. Expired particles stay until update filters them.
     */
    public final void updateParticles(float delta) {
        ArrayList particles = this.particles;
        int size = particles.size();
        for (int i = 0; i < size; i++) {
            Particle particle = (Particle) particles.get(i);
            if ((particle.life -= delta) > 0.0f) {
                particle.pos.x += particle.velocity.x * delta;
                particle.pos.y += particle.velocity.y * delta;
                particle.velocity.x *= 0.96f;
                particle.velocity.y *= 0.96f;
            }
        }
    }

    /**
     * Brightness of the view from the lumen ratio r, using the smoothstep curve 3r² − 2r³ mapped
     * onto 0.17 to 1.0. At half lumen that gives 0.5 × 0.83 + 0.17 = 0.585. Blinding multiplies it
     * by 0.36 and boss phase 3 by 0.62, with a floor of 0.08. Developer mode always gives 1.
     */
    public final float getIntensity() {
        PlayerState playerState = this.player;
        float ratio = MathUtil.coerceInFloat(MathUtil.coerceInFloat(playerState.lumen / playerState.maxLumen, 0.0f, 1.0f), 0.0f, 1.0f);
        float intensity = (3.0f - ratio * 2.0f) * (ratio * ratio) * 0.83f + 0.17f;
        float blindFactor = playerState.blindTimer > 0.0f ? 0.36f : 1.0f;
        float phaseFactor = this.bossPhase == 3 ? 0.62f : 1.0f;
        return MathUtil.coerceInFloat(this.developerMode ? 1.0f : intensity * blindFactor * phaseFactor, 0.08f, 1.0f);
    }
}
