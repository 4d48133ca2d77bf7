/*
 * Exposes one custom permission name, prefixed by this package, as a compile-time string constant.
 */
package com.zentatix.lite;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.zentatix.lite.permission.C2D_MESSAGE";
    }
}
