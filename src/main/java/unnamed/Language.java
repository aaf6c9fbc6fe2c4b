/*
 * Declares the two language constants, ES and EN, with no other data or behavior.
 */
package unnamed;

public enum Language {
    ES,
    EN
}
