/*
 * Checks that RecordStorage saves and loads through the emulator's in-memory record store and that
 * SoundPlayer plays only when enabled.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StorageAndSoundTest {

    @Test
    public void saveThenLoadAndASecondSaveOverwritesRecordOne() {
        Game.boot();
        // setMode(1) before each of the first two saves lets the second overwrite record one with
        // 5|1|. The third save, made with no setMode before it, does not show on load, so a new
        // instance reads {5, 1}.
        RecordStorage first = new RecordStorage();
        first.setMode(1);
        first.save(new String[]{"4|0|"});
        first.setMode(1);
        first.save(new String[]{"5|1|"});
        first.save(new String[]{"6|1|"});
        RecordStorage second = new RecordStorage();
        second.load();
        assertArrayEquals(new String[][]{{"5", "1"}}, second.getRecords());
    }

    @Test
    public void loadWithNoStoreLeavesRecordsUnset() {
        Game.boot();
        Game.deleteSave();
        RecordStorage storage = new RecordStorage();
        storage.load();
        assertNull(storage.getRecords());
    }

    @Test
    public void soundPlaysOnlyWhenEnabledIsOne() {
        SoundPlayer player = new SoundPlayer();
        // The second argument is the enabled flag: 1 starts the sound and 2 stops it.
        player.play(-1, 1);
        assertTrue(player.sound.playing);
        player.play(-1, 2);
        assertFalse(player.sound.playing);
    }
}
