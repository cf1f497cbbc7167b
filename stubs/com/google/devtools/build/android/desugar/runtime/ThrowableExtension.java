/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android's D8/desugar adds it to an app at
 * build time; no registry serves it). Only the member the code calls: it prints the stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
