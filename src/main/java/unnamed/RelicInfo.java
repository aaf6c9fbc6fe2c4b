/*
 * Holds one relic's display text in Spanish and English and compares by value. equals and hashCode
 * use the same five fields, so equal instances always hash alike and can serve as keys in
 * hash-based collections.
 */
package unnamed;

/**
 * equals and hashCode cover the id and all four strings, which must be non-null.
 */
public final class RelicInfo {
    public final RelicType id;
    public final String nameEs;
    public final String nameEn;
    public final String descriptionEs;
    public final String descriptionEn;

    public RelicInfo(RelicType id, String nameEs, String nameEn, String descriptionEs, String descriptionEn) {
        super();
        this.id = id;
        this.nameEs = nameEs;
        this.nameEn = nameEn;
        this.descriptionEs = descriptionEs;
        this.descriptionEn = descriptionEn;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RelicInfo)) return false;
        RelicInfo that = (RelicInfo) other;
        // The id is compared by reference and the four texts by content, so two instances built
        // from equal strings are equal.
        return this.id == that.id
                && this.nameEs.equals(that.nameEs)
                && this.nameEn.equals(that.nameEn)
                && this.descriptionEs.equals(that.descriptionEs)
                && this.descriptionEn.equals(that.descriptionEn);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks them; reordering changes the hash
        // values.
        int h = id.hashCode();
        h = h * 31 + nameEs.hashCode();
        h = h * 31 + nameEn.hashCode();
        h = h * 31 + descriptionEs.hashCode();
        return h * 31 + descriptionEn.hashCode();
    }

    @Override
    public String toString() {
        // Every field appears in the text, both languages included, so two instances that differ
        // only in one translation still print differently.
        return "RelicInfo(id=" + id + ", nameEs=" + nameEs + ", nameEn=" + nameEn + ", descriptionEs=" + descriptionEs
                + ", descriptionEn=" + descriptionEn + ")";
    }
}
