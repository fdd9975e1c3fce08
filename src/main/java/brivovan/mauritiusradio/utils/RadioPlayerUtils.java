package brivovan.mauritiusradio.utils;

/**
 * {@link RadioPlayerUtils}
 * Constants used for handling BroadcastReceiver
 */
public class RadioPlayerUtils {

    /**
     * Intent action strings; sender and receiver must use the same value to match.
     */
    public static String PLAY_FILTER = "radio_player_play";
    public static String PAUSE_FILTER = "radio_player_pause";

}
