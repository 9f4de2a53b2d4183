package com.elretra.amrdiab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elretra.amrdiab.activitites.MainActivity;
import com.elretra.amrdiab.activitites.MusicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the Android launcher does, and follows the activities it starts.
 */
public class Launcher {

    public static final int DURATION = 120000;

    /** Opens the activity that the launcher intent of the manifest names. */
    public static MainActivity launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Context context = RuntimeEnvironment.getApplication();
        return (MainActivity) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a control of the main screen and opens the activity it starts. */
    public static MusicActivity open(int buttonId) throws Exception {
        MainActivity main = launch();
        main.findViewById(buttonId).performClick();
        return (MusicActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** Runs the main looper until the loading dialog of a playSound task is gone. */
    public static void settle(MusicActivity music) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!music.dialog.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the loading dialog stayed up");
    }

    public static View row(MusicActivity music, int position) {
        RecyclerView list = music.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int highlighted(MusicActivity music) {
        for (int i = 0; i < music.adapter.getItemCount(); i++) {
            if (((ColorDrawable) row(music, i).getBackground()).getColor() == Color.parseColor("#61FFFFFF")) {
                return i;
            }
        }
        return -1;
    }

    public static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
