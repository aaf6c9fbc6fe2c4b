package unnamed;

/**
 * ClickRouter casts the targets of actions 0–2 to this type.
 */
public interface SceneProvider {
    UnitValue getScene();
}
