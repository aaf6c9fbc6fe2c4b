/*
 * A wave number paired with a list of enemies; equals and hashCode compare the number and the
 * list's contents. The list is stored as passed, so changes made through another reference to it
 * also change this definition's equality and hash.
 */
package unnamed;

import java.util.ArrayList;

public final class WaveDefinition {
    public final int number;
    public final ArrayList enemies;

    public WaveDefinition(int number, ArrayList enemies) {
        super();
        this.number = number;
        this.enemies = enemies;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WaveDefinition)) return false;
        WaveDefinition that = (WaveDefinition) other;
        return this.number == that.number
                && this.enemies.equals(that.enemies);
    }

    @Override
    public int hashCode() {
        return enemies.hashCode() + Integer.hashCode(number) * 31;
    }

    @Override
    public String toString() {
        return "WaveDefinition(number=" + number + ", enemies=" + enemies + ")";
    }
}
