/*
 * Saves and loads string records in the MIDP record store named "name". save writes one record per
 * array entry, using record ID i + 1 for entry i, and only while mode is 1; setMode arms it, and
 * each save attempt sets mode back to 0. load checks with openStore that the store exists, then
 * splits each record at "|" into a String[] row, which getRecords returns.
 */
import app.graphics.ErrorLog;

import javax.microedition.rms.RecordStore;

public class RecordStorage {

    RecordStore store;
    public static final String storeName = "name";
    public byte mode;
    String[][] records;
    String separator = "|";

    /**
     * RMS record IDs start at 1, so entry i maps to ID i + 1: getRecord either finds it and
     * setRecord overwrites it, or throws and addRecord appends.
     */
    public void  save(String[] records) {
        if (mode == 1) {
            try {

                store = RecordStore.openRecordStore(storeName, true);
                boolean exists = false;

                for (int i = 0; i < records.length; i++) {
                    try {
                        store.getRecord(i + 1);
                        exists = true;
                    } catch (Exception e) {
                        exists = false;
                    }
                    if (exists == false) {
                        store.addRecord(records[i].getBytes(), 0, records[i].getBytes().length);
                    } else {
                        store.setRecord(i + 1, records[i].getBytes(), 0, records[i].getBytes().length);
                    }
                }
                store.closeRecordStore();
                System.out.println("S vOk");
                // mode returns to 0 after success and after failure alike, so each setMode(1)
                // allows one save.
                mode = 0;
            } catch (Exception ex) {
                ErrorLog.log(ex, "\u4fdd\u5b58\u51fa\u9519");
                mode = 0;
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }

            }
        }
    }

    public void setMode(int md) {
        mode = (byte) md;
    }

    /**
     * Returns true only if the store already exists. It is never created here, and it is closed
     * again, so each open in save and load is paired with its own close.
     */
    public boolean openStore() {
        boolean result = false;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            store.closeRecordStore();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public void load() {

        if (openStore() == false) {
            return;
        }
        try {
            store = RecordStore.openRecordStore(storeName, false);

            int size = store.getNumRecords();

            records = new String[size][];
            for (int i = 0; i < size; i++) {
                byte[] data = store.getRecord(i + 1);
                String string = new String(data);

                // count separators after the first character
                byte length = 0;
                // Searching from pos + 1 skips a separator at index 0. Example: "a|bb|" has
                // separators at 1 and 4, so length is 2.
                for (int pos = 0; pos != -1;) {
                    pos = string.indexOf(separator, pos + 1);
                    if (pos != -1) {
                        length++;
                    }
                }
                records[i] = new String[length];
                int id = 0;
                // Fields are cut off up to each separator while one lies past index 0. "a|bb|"
                // yields "a" and "bb"; text after the last separator is dropped, and a record
                // starting with "|" leaves its slots null.
                while (string.indexOf(separator) > 0) {
                    int end = string.indexOf(separator);
                    String str = string.substring(0, end);
                    id++;
                    records[i][id - 1] = str;
                    string = string.substring(end + 1);
                }

            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ErrorLog.log(ex, "Lo D");
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Null until a load has found the store.
     */
    public String[][] getRecords() {
        return this.records;
    }

    public static String intToString(int x) {
        return x + "";
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric field.
     */
    public static int stringToInt(String x) {
        return Integer.parseInt(x);
    }
}
