/*
 * Stand-in for the image library's argument checks.
 */
package checks;

public final class Args {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static <T> T requireNonNull(T value) {
        return checkNotNull(value, "Argument must not be null");
    }
}
