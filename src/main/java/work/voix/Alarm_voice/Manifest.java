/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package work.voix.Alarm_voice;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "work.voix.Alarm_voice.permission.C2D_MESSAGE";
    }
}
