/*
 * Function over game objects, chosen by kind. Kinds 0 to 4 return a Boolean that is true when an
 * enemy, projectile or ember is no longer active, or when a particle's life has run out. Any other
 * kind formats a ScoreEntry as one comma-separated line. The Boolean kinds suit removeAllMatching,
 * which drops elements mapped to true, and the text kind suits joinToString, which casts each
 * result to CharSequence.
 */
package unnamed;

public final class FilterPredicate implements Transformer {
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        boolean remove;
        switch (this.kind) {
            case 0:
                remove = !((Enemy) obj).active;
                break;
            case 1:
                remove = !((Projectile) obj).active;
                break;
            case 2:
                remove = !((Ember) obj).active;
                break;
            case 3:
                remove = ((Particle) obj).life <= 0.0f;
                break;
            // Same test as kind 0.
            case 4:
                remove = !((Enemy) obj).active;
                break;
            default:
                // Writes score, wave, mode name, weapon name and timestamp in that order, with no
                // quoting or escaping.
                ScoreEntry scoreEntry = (ScoreEntry) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(scoreEntry.score);
                sb.append(',');
                sb.append(scoreEntry.wave);
                sb.append(',');
                sb.append(scoreEntry.mode.name());
                sb.append(',');
                sb.append(scoreEntry.weapon.name());
                sb.append(',');
                sb.append(scoreEntry.timestamp);
                return sb.toString();
        }
        return Boolean.valueOf(remove);
    }
}
