/*
 * The editor screen reads the save's name from the starting intent into a public field, then
 * places one Resources tab as its whole content. The tab depends on saveName being set before it
 * loads the file.
 */
package com.lorrelio.fosse.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The save editor. It is started with the save's name in the extra "saveName" and holds the
 * Resources tab, which reads saveName to choose the save file.
 */
public class EditorActivity extends AppCompatActivity {

    public String saveName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds null when the intent carries no "saveName" extra.
        saveName = getIntent().getStringExtra("saveName");

        // A recreated activity gets its tab back from the fragment manager.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's root view, so the tab fills the screen.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ResourcesFragmentTab())
                    .commit();
        }
    }
}
