/*
 * Immutable bundle of seventeen user settings: eight floats, six booleans and three enum choices.
 * equals, hashCode and toString cover every field. No field can change, so a new setting means a
 * new snapshot. AudioController reads musicVolume from the snapshot it holds to scale music.
 */
package unnamed;

public final class SettingsSnapshot {
    public final float sensitivity;
    public final boolean invertY;
    public final boolean gyro;
    public final float gyroSensitivity;
    public final Quality graphics;
    /**
     * In AudioController this multiplies every music volume: 1.0 leaves the menu, mix and duck
     * factors unchanged, and 0.5 halves the result.
     */
    public final float musicVolume;
    public final float sfxVolume;
    public final Language language;
    public final boolean vibration;
    public final ColorMode colorMode;
    public final float hudScale;
    public final boolean autoSprint;
    public final float deadzone;
    public final float lookAcceleration;
    public final boolean panicFlare;
    public final float sceneBrightness;
    public final boolean enemyHighlight;

    /**
     * Arguments are positional, and several neighbours share a type, such as musicVolume and
     * sfxVolume. Swapping two of them still compiles, so keep call sites in this exact order.
     */
    public SettingsSnapshot(final float sensitivity, final boolean invertY, final boolean gyro, final float gyroSensitivity, final Quality graphics, final float musicVolume, final float sfxVolume, final Language language, final boolean vibration, final ColorMode colorMode, final float hudScale, final boolean autoSprint, final float deadzone, final float lookAcceleration, final boolean panicFlare, final float sceneBrightness, final boolean enemyHighlight) {
        super();
        this.sensitivity = sensitivity;
        this.invertY = invertY;
        this.gyro = gyro;
        this.gyroSensitivity = gyroSensitivity;
        this.graphics = graphics;
        this.musicVolume = musicVolume;
        this.sfxVolume = sfxVolume;
        this.language = language;
        this.vibration = vibration;
        this.colorMode = colorMode;
        this.hudScale = hudScale;
        this.autoSprint = autoSprint;
        this.deadzone = deadzone;
        this.lookAcceleration = lookAcceleration;
        this.panicFlare = panicFlare;
        this.sceneBrightness = sceneBrightness;
        this.enemyHighlight = enemyHighlight;
    }

    /**
     * Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from −0.0,
     * matching Float.hashCode. Enums are compared by identity.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SettingsSnapshot)) {
            return false;
        }
        final SettingsSnapshot other = (SettingsSnapshot) o;
        // The checks stop at the first differing field, in declaration order.
        if (Float.compare(this.sensitivity, other.sensitivity) != 0) {
            return false;
        }
        if (!(this.invertY == other.invertY)) {
            return false;
        }
        if (!(this.gyro == other.gyro)) {
            return false;
        }
        if (Float.compare(this.gyroSensitivity, other.gyroSensitivity) != 0) {
            return false;
        }
        if (!(this.graphics == other.graphics)) {
            return false;
        }
        if (Float.compare(this.musicVolume, other.musicVolume) != 0) {
            return false;
        }
        if (Float.compare(this.sfxVolume, other.sfxVolume) != 0) {
            return false;
        }
        if (!(this.language == other.language)) {
            return false;
        }
        if (!(this.vibration == other.vibration)) {
            return false;
        }
        if (!(this.colorMode == other.colorMode)) {
            return false;
        }
        if (Float.compare(this.hudScale, other.hudScale) != 0) {
            return false;
        }
        if (!(this.autoSprint == other.autoSprint)) {
            return false;
        }
        if (Float.compare(this.deadzone, other.deadzone) != 0) {
            return false;
        }
        if (Float.compare(this.lookAcceleration, other.lookAcceleration) != 0) {
            return false;
        }
        if (!(this.panicFlare == other.panicFlare)) {
            return false;
        }
        // The last two fields are folded into one expression, and both must match.
        return Float.compare(this.sceneBrightness, other.sceneBrightness) == 0 && this.enemyHighlight == other.enemyHighlight;
    }

    @Override
    public final int hashCode() {
        // Starts from the first field and folds in each next one as result × 31 + its hash, in the
        // same order as equals, so snapshots that are equal by equals hash alike.
        int result = Float.hashCode(this.sensitivity);
        result = result * 31 + Boolean.hashCode(this.invertY);
        result = result * 31 + Boolean.hashCode(this.gyro);
        result = result * 31 + Float.hashCode(this.gyroSensitivity);
        result = result * 31 + this.graphics.hashCode();
        result = result * 31 + Float.hashCode(this.musicVolume);
        result = result * 31 + Float.hashCode(this.sfxVolume);
        result = result * 31 + this.language.hashCode();
        result = result * 31 + Boolean.hashCode(this.vibration);
        result = result * 31 + this.colorMode.hashCode();
        result = result * 31 + Float.hashCode(this.hudScale);
        result = result * 31 + Boolean.hashCode(this.autoSprint);
        result = result * 31 + Float.hashCode(this.deadzone);
        result = result * 31 + Float.hashCode(this.lookAcceleration);
        result = result * 31 + Boolean.hashCode(this.panicFlare);
        result = result * 31 + Float.hashCode(this.sceneBrightness);
        return result * 31 + Boolean.hashCode(this.enemyHighlight);
    }

    @Override
    public final String toString() {
        // Lists every field as name=value in declaration order.
        return "SettingsSnapshot(sensitivity=" + this.sensitivity + ", invertY=" + this.invertY + ", gyro=" + this.gyro + ", gyroSensitivity=" + this.gyroSensitivity + ", graphics=" + this.graphics + ", musicVolume=" + this.musicVolume + ", sfxVolume=" + this.sfxVolume + ", language=" + this.language + ", vibration=" + this.vibration + ", colorMode=" + this.colorMode + ", hudScale=" + this.hudScale + ", autoSprint=" + this.autoSprint + ", deadzone=" + this.deadzone + ", lookAcceleration=" + this.lookAcceleration + ", panicFlare=" + this.panicFlare + ", sceneBrightness=" + this.sceneBrightness + ", enemyHighlight=" + this.enemyHighlight + ")";
    }
}
