package com.norvatec.college.utils;

/**
 * Null-safe comparisons of boxed values and lenient parsing with defaults.
 */
public class LangUtils {

    /**
     * Two nulls are equal; otherwise equals() decides, so an Integer never equals a Long.
     */
    public static boolean isEquals(Object left, Object right) {
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }

    /**
     * Null sorts before any value.
     */
    public static <T extends Comparable<T>> int compareTo(T left, T right) {
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return -1;
        } else if (right == null) {
            return 1;
        }
        return left.compareTo(right);
    }

    /**
     * def for null or text that is not a whole number.
     */
    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "true" and "false" in any case are read; anything else, null included, gives def.
     */
    public static boolean parseBolean(String value, boolean def) {
        if (value == null) {
            return def;
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed)) {
            return true;
        } else if ("false".equalsIgnoreCase(trimmed)) {
            return false;
        }
        return def;
    }
}
