/*
 * Holds the app's C2D_MESSAGE permission name as a string constant in a nested permission class.
 */
package pl.com.jaldetra.tservices;

public final class Manifest {
    public static final class permission {
        /**
         * Indentyfikator do d2m.
         */
        public static final String C2D_MESSAGE="pl.jaldetra.tservices.permission.C2D_MESSAGE";
    }
}
