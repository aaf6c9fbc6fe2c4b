package unnamed;

/**
 * A wall colour before shading; SceneRenderer reads each channel back with intValue().
 */
public final class Tint {
    public final Integer red;
    public final Integer green;
    public final Integer blue;

    public Tint(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
