/*
 * Immutable weapon statistics with Spanish and English names and descriptions. The constructor
 * takes raw values plus a bit mask that overrides three of them. equals, hashCode and toString
 * then cover all twelve stored fields.
 */
package unnamed;

public final class WeaponSpec {
    public final WeaponKind id;
    public final String nameEs;
    public final String nameEn;
    public final String descriptionEs;
    public final String descriptionEn;
    public final float lumenCost;
    public final float damage;
    public final float interval;
    public final float range;
    public final float coneRadians;
    public final float chargeSeconds;
    public final boolean continuous;

    /**
     * Bit 0x200 of defaultMask zeroes the cone, bit 0x400 zeroes the charge time
     * (0.7 otherwise) and bit 0x800 marks the weapon as not continuous.
     */
    public WeaponSpec(
        WeaponKind id,
        String nameEs,
        String nameEn,
        String descriptionEs,
        String descriptionEn,
        float lumenCost,
        float damage,
        float interval,
        float range,
        float coneRadians,
        int defaultMask
    ) {
        super();
        this.id = id;
        this.nameEs = nameEs;
        this.nameEn = nameEn;
        this.descriptionEs = descriptionEs;
        this.descriptionEn = descriptionEn;
        this.lumenCost = lumenCost;
        this.damage = damage;
        this.interval = interval;
        this.range = range;
        this.coneRadians = (defaultMask & 0x200) != 0 ? 0f : coneRadians;
        // The charge time never comes from an argument. A mask of 0 gives the cone as passed, 0.7
        // seconds of charge and continuous true, while 0xE00 gives cone 0, charge 0 and continuous
        // false; other mask bits are ignored.
        this.chargeSeconds = (defaultMask & 0x400) == 0 ? 0.7f : 0f;
        this.continuous = (defaultMask & 0x800) == 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WeaponSpec)) return false;
        WeaponSpec that = (WeaponSpec) other;
        // Strings are compared with equals, so a null name or description throws
        // NullPointerException here; floats use Float.compare, so NaN equals NaN and 0.0 differs
        // from -0.0.
        return this.id == that.id
            && this.nameEs.equals(that.nameEs)
            && this.nameEn.equals(that.nameEn)
            && this.descriptionEs.equals(that.descriptionEs)
            && this.descriptionEn.equals(that.descriptionEn)
            && Float.compare(this.lumenCost, that.lumenCost) == 0
            && Float.compare(this.damage, that.damage) == 0
            && Float.compare(this.interval, that.interval) == 0
            && Float.compare(this.range, that.range) == 0
            && Float.compare(this.coneRadians, that.coneRadians) == 0
            && Float.compare(this.chargeSeconds, that.chargeSeconds) == 0
            && this.continuous == that.continuous;
    }

    @Override
    public int hashCode() {
        int h = id.hashCode();
        h = h * 31 + nameEs.hashCode();
        h = h * 31 + nameEn.hashCode();
        h = h * 31 + descriptionEs.hashCode();
        h = h * 31 + descriptionEn.hashCode();
        // The four strings are folded by plain multiplication by 31. The running hash is
        // multiplied once more before the float fields go through HashUtil.hashCombine, and
        // continuous is added last.
        h = HashUtil.hashCombine(lumenCost, h * 31, 31);
        h = HashUtil.hashCombine(damage, h, 31);
        h = HashUtil.hashCombine(interval, h, 31);
        h = HashUtil.hashCombine(range, h, 31);
        h = HashUtil.hashCombine(coneRadians, h, 31);
        h = HashUtil.hashCombine(chargeSeconds, h, 31);
        return h + Boolean.hashCode(continuous);
    }

    @Override
    public String toString() {
        return "WeaponSpec(id=" + id + ", nameEs=" + nameEs + ", nameEn=" + nameEn + ", descriptionEs=" + descriptionEs
                + ", descriptionEn=" + descriptionEn + ", lumenCost=" + lumenCost + ", damage=" + damage
                + ", interval=" + interval + ", range=" + range + ", coneRadians=" + coneRadians + ", chargeSeconds="
                + chargeSeconds + ", continuous=" + continuous + ")";
    }
}
