/*
 * Static pitch and speech-rate values read by PlayerService; 0.0 leaves them unset.
 */
package iplay.aliencallerannouncer;

public class TTSValues {
    public static  double pitch ;
    public static  double speed ;
}
