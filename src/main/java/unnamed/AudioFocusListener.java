package unnamed;

import android.media.AudioManager;

/**
 * A loss of focus pauses all sound, a loss that may duck lowers it, and a gain undoes both.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioController controller;

    public AudioFocusListener(AudioController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        AudioController controller = this.controller;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                controller.focusLost = false;
                controller.ducked = false;
                // A paused controller starts playing again only through resume().
                if (!controller.paused) {
                    controller.resumePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                controller.ducked = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                controller.focusLost = true;
                controller.pauseAll();
                return;
            default:
                return;
        }
        controller.applyVolume(controller.masterVolume);
    }
}
