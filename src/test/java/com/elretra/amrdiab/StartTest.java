package com.elretra.amrdiab;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
    public void startFillsTheTableOnceAndListsEveryTrack() throws Exception {
        MusicActivity music = Launcher.open(R.id.button_all_songs);
        Launcher.launch();

        ArrayList<DataObject> rows = new DataHelper(music).getAllRecords();
        assertEquals(Utils.urls.length, rows.size());
        RecyclerView list = music.findViewById(R.id.recycler_view);
        for (int i = 0; i < Utils.urls.length; i++) {
            assertEquals(Utils.urls[i], rows.get(i).getUrl());
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_view_list_item);
            assertEquals(Utils.names[i], title.getText().toString());
        }
    }
}
