package unnamed;

/**
 * Thrown by CoreUtilsKt.throwUninitialized when a field is read before it is set.
 */
public final class UninitializedPropertyAccessException extends RuntimeException {
    public UninitializedPropertyAccessException(String message) {
        super(message);
    }
}
