package unnamed;

/**
 * A deferred action: a button's callback or one piece of the scene to draw. ClickRouter casts the
 * targets of actions 0–2 to this type.
 */
public interface Action {
    UnitValue invoke();
}
