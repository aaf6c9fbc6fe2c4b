package unnamed;

/**
 * One EnemyCatalog entry: the base health, radius and speed of a kind, with its names and
 * description in Spanish and English.
 */
public final class EnemyArchetype {
    public final EnemyKind kind;
    public final String nameEs;
    public final String nameEn;
    public final float health;
    public final float radius;
    public final float speed;
    public final String descriptionEs;
    public final String descriptionEn;

    public EnemyArchetype(EnemyKind kind, String nameEs, String nameEn, float health, float radius, float speed, String descriptionEs, String descriptionEn) {
        super();
        this.kind = kind;
        this.nameEs = nameEs;
        this.nameEn = nameEn;
        this.health = health;
        this.radius = radius;
        this.speed = speed;
        this.descriptionEs = descriptionEs;
        this.descriptionEn = descriptionEn;
    }
}
