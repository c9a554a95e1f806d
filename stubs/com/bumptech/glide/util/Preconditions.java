/*
 * Stand-in for the image library's argument checks.
 */
package com.bumptech.glide.util;

/**
 * Rejects a null argument with a NullPointerException and otherwise returns it, so a check can
 * wrap an assignment.
 */
public final class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "Argument must not be null");
    }
}
