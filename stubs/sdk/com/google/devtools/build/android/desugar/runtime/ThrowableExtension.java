// Stand-in for the desugar runtime's ThrowableExtension
// (com.google.devtools.build.android.desugar.runtime), which no registry here serves.
package com.google.devtools.build.android.desugar.runtime;

/**
 * Throwable helpers for code built without Java 7 library support.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
