/*
 * Fills the music table from Utils' track arrays when it is empty, then wires two buttons that
 * start MusicActivity with a "sending" extra and shows the more-apps adapter in a horizontal list.
 * The emptiness check runs on every create, so rows are only added on a start that finds no
 * records at all.
 */
package com.elretra.amrdiab.activitites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elretra.amrdiab.R;
import com.elretra.amrdiab.utils.AdapterMoreApps;
import com.elretra.amrdiab.utils.DataHelper;
import com.elretra.amrdiab.utils.DataObject;
import com.elretra.amrdiab.utils.Utils;

/**
 * The launcher screen: opens all songs or the favourites, and shows the more-apps list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The music table is filled on the first start only.
        DataHelper dataHelper = new DataHelper(this);
        // If the table holds even one row nothing is added, so a second launch does not duplicate
        // the tracks.
        if (dataHelper.getAllRecords().isEmpty()) {
            for (int i = 0; i < Utils.urls.length; i++) {
                // names is read with the loop counter of urls, so a names array shorter than urls
                // would throw ArrayIndexOutOfBoundsException here.
                dataHelper.addToData(new DataObject(Utils.urls[i], Utils.names[i], false));
            }
        }

        findViewById(R.id.button_all_songs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusic(0);
            }
        });
        findViewById(R.id.button_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusic(1);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view_more_apps);
        // HORIZONTAL with reverseLayout false lays the more-apps items out left to right in
        // adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new AdapterMoreApps(this));
    }

    /**
     * "sending" picks MusicActivity's list: 0 for all songs, 1 for favourites.
     */
    private void openMusic(int sending) {
        startActivity(new Intent(this, MusicActivity.class).putExtra("sending", sending));
    }
}
