/*
 * Color scheme choice: a default palette or one for deuteranopia.
 */
package unnamed;

public enum ColorMode {
    DEFAULT,
    DEUTERANOPIA
}
