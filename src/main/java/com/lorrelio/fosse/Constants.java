/*
 * Holds the fixed folder path where every save file is read and written.
 */
package com.lorrelio.fosse;

import android.os.Environment;

public class Constants {

    /** The folder that holds the saves, each as <saveName>.json; no trailing slash. */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Fosse";
}
