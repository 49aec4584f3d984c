/*
 * Holds one permission name as a string constant that other code can reference.
 */
package com.alvobex.elex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.alvobex.elex.permission.C2D_MESSAGE";
    }
}
