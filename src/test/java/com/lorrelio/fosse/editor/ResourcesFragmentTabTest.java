/*
 * Tests the Resources tab under Robolectric. Each test writes a save into SAVE_PATH/test.json and
 * starts EditorActivity with the name "test". It reads the rows through the adapter, or edits them
 * through the dialog. After each edit it rereads the file to check what was written. The helpers
 * start and rows are static so StartEditor can reuse them.
 */
package com.lorrelio.fosse.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelio.fosse.Constants;
import com.lorrelio.fosse.R;
import com.lorrelio.fosse.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourcesFragmentTabTest {

    /**
     * The save includes keys the tab never shows, such as "Other", LunchBoxesCount and Dwellers.
     * The edit test expects all of them to survive a save unchanged. LunchBoxesByType mixes number
     * and string entries and includes a type 2 entry.
     */
    private static final String SAVE = "{\"vault\": {\"storage\": {\"resources\": {\"Nuka\": 1200.0, \"Food\": 300.5,"
            + " \"Energy\": 250.0, \"Water\": 280.0, \"StimPack\": 5.0, \"RadAway\": 3.0}, \"Other\": 7},"
            + " \"LunchBoxesByType\": [0, 1, \"1\", 0, 2], \"LunchBoxesCount\": 5, \"Dwellers\": [1, 2]}}";

    /**
     * The file the tab opens for the save name "test".
     */
    private final File file = new File(Constants.SAVE_PATH, "test.json");

    static ActivityController<EditorActivity> start(String saveName) {
        return Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("saveName", saveName)).setup();
    }

    /** Each row as the list shows it: "label: value". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh from the adapter instead of reading the ListView's children,
            // so rows off-screen are counted too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ": "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private ListView open(String json) throws IOException {
        // The folder must exist before the file is written, and Utils.saveToTempFile needs it as
        // well.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
        return start("test").get().findViewById(R.id.listView);
    }

    /** Taps the row, checks that the dialog is titled and filled as the row shows, types and clicks. */
    private void edit(ListView list, int row, String text, int button) {
        // Position and id are passed the same, as the tab's click handler receives them.
        list.performItemClick(null, row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText);
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The dialog's title must be the row's label, and its field must be prefilled with the
        // row's value.
        assertEquals(rows(list).get(row), title.getText() + ": " + field.getText());
        field.setText(text);
        dialog.getButton(button).performClick();
        // Runs work that the button posted to the main thread, so the caller's checks see the
        // written file and the refreshed rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject saved() throws Exception {
        return new JSONObject(Utils.readFile(file.getPath()));
    }

    @Test
    public void opensSaveAsEightRowsCountingOnlyTypesZeroAndOne() throws Exception {
        // Values print without a trailing ".0", so 1200.0 shows as "1200". The two zeros in
        // LunchBoxesByType give "Lunchboxes: 2", and the type 2 entry is left out.
        List<String> expected = Arrays.asList("Nuka: 1200", "Food: 300.5", "Energy: 250", "Water: 280",
                "StimPack: 5", "RadAway: 3", "Lunchboxes: 2", "Mr. Handy: 2");
        assertEquals(expected, rows(open(SAVE)));

        // Coming back to the tab builds a new view for the same fragment.
        EditorActivity activity = start("test").get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment tab = fragments.getFragments().get(0);
        // Detaching and then attaching the same fragment destroys and rebuilds its view, which
        // must reload all eight rows.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        assertEquals(expected, rows(activity.<ListView>findViewById(R.id.listView)));

        // With the RadAway key removed, its row still appears with an empty value.
        ListView list = open(SAVE.replace(", \"RadAway\": 3.0", ""));
        assertEquals("RadAway: ", rows(list).get(5));
    }

    @Test
    public void editsResourcesOneAfterAnotherAndCancelKeepsAll() throws Exception {
        ListView list = open(SAVE);
        edit(list, 1, "12.5", DialogInterface.BUTTON_POSITIVE);
        edit(list, 3, "40", DialogInterface.BUTTON_POSITIVE);

        JSONObject expected = new JSONObject(SAVE);
        // Only Food and Water change. Food is stored as 12.5, and Water's "40" is stored as 40.0
        // but shown as "40".
        expected.getJSONObject("vault").getJSONObject("storage").getJSONObject("resources")
                .put("Food", 12.5).put("Water", 40.0);
        assertEquals(expected.toString(), saved().toString());
        assertEquals("Food: 12.5", rows(list).get(1));
        assertEquals("Water: 40", rows(list).get(3));

        // Cancel with "999" changes nothing, and OK with empty text leaves Nuka and the file as
        // they were.
        edit(list, 2, "999", DialogInterface.BUTTON_NEGATIVE);
        edit(list, 0, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Energy: 250", rows(list).get(2));
        assertEquals("Nuka: 1200", rows(list).get(0));
        assertEquals(expected.toString(), saved().toString());

        // A fresh activity rereads the file, so the saved edits must show there too.
        List<String> reopened = rows(start("test").get().<ListView>findViewById(R.id.listView));
        assertEquals(Arrays.asList("Food: 12.5", "Water: 40"), Arrays.asList(reopened.get(1), reopened.get(3)));
    }

    @Test
    public void lunchboxEditsRebuildTypesKeepingTheOtherCount() throws Exception {
        // Starts from [0, 1, 0], which shows as 2 lunchboxes and 1 Mr. Handy.
        ListView list = open(SAVE.replace("[0, 1, \"1\", 0, 2]", "[0, 1, 0]"));
        edit(list, 6, "3", DialogInterface.BUTTON_POSITIVE);
        // Setting 3 lunchboxes rebuilds the array as three zeros followed by the one Mr. Handy
        // entry, and LunchBoxesCount becomes the array length, 4.
        assertEquals("[0,0,0,1]", saved().getJSONObject("vault").getJSONArray("LunchBoxesByType").toString());
        assertEquals(4, saved().getJSONObject("vault").getInt("LunchBoxesCount"));

        edit(list, 7, "0", DialogInterface.BUTTON_POSITIVE);
        // Mr. Handy set to 0 leaves [0,0,0] with a count of 3. The non-integer "2.5" is then
        // expected to change nothing.
        edit(list, 6, "2.5", DialogInterface.BUTTON_POSITIVE);
        assertEquals("[0,0,0]", saved().getJSONObject("vault").getJSONArray("LunchBoxesByType").toString());
        assertEquals(3, saved().getJSONObject("vault").getInt("LunchBoxesCount"));
        assertEquals(Arrays.asList("Lunchboxes: 3", "Mr. Handy: 0"), rows(list).subList(6, 8));
    }

    @Test
    public void recreatedEditorKeepsOneTabOfEightRows() throws Exception {
        open(SAVE);
        // On recreation savedInstanceState is non-null, so EditorActivity adds no second tab. The
        // restored fragment must still load all eight rows.
        EditorActivity activity = start("test").recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(8, rows(activity.<ListView>findViewById(R.id.listView)).size());
    }
}
