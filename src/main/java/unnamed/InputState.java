/*
 * Mutable snapshot of player input: two movement axes, two look deltas, and flags for firing, dash
 * and flare, with value-style equality, hashing and text. The fields are public and written
 * directly, so hashCode changes whenever a field does. An instance stored as a hash key must not
 * be modified while it is stored.
 */
package unnamed;

public final class InputState {
    public float lookDelta;
    public float lookDeltaY;
    public float moveX;
    public float moveY;
    public boolean firing;
    public boolean dashPressed;
    public boolean flarePressed;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InputState)) {
            return false;
        }
        InputState inputState = (InputState) obj;
        return Float.compare(this.moveX, inputState.moveX) == 0 && Float.compare(this.moveY, inputState.moveY) == 0 && Float.compare(this.lookDelta, inputState.lookDelta) == 0 && Float.compare(this.lookDeltaY, inputState.lookDeltaY) == 0 && this.firing == inputState.firing && this.dashPressed == inputState.dashPressed && this.flarePressed == inputState.flarePressed;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.moveX) * 31;
        result = HashUtil.hashCombine(this.moveY, result, 31);
        result = HashUtil.hashCombine(this.lookDelta, result, 31);
        result = HashUtil.hashCombine(this.lookDeltaY, result, 31);
        result = (Boolean.hashCode(this.firing) + result) * 31;
        result = (Boolean.hashCode(this.dashPressed) + result) * 31;
        return Boolean.hashCode(this.flarePressed) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InputState(moveX=");
        sb.append(this.moveX);
        sb.append(", moveY=");
        sb.append(this.moveY);
        sb.append(", lookDelta=");
        sb.append(this.lookDelta);
        sb.append(", lookDeltaY=");
        sb.append(this.lookDeltaY);
        sb.append(", firing=");
        sb.append(this.firing);
        sb.append(", dashPressed=");
        sb.append(this.dashPressed);
        sb.append(", flarePressed=");
        sb.append(this.flarePressed);
        sb.append(")");
        return sb.toString();
    }
}
