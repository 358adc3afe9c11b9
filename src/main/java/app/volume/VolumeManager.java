/*
 * Reads and sets the media stream volume through AudioManager, using the application context.
 */
package app.volume;

import android.content.Context;
import android.media.AudioManager;

/** The media (STREAM_MUSIC) volume. */
public class VolumeManager {

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrentVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        int max = getMaxVolume(context);
        // Clamps the request to the range 0 to max; for example, 20 with a maximum of 15 sets 15.
        // Flag 0 shows no system volume UI.
        audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
    }
}
