/*
 * Reads and writes save files as UTF-8 text. readFile returns the full contents or null on any I/O
 * failure. saveToTempFile overwrites SAVE_PATH/<saveName>.json and only prints its errors, so
 * callers never learn whether a write failed.
 */
package com.lorrelio.fosse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Utils {

    /** Returns the whole text of the file at path, or null when it can't be read. */
    public static String readFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length, so readFully must fill it exactly. A missing
        // or unreadable file fails when the stream opens, and the method returns null.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Writes the save back to SAVE_PATH/<saveName>.json, where the next edit and the next opening read it. */
    public static void saveToTempFile(String saveName, String json) {
        // FileOutputStream creates the file but not its folder, so SAVE_PATH must already exist.
        // The write replaces whatever the file held before.
        try (FileOutputStream out = new FileOutputStream(Constants.SAVE_PATH + "/" + saveName + ".json")) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
