/*
 * Plays one fixed byte melody through Nokia's Sound class, created once when the player is
 * constructed. play turns the stored enabled flag into a start at full gain or a stop, and
 * stopSound calls stop whenever a Sound exists.
 */
import com.nokia.mid.sound.Sound;

public final class SoundPlayer {

    static final byte[] melody = new byte[]{
            2, 74, 58, 64, 4, 1, -1, 26, -125, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 55, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 8, 39, 2, 12, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 35, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 16, 33, 67, 49, 50, -46, 16, 55, 82, 12, 33, 3, 49, 51, 82, -76, 33, 67, 52, 33, 2, 20, 51, 66, 16, 33, 67, 52, 33, 2, 53, 33, 3, 117, 32, -62, 16, 39, 82, 16, 51, 66, 16, 33, 67, 52, 32, -126, 112, 33, 2, 53, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 35, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 8, 39, 2, 12, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 55, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 8, 39, 2, 12, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 35, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 16, 33, 67, 49, 50, -46, 16, 55, 82, 12, 33, 3, 49, 51, 82, -76, 33, 67, 52, 33, 2, 20, 51, 66, 16, 33, 67, 52, 33, 2, 53, 33, 3, 117, 32, -62, 16, 39, 82, 16, 51, 66, 16, 33, 67, 52, 32, -126, 112, 33, 2, 53, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 33, 67, 52, 33, 2, 20, 51, 66, 16, 35, 82, 16, 55, 82, 12, 33, 2, 117, 33, 3, 52, 33, 2, 20, 51, 66, 8, 39, 2, 12, 33, 3, 117, 32, -62, 16, 51, 19, 53, 43, 66, 20, 51, 66, 16, 0,
                    };
    Sound sound = new Sound(melody, 1);
    private byte playing = 1;

    /**
     * enabled is cut to a byte before the test, so 1 and 257 both play and 256 stops.
     */
    public void play(int repeat, int enabled) {
        try {
            playing = toByte(enabled);
            if (playing == 1) {
                sound.setGain(255);
                // repeat -1 is passed as 0 and any other value as 1.
                sound.play(repeat == -1 ? 0 : 1);
            } else {
                stopSound();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Only stores the flag; the next play call overwrites it from its enabled argument.
     */
    public void setPlaying(byte playing) {
        this.playing = playing;
    }

    /**
     * Returns false whether or not stop succeeds, so the result carries no information.
     */
    public boolean stopSound() {
        try {
            if (sound != null) {
                sound.stop();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public byte toByte(int x) {
        return (byte) x;
    }
}
