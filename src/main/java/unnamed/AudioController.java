/*
 * Owns the game's audio: a SoundPool of sixteen effects loaded at construction, plus MediaPlayer
 * music. The music is either one looping menu track or two looping run layers, combat and tension,
 * that play together. currentTrack says which set is live, and resumePlayback, playMenu and
 * applyVolume branch on it. playMenu and createLoop start a new player only when neither paused
 * nor focusLost is set; otherwise resume restarts it later. applyVolume mixes the run layers from
 * a 0–100 level and scales all music by the settings' musicVolume, lowered further while ducked.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.guanelfi.cinerisveil.MainActivity;
import com.guanelfi.cinerisveil.R;

import java.util.EnumMap;
import java.util.List;

public final class AudioController {
    public MediaPlayer menuPlayer;
    public MediaPlayer combatPlayer;
    public MediaPlayer tensionPlayer;
    /**
     * Read by resume, playMenu and createLoop; resume clears it before restarting playback.
     */
    public boolean paused;
    /**
     * While set, resume skips restarting playback and new players are not started. Within this
     * class only regainFocus clears it.
     */
    public boolean focusLost;
    /**
     * While true, applyVolume multiplies all music by 0.28.
     */
    public boolean ducked;
    public final Context context;
    public final SoundPool soundPool;
    public final EnumMap<SoundEffect, Integer> sfxIds;
    public final EnumMap<SoundEffect, Integer> sfxStreams;
    public final AudioManager audioManager;
    public final AudioFocusRequest focusRequest;
    /**
     * Which music set is live; releaseTracks resets it to NONE.
     */
    public MusicTrack currentTrack;
    public SettingsSnapshot settings;
    /**
     * Set to 100 by the constructor and playRun, and passed back to applyVolume by resume.
     */
    public float masterVolume;

    public AudioController(MainActivity activity, SettingsSnapshot initialSettings) {
        super();
        this.context = activity.getApplicationContext();
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // Up to ten effects can sound at once.
        this.soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attributes).build();
        this.sfxIds = new EnumMap<>(SoundEffect.class);
        this.sfxStreams = new EnumMap<>(SoundEffect.class);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // AudioFocusListener receives the later focus changes for this controller.
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setOnAudioFocusChangeListener(new AudioFocusListener(this)).build();
        this.currentTrack = MusicTrack.NONE;
        this.settings = initialSettings;
        this.masterVolume = 100.0f;
        load(this, SoundEffect.SHOT, R.raw.sfx_shot);
        load(this, SoundEffect.SHOT_HEAVY, R.raw.sfx_shot_heavy);
        load(this, SoundEffect.BEAM, R.raw.sfx_beam);
        load(this, SoundEffect.HIT, R.raw.sfx_hit);
        load(this, SoundEffect.ENEMY_DIE, R.raw.sfx_enemy_die);
        load(this, SoundEffect.EMBER, R.raw.sfx_ember);
        load(this, SoundEffect.DRAIN, R.raw.sfx_drain);
        load(this, SoundEffect.DASH, R.raw.sfx_dash);
        load(this, SoundEffect.FLARE, R.raw.sfx_flare);
        load(this, SoundEffect.LOW_LUMEN, R.raw.sfx_low_lumen);
        load(this, SoundEffect.WAVE, R.raw.sfx_wave);
        load(this, SoundEffect.BOSS, R.raw.sfx_boss);
        load(this, SoundEffect.TELEGRAPH, R.raw.sfx_telegraph);
        load(this, SoundEffect.WRONG_CORE, R.raw.sfx_wrong_core);
        load(this, SoundEffect.VICTORY, R.raw.sfx_victory);
        load(this, SoundEffect.DEATH, R.raw.sfx_death);
        // Focus is requested only after every effect has been queued for loading.
        this.audioManager.requestAudioFocus(this.focusRequest);
    }
    public static final void load(AudioController controller, final SoundEffect item, final int resId) {
        // SoundPool.load returns a sample id at once and decodes in the background, so an effect
        // played right after construction may not be ready yet. Each effect is loaded with
        // priority 1.
        controller.sfxIds.put(item, controller.soundPool.load(controller.context, resId, 1));
    }
    /**
     * Each player is paused in its own try block, so one player in a bad state cannot stop the
     * others from pausing. autoPause then pauses the active effect streams. The paused flag is
     * left unchanged here.
     */
    public final void pauseAll() {
        try {
            if (this.menuPlayer != null && this.menuPlayer.isPlaying()) {
                this.menuPlayer.pause();
            }
        } catch (final Throwable ignored) {
        }
        try {
            if (this.combatPlayer != null && this.combatPlayer.isPlaying()) {
                this.combatPlayer.pause();
            }
        } catch (final Throwable ignored) {
        }
        try {
            if (this.tensionPlayer != null && this.tensionPlayer.isPlaying()) {
                this.tensionPlayer.pause();
            }
        } catch (final Throwable ignored) {
        }
        this.soundPool.autoPause();
    }
    public final void resume() {
        if (!this.paused) {
            return;
        }
        this.paused = false;
        if (!this.focusLost) {
            this.resumePlayback();
        }
        // Runs even when focus is still lost, so the volumes match the current settings and duck
        // state once playback returns.
        this.applyVolume(this.masterVolume);
    }
    /**
     * After a loss for good, asks again with the same request; once it is granted, the resume that
     * follows plays again.
     */
    public final void regainFocus() {
        if (this.focusLost && this.audioManager.requestAudioFocus(this.focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.focusLost = false;
        }
    }
    public final void resumePlayback() {
        // Only the players of the current track are restarted. For GAME both layers restart, each
        // guarded on its own.
        switch (this.currentTrack) {
            case NONE: {
                break;
            }
            case MENU: {
                try {
                    if (this.menuPlayer != null) {
                        this.menuPlayer.start();
                    }
                } catch (final Throwable ignored) {
                }
                break;
            }
            case GAME: {
                try {
                    if (this.combatPlayer != null) {
                        this.combatPlayer.start();
                    }
                } catch (final Throwable ignored) {
                }
                try {
                    if (this.tensionPlayer != null) {
                        this.tensionPlayer.start();
                    }
                } catch (final Throwable ignored) {
                }
                break;
            }
            default: {
                // Any MusicTrack other than NONE, MENU or GAME throws UnhandledCase.
                throw new UnhandledCase();
            }
        }
        // Runs for NONE too, so effects resume even when no music is set.
        this.soundPool.autoResume();
    }
    public final void playMenu() {
        // Rebuilds unless the menu track is already live and playing. A menu player that exists
        // but is paused is released and created fresh.
        if (this.currentTrack != MusicTrack.MENU || this.menuPlayer == null || !this.menuPlayer.isPlaying()) {
            this.releaseTracks();
            this.currentTrack = MusicTrack.MENU;
            MediaPlayer player = MediaPlayer.create(this.context, R.raw.music_menu);
            if (player != null) {
                player.setLooping(true);
                // Starts at musicVolume × 0.66, without the duck factor, which only applyVolume
                // adds; for musicVolume 1.0 that is 0.66.
                final float musicVolumeFactor = this.settings.musicVolume * 0.66f;
                player.setVolume(musicVolumeFactor, musicVolumeFactor);
                if (!this.paused && !this.focusLost) {
                    player.start();
                }
            }
            // Stored even when create returned null; the field is then null and later calls skip
            // it.
            this.menuPlayer = player;
        }
    }
    /**
     * Starts a run's music: the combat and tension layers loop together, and applyVolume mixes
     * them by the 0–100 level that GameView feeds in.
     */
    public final void playRun() {
        this.releaseTracks();
        this.currentTrack = MusicTrack.GAME;
        this.combatPlayer = createLoop(R.raw.music_combat);
        this.tensionPlayer = createLoop(R.raw.music_tension);
        // Starting at 100 gives a full combat layer and a silent tension layer: with musicVolume
        // 1.0 that is 1.0 and 0.0.
        this.masterVolume = 100.0f;
        this.applyVolume(this.masterVolume);
    }
    /**
     * A looping player for the resource, started unless paused or without focus, or null when
     * create fails.
     */
    public final MediaPlayer createLoop(final int resId) {
        MediaPlayer player = MediaPlayer.create(this.context, resId);
        if (player != null) {
            player.setLooping(true);
            if (!this.paused && !this.focusLost) {
                player.start();
            }
        }
        return player;
    }
    public final void releaseTracks() {
        // Stop and release each have their own try, so a stop that throws still lets release run,
        // and one bad player does not skip the rest.
        for (final MediaPlayer mediaPlayer : (List<MediaPlayer>) CollectionsKt.listOf(new MediaPlayer[]{menuPlayer, combatPlayer, tensionPlayer})) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (final Throwable ignored) {
                }
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (final Throwable ignored) {
                }
            }
        }
        // The fields are cleared after the loop so no released player is reused. currentTrack NONE
        // makes resumePlayback restart nothing.
        this.menuPlayer = null;
        this.combatPlayer = null;
        this.tensionPlayer = null;
        this.currentTrack = MusicTrack.NONE;
    }
    /**
     * In MENU the level is ignored and only the menu player's volume is set, at musicVolume × duck
     * × 0.66.
     */
    public final void applyVolume(final float health) {
        final float musicVolumeFactor = this.settings.musicVolume * (this.ducked ? 0.28f : 1.0f);
        if (this.currentTrack == MusicTrack.MENU) {
            if (this.menuPlayer != null) {
                final float volume = musicVolumeFactor * 0.66f;
                this.menuPlayer.setVolume(volume, volume);
            }
            return;
        }
        // The combat track grows louder and the tension track fades as the level rises.
        final float healthFactor = CoreUtilsKt.coerceInFloat(health / 100.0f, 0.0f, 1.0f);
        // Worked example at musicVolume 1.0, not ducked, level 50: the factor is 0.5, combat is
        // 0.22 + 0.39 = 0.61, and tension is 0.5^1.7 × 0.82 ≈ 0.25. At level 100 combat is 1.0 and
        // tension 0. At level 0 combat is 0.22 and tension 0.82. Levels outside 0–100 are clamped.
        final float combatVolume = (0.22f + healthFactor * 0.78f) * musicVolumeFactor;
        final float tensionVolume = musicVolumeFactor * (float)Math.pow(1.0f - healthFactor, 1.7f) * 0.82f;
        if (this.combatPlayer != null) {
            this.combatPlayer.setVolume(combatVolume, combatVolume);
        }
        if (this.tensionPlayer != null) {
            this.tensionPlayer.setVolume(tensionVolume, tensionVolume);
        }
    }
}
