/*
 * A Robolectric entry point that copies a JSON save into SAVE_PATH and opens it in EditorActivity.
 * It then prints each Resources row as "label: value" through the test class's helpers.
 */
package com.lorrelio.fosse.editor;

import android.widget.ListView;

import com.lorrelio.fosse.Constants;
import com.lorrelio.fosse.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: opens the save named by -Dsave (default example.json) and prints its rows. */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {

    @Test
    public void start() throws Exception {
        // A relative path resolves against the working directory of the test run.
        File save = new File(System.getProperty("save", "example.json"));
        // Strips only a trailing ".json", so "vault.json" becomes "vault" and other names are kept
        // whole.
        String saveName = save.getName().replaceFirst("\\.json$", "");
        new File(Constants.SAVE_PATH).mkdirs();
        // Overwrites any save of the same name already in the folder.
        Files.copy(save.toPath(), new File(Constants.SAVE_PATH, saveName + ".json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ListView list = ResourcesFragmentTabTest.start(saveName).get().findViewById(R.id.listView);
        for (String row : ResourcesFragmentTabTest.rows(list)) {
            System.out.println(row);
        }
    }
}
