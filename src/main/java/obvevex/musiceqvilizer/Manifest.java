/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package obvevex.musiceqvilizer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="obvevex.musiceqvilizer.permission.C2D_MESSAGE";
    }
}
