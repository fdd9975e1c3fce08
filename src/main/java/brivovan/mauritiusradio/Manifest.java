/*
 * Holds the app's custom cloud-to-device messaging permission name as a constant string.
 */
package brivovan.mauritiusradio;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "brivovan.mauritiusradio.permission.C2D_MESSAGE";
    }
}
