package unnamed;

import java.util.EnumMap;

/**
 * Plays pooled sound effects and haptics for a run.
 */
public final class SoundPlayer {

    public SoundPlayer(GameView gameView, SettingsSnapshot settingsSnapshot) {
        this.view = gameView;
        this.settings = settingsSnapshot;
    }

    public final GameView view;
    public final SettingsSnapshot settings;

    /**
     * Does nothing unless vibration is on. The HapticRunnable is posted so it runs on the view's UI
     * thread.
     */
    public final void vibrate(int strength) {
        if (!this.settings.vibration) {
            return;
        }
        this.view.post(new HapticRunnable(strength, this.view));
    }

    public final void playSound(SoundEffect effect) {
        AudioController audioController = this.view.audio;
        EnumMap map = audioController.sfxStreams;
        Integer soundResId = (Integer) audioController.sfxIds.get(effect);
        // An effect with no loaded sound id is silently skipped.
        if (soundResId != null) {
            int soundId = soundResId.intValue();
            long nanoTime = System.nanoTime();
            // Minimum gap per effect: SHOT 80 ms, BEAM 85, HIT 45, DRAIN 170, and any other 20 ms.
            // A replay inside the gap is dropped and does not restart the timer.
            long millis = effect == SoundEffect.SHOT ? 80L : effect == SoundEffect.DRAIN ? 170L : effect == SoundEffect.BEAM ? 85L : effect == SoundEffect.HIT ? 45L : 20L;
            Long lastPlayed = (Long) map.get(effect);
            long lastPlayedNs = nanoTime - (lastPlayed != null ? lastPlayed.longValue() : 0L);
            if (lastPlayedNs / 1000000 < millis) {
                return;
            }
            map.put(effect, Long.valueOf(nanoTime));
            float volume = 1.0f;
            switch (effect) {
                case BEAM:
                    volume = 0.52f;
                    break;
                case HIT:
                case DRAIN:
                    volume = 0.72f;
                    break;
                case TELEGRAPH:
                    volume = 0.75f;
                    break;
            }
            // Example: BEAM at sfxVolume 0.8 gives 0.416, or about 0.146 while ducked.
            float c = volume * audioController.settings.sfxVolume;
            float v = c * (audioController.ducked ? 0.35f : 1.0f);
            // Same volume on both channels, priority 1, no loop, normal rate.
            audioController.soundPool.play(soundId, v, v, 1, 0, 1.0f);
        }
    }
}
