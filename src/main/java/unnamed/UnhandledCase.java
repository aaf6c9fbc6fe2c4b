package unnamed;

/**
 * Thrown where a switch over an enum meets a value that no branch handles.
 */
public final class UnhandledCase extends RuntimeException {
}
