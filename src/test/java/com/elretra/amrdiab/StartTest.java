/*
 * Checks what the first screen does on launch: the music table is filled from Utils only once
 * across two launches, the all-songs list shows every track name with its star off and row 0
 * highlighted, and each more-apps item starts an ACTION_VIEW intent for the link at its own index.
 */
package com.elretra.amrdiab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elretra.amrdiab.activitites.MainActivity;
import com.elretra.amrdiab.activitites.MusicActivity;
import com.elretra.amrdiab.utils.DataHelper;
import com.elretra.amrdiab.utils.DataObject;
import com.elretra.amrdiab.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFillsTheTableOnce() throws Exception {
        Launcher.launch();
        // The second launch reruns onCreate against the same table; a row count still equal to
        // urls.length shows nothing was added twice.
        MainActivity again = Launcher.launch();

        ArrayList<DataObject> rows = new DataHelper(again).getAllRecords();
        assertEquals(Utils.urls.length, rows.size());
        for (int i = 0; i < Utils.urls.length; i++) {
            // Rows are compared by index, so the stored order must follow the order of the Utils
            // arrays.
            assertEquals(Utils.urls[i], rows.get(i).getUrl());
            assertEquals(Utils.names[i], rows.get(i).getName());
        }
    }

    @Test
    public void allSongsListsEveryTrackWithTheFirstHighlighted() throws Exception {
        MusicActivity music = Launcher.open(R.id.button_all_songs);

        assertEquals(Utils.urls.length, music.adapter.getItemCount());
        for (int i = 0; i < Utils.urls.length; i++) {
            TextView title = Launcher.row(music, i).findViewById(R.id.text_view_list_item);
            assertEquals(Utils.names[i], title.getText().toString());
            assertEquals(R.drawable.icon_favorite_off, Launcher.icon(Launcher.row(music, i).findViewById(R.id.image_view_favorite)));
        }
        assertEquals(0, Launcher.highlighted(music));
    }

    @Test
    public void moreAppsOpensTheLinkOfEachImage() throws Exception {
        MainActivity main = Launcher.launch();
        RecyclerView apps = main.findViewById(R.id.recycler_view_more_apps);

        assertEquals(Utils.images.length, apps.getAdapter().getItemCount());
        for (int i = 0; i < Utils.images.length; i++) {
            apps.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Utils.links[i], view.getData().toString());
        }
    }
}
