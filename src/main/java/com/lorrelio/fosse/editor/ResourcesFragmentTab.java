/*
 * Shows the resource amounts, lunchbox count and Mr. Handy count of one save as a tappable list,
 * and writes an edited value back into the save's JSON. onCreateView builds the adapter over the
 * shared items list, takes the save name from the host activity and calls loadResources, which
 * parses the save file and adds eight rows in a fixed order. Tapping a row opens a dialog that
 * checks the input, replaces the row, parses the save file again, changes the matching field and
 * hands the whole JSON to Utils.saveToTempFile. The click handler's switch depends on positions 0
 * to 7 matching the order in which loadResources adds rows.
 */
package com.lorrelio.fosse.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrelio.fosse.Constants;
import com.lorrelio.fosse.R;
import com.lorrelio.fosse.Utils;
import com.lorrelio.fosse.editor.adapter.ResourcesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesFragmentTab extends Fragment {

    /**
     * Renders items; it is built over the same list object that the fragment edits, so a change to
     * items shows once notifyDataSetChanged is called.
     */
    private ResourcesAdapter adapter;
    private ListView listView;
    /**
     * Row titles for positions 0 to 6, in row order; the Mr. Handy row takes its title from
     * R.string.mrhandy directly, so this array has no entry for it.
     */
    private String[] stringsName;

    /**
     * The vault.storage.resources object as parsed by loadResources; it is a separate copy rebuilt
     * from text, so it only supplies the starting row values and edits never go through it.
     */
    private JSONObject resources;
    /**
     * The whole save as last parsed; every confirmed edit replaces it with a fresh parse of the
     * save file, changes one field and then serializes it to the temp file.
     */
    private JSONObject jsonObject;
    /**
     * Copy of the save's vault object, used only while loadResources counts LunchBoxesByType
     * entries and reaches storage.
     */
    private JSONObject vault;
    private JSONObject storage;

    /**
     * How many 0 and how many 1 entries loadResources found in vault.LunchBoxesByType; they become
     * the values of rows 6 and 7.
     */
    private int lunchboxes;
    private int mrhandy;

    /**
     * Base name of the save; every read uses Constants.SAVE_PATH + "/" + saveName + ".json", and
     * the same name is passed to Utils.saveToTempFile.
     */
    private String saveName;

    /**
     * One entry per row, indexed by list position: 0 Nuka, 1 Food, 2 Energy, 3 Water, 4 StimPack,
     * 5 RadAway, 6 lunchboxes, 7 Mr. Handy.
     */
    private ArrayList<ResourcesItems> items = new ArrayList<ResourcesItems>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup cont, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resources, cont, false);

        // The order here fixes rows 0 to 6, and both loadResources and the switch in the click
        // handler index by this same order.
        stringsName = new String[]{getString(R.string.nuka), getString(R.string.food),
                getString(R.string.energy), getString(R.string.water), getString(R.string.stimpack),
                getString(R.string.radaway), getString(R.string.lunchbox)};

        // Created before loadResources runs, because loadResources calls notify methods on it and
        // then attaches it to the list view.
        adapter = new ResourcesAdapter(getActivity(), items);

        // The cast throws ClassCastException unless the host activity is an EditorActivity.
        saveName = ((EditorActivity) getActivity()).saveName;

        listView = rootView.findViewById(R.id.listView);
        // Each tap edits the single value at the tapped position; the dialog below does all of the
        // validation and saving.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LayoutInflater li = LayoutInflater.from(getActivity());
                // Inflated with a null root because the dialog, not a view group, hosts this
                // layout.
                View promptsView = li.inflate(R.layout.dialog_editor, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(promptsView);

                final EditText userInput = promptsView.findViewById(R.id.editText);
                // Prefills the current text of the row, so confirming without a change still
                // rewrites the same value to the save.
                userInput.setText(items.get(position).value);

                // With cancelling turned off, back and outside touches do nothing; only OK or
                // Cancel close the dialog.
                alertDialogBuilder.setTitle(items.get(position).name).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // An amount that isn't a number, or a count that isn't a
                                        // whole number, changes neither the row nor the save.
                                        try {
                                            // Rows 0 to 5 accept decimals, such as "1500.5", while
                                            // rows 6 and 7 need a whole number, so "3.0" or "abc"
                                            // there returns before anything changes.
                                            if (position < 6) {
                                                Double.parseDouble(userInput.getText().toString());
                                            } else {
                                                Integer.parseInt(userInput.getText().toString());
                                            }
                                        } catch (NumberFormatException e) {
                                            return;
                                        }
                                        // Every case replaces the row with a new ResourcesItems
                                        // that keeps the old title, rather than editing the
                                        // existing object.
                                        switch (position) {
                                            case 0:
                                                ResourcesItems resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                // This parse cannot fail, because the same text
                                                // already passed Double.parseDouble above.
                                                double value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    // The save file is read again on every confirm, so
                                                    // the change is applied to what is on disk at
                                                    // SAVE_PATH rather than to the object held from
                                                    // loadResources.
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    // The optJSONObject chain assumes vault, storage and
                                                    // resources all exist; if any is missing, the next
                                                    // call is made on null and throws
                                                    // NullPointerException, which this catch does not
                                                    // handle.
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Nuka", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Redraws the list so the replaced row shows its new
                                                // text.
                                                adapter.notifyDataSetChanged();
                                                // The whole save object is written, not just the
                                                // changed field.
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Same steps as row 0, writing the Food key.
                                            case 1:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Food", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Same steps as row 0, writing the Energy key.
                                            case 2:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Energy", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Same steps as row 0, writing the Water key.
                                            case 3:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Water", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Same steps as row 0, writing the StimPack key.
                                            case 4:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("StimPack", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Same steps as row 0, writing the RadAway key.
                                            case 5:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                value = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("RadAway", value);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName,
                                                        jsonObject.toString());
                                                break;

                                            // Lunchboxes are not stored as a number but as one
                                            // entry per item in vault.LunchBoxesByType, so the
                                            // whole array is rebuilt from rows 6 and 7.
                                            case 6:
                                                try {
                                                    ResourcesItems ri = new ResourcesItems();
                                                    ri.name = items.get(position).name;
                                                    ri.value = userInput.getText().toString();
                                                    items.set(6, ri);
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    // Rebuild the list: type 0 is a lunchbox, type 1 is a Mr. Handy
                                                    jsonObject.optJSONObject("vault")
                                                            .put("LunchBoxesByType", new JSONArray());
                                                    // For example, with lunchboxes set to 3 and row 7
                                                    // holding 2, the array becomes [0,0,0,1,1]; a count
                                                    // of 0 or less adds no entries.
                                                    for (int i = 0; i < Integer.parseInt(ri.value); i++) {
                                                        jsonObject.optJSONObject("vault")
                                                                .optJSONArray("LunchBoxesByType")
                                                                .put(0);
                                                    }
                                                    // Reads row 7's current text, which holds either the
                                                    // count from loadResources or an earlier whole
                                                    // number that passed the check.
                                                    for (int i = 0; i < Integer.parseInt(items.get(7).value); i++) {
                                                        jsonObject.optJSONObject("vault")
                                                                .optJSONArray("LunchBoxesByType")
                                                                .put(1);
                                                    }
                                                    // The total must equal the array length when both
                                                    // counts are zero or more; with 3 and 2 it is 5.
                                                    jsonObject.optJSONObject("vault")
                                                            .put("LunchBoxesCount", Integer.parseInt(items.get(6).value)
                                                                    + Integer.parseInt(items.get(7).value));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                break;

                                            // Mirror of row 6: the new Mr. Handy count replaces
                                            // row 7, and row 6's stored count supplies the zeros.
                                            case 7:
                                                try {
                                                    ResourcesItems ri = new ResourcesItems();
                                                    ri.name = items.get(position).name;
                                                    ri.value = userInput.getText().toString();
                                                    items.set(7, ri);
                                                    String jsonString = Utils.readFile(Constants.SAVE_PATH
                                                            + "/" + saveName + ".json");
                                                    jsonObject = new JSONObject(jsonString);
                                                    // Rebuild the list: type 0 is a lunchbox, type 1 is a Mr. Handy
                                                    jsonObject.optJSONObject("vault")
                                                            .put("LunchBoxesByType", new JSONArray());
                                                    // Lunchbox entries are always written first and Mr.
                                                    // Handy entries after them, whichever row was
                                                    // edited.
                                                    for (int i = 0; i < Integer.parseInt(items.get(6).value); i++) {
                                                        jsonObject.optJSONObject("vault")
                                                                .optJSONArray("LunchBoxesByType")
                                                                .put(0);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(ri.value); i++) {
                                                        jsonObject.optJSONObject("vault")
                                                                .optJSONArray("LunchBoxesByType")
                                                                .put(1);
                                                    }
                                                    jsonObject.optJSONObject("vault")
                                                            .put("LunchBoxesCount", Integer.parseInt(items.get(6).value)
                                                                    + Integer.parseInt(items.get(7).value));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                break;
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only closes the dialog; the row and the save stay as they were.
                                dialog.cancel();
                            }
                        });

                // The dialog is built fresh for each tap, so its text field always starts from the
                // tapped row's current value.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Has to run after listView is assigned, because it ends by attaching the adapter to that
        // view.
        loadResources();

        return rootView;
    }

    /**
     * Fills items from the save file in the fixed row order and attaches the adapter. Items and the
     * two counters are reset first, as the view may be built again for the same fragment.
     */
    private void loadResources() {
        // Clearing and zeroing first keeps a rebuilt view from adding a second set of rows or
        // adding to old counts.
        items.clear();
        lunchboxes = 0;
        mrhandy = 0;
        // Tells the list the old rows are gone before it is filled again.
        adapter.notifyDataSetInvalidated();

        try {
            String jsonString = Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json");
            jsonObject = new JSONObject(jsonString);
            // Round-tripping through text makes vault an independent copy, so nothing read here
            // can change jsonObject.
            vault = new JSONObject(String.valueOf(jsonObject.optJSONObject("vault")));

            // Each entry is counted by type: 0 adds a lunchbox, 1 adds a Mr. Handy, and any other
            // number is counted in neither.
            for (int i = 0; i < vault.optJSONArray("LunchBoxesByType").length(); i++) {
                // Going through toString lets an entry stored as a number or as a numeric string
                // parse the same; a non-numeric entry throws NumberFormatException, which the
                // catch below does not handle.
                switch (Integer.parseInt(vault.optJSONArray("LunchBoxesByType")
                        .get(i).toString())) {
                    case 0:
                        lunchboxes++;
                        break;

                    case 1:
                        mrhandy++;
                        break;
                }
            }

            // Storage and resources are copied the same way; if storage has no resources object,
            // String.valueOf gives "null", the parse throws, and resources stays unset.
            storage = new JSONObject(String.valueOf(vault.optJSONObject("storage")));
            resources = new JSONObject(String.valueOf(storage.optJSONObject("resources")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResourcesItems ri = new ResourcesItems();
        ri.name = stringsName[0];
        // optString gives an empty string when the key is missing, so that row shows blank and its
        // dialog starts empty.
        ri.value = resources.optString("Nuka");
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = stringsName[1];
        ri.value = resources.optString("Food");
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = stringsName[2];
        ri.value = resources.optString("Energy");
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = stringsName[3];
        ri.value = resources.optString("Water");
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = stringsName[4];
        ri.value = resources.optString("StimPack");
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = stringsName[5];
        ri.value = resources.optString("RadAway");
        items.add(ri);

        ri = new ResourcesItems();
        // Row 6 uses the same lunchbox title as stringsName[6], read again from resources.
        ri.name = getString(R.string.lunchbox);
        // Rows 6 and 7 show counts derived from the array, not from LunchBoxesCount.
        ri.value = String.valueOf(lunchboxes);
        items.add(ri);

        ri = new ResourcesItems();
        ri.name = getString(R.string.mrhandy);
        ri.value = String.valueOf(mrhandy);
        items.add(ri);

        // The row values are now final; attaching the adapter after filling items makes the list
        // draw all eight rows at once.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * One list row: a display title and its value kept as text exactly as shown or typed, which
     * the click handler parses when saving.
     */
    public class ResourcesItems {
        public String name;
        public String value;
    }
}
