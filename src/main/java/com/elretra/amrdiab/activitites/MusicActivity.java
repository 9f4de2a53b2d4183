/*
 * Plays a list of tracks read through DataHelper, either all records or only favorites depending
 * on the "sending" extra, and drives playback from transport buttons, list taps and a seek bar.
 * Each track start goes through the playSound AsyncTask, which shows a loading dialog, creates and
 * starts a MediaPlayer off the main thread, then attaches a completion listener that picks the
 * next position by music_type and runs another playSound. The fields mediaPlayer, isPLAYING,
 * music_position, first_time and mute carry state between the click handlers, the task and a
 * one-second Timer that refreshes the time label and seek bar through handler. Each button tap
 * first calls showInterstitial, which takes turns between AdMob and IronSource interstitials, and
 * a phone-state broadcast pauses playback.
 */
package com.elretra.amrdiab.activitites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.elretra.amrdiab.R;
import com.elretra.amrdiab.utils.DataHelper;
import com.elretra.amrdiab.utils.DataObject;
import com.elretra.amrdiab.utils.RecyclerAdapter;
import com.elretra.amrdiab.utils.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class MusicActivity extends AppCompatActivity {

    private static final String TAG = "MusicActivity";
    public ImageView icon_pause;
    public ImageView imageView_music_type;
    public SeekBar seekBar;
    public ImageView imageView_mute;
    public TextView textView_timing;
    public Dialog dialog;
    public GifImageView gifView;
    public RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DataHelper dataHelper;
    private ImageView imageView_next;
    private ImageView imageView_previous;
    private ImageView imageView_reset;
    private ImageView imageView_pause;
    /**
     * Registered in onCreate for "android.intent.action.PHONE_STATE" and unregistered in
     * onDestroy. On such a broadcast it pauses a playing player and shows the paused icons, but
     * keeps the player, so the play button can resume it with start() from the same position.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPLAYING = false;
                    icon_pause.setImageResource(R.drawable.icon_play);
                    gifView.setImageResource(R.drawable.eq_pause);

                }
            }
        }
    };
    /**
     * Set when an AdMob interstitial finishes loading and cleared when loading fails;
     * showInterstitial shows it only while it is non-null.
     */
    private InterstitialAd mInterstitialAd_admob;
    public MediaPlayer mediaPlayer;
    public ArrayList<DataObject> dataObjects = new ArrayList<>();
    /**
     * Stays true until a track is started from the play button or a list tap; while true, the play
     * button starts playSound instead of toggling a player that does not exist yet.
     */
    public boolean first_time = true;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread or
     * the completion listener run where views may be changed.
     */
    public Handler handler = new Handler();
    private int index = 0;
    /**
     * playSound reads this to choose between starting a new player and stopping the current one,
     * which is why every handler that wants a new track sets it to false and drops the player
     * before calling execute().
     */
    public boolean isPLAYING = false;
    /**
     * Index into dataObjects of the current track; the next and previous buttons and NEXT mode
     * wrap around the ends of the list.
     */
    public int music_position = 0;
    /**
     * One of Utils.NEXT, REPEAT or RANDOM, read when a track completes; with REPEAT the position
     * is left unchanged, so the same track is loaded again.
     */
    public int music_type = Utils.NEXT;
    /**
     * Kept across track changes because playSound sets volume 0 on each new player while it is
     * true.
     */
    public boolean mute = false;
    public boolean play = false;
    /**
     * Flipped on every showInterstitial call so that the two ad networks take turns: false takes
     * the IronSource branch, true takes the AdMob branch.
     */
    private boolean showing = false;
    /**
     * Its single background thread runs the progress updates; onDestroy cancels it.
     */
    private Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        registerReceiver(broadcastReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: Called");
            }
        });

        showAdmobBanner();
        loadInterAdmob();
        // init() assigns recyclerView, adapter and the button views that the next lines use, so it
        // has to run before setAdapter and the listener setup. startTiming can run straight after,
        // since each tick does nothing until mediaPlayer exists.
        init();
        startTiming();
        recyclerView.setAdapter(adapter);
        // A row tap drops the player only if it is playing; a paused player is kept and released
        // later inside doInBackground. Either way isPLAYING ends up false, so playSound takes its
        // start branch for the tapped row.
        adapter.setOnClickListener(new RecyclerAdapter.onClickListener() {
            @Override
            public void onclick(int position) {
                showInterstitial();
                if (isPLAYING) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPLAYING = false;
                    gifView.setImageResource(R.drawable.eq_pause);
                }
                music_position = position;
                first_time = false;
                new playSound().execute();
            }
        });

        imageView_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is created in the background task, so the very first tap only starts
                // playSound and the toggle below is skipped.
                showInterstitial();
                if (first_time) {
                    new playSound().execute();
                    first_time = false;
                } else if (mediaPlayer != null) {
                    play = false;
                    if (isPLAYING) {
                        mediaPlayer.pause();
                        isPLAYING = false;
                        icon_pause.setImageResource(R.drawable.icon_play);
                        gifView.setImageResource(R.drawable.eq_pause);
                    } else {
                        mediaPlayer.start();
                        isPLAYING = true;
                        icon_pause.setImageResource(R.drawable.icon_pause);
                        gifView.setImageResource(R.drawable.eq_on);
                    }
                }
            }
        });

        // Restarts the current track from the beginning by discarding the player and creating a
        // new one for the same music_position. It does nothing while paused or before anything was
        // loaded, because it requires isPLAYING.
        imageView_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer != null && isPLAYING) {
                        mediaPlayer.release();
                        isPLAYING = false;
                        mediaPlayer = null;
                        gifView.setImageResource(R.drawable.eq_pause);
                        new playSound().execute();
                }
            }
        });

        imageView_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer != null) {
                    if (mute) {
                        mute = false;
                        imageView_mute.setBackgroundResource(R.drawable.icon_volume_up);
                        mediaPlayer.setVolume(1, 1);
                    } else {
                        mute = true;
                        imageView_mute.setBackgroundResource(R.drawable.icon_volume_off);
                        mediaPlayer.setVolume(0, 0);
                    }
                }
            }
        });

        // Acts only once a player exists. It advances with wrap-around, highlights the new row
        // through adapter.changePosition and starts playSound for it.
        imageView_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer != null) {

                    if (isPLAYING) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        isPLAYING = false;
                        gifView.setImageResource(R.drawable.eq_pause);
                    }

                    // With 5 tracks, position 4 goes to 0 and position 2 goes to 3.
                    if (music_position >= (dataObjects.size() - 1)) {
                        music_position = 0;
                    } else {
                        music_position = music_position + 1;
                    }
                    adapter.changePosition(music_position);
                    new playSound().execute();
                }
            }
        });

        imageView_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer != null) {
                    if (isPLAYING) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        isPLAYING = false;
                        gifView.setImageResource(R.drawable.eq_pause);
                    }
                    // With 5 tracks, position 0 goes to 4 and position 3 goes to 2.
                    if (music_position <= 0) {
                        music_position = (dataObjects.size() - 1);
                    } else {
                        music_position = music_position - 1;
                    }
                    adapter.changePosition(music_position);
                    new playSound().execute();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Progress is a percentage from 0 to 100, as startTiming sets it. For example,
            // releasing at 25 on a 200000 ms track seeks to 25 * 200000 / 100 = 50000 ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);
                }
            }
        });

        imageView_music_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();

                // Steps music_type up by one and goes back to NEXT after RANDOM, so that it is
                // always Utils.NEXT, REPEAT or RANDOM.
                if (music_type >= Utils.RANDOM) {
                    music_type = Utils.NEXT;
                } else {
                    music_type = music_type + 1;
                }
                // The icon is set from the new value, so it always shows the mode that completion
                // handling will use next.
                if (music_type == Utils.NEXT) {
                    imageView_music_type.setImageResource(R.drawable.icon_next);
                } else if (music_type == Utils.REPEAT) {
                    imageView_music_type.setImageResource(R.drawable.ic_repeat_music);
                } else if (music_type == Utils.RANDOM) {
                    imageView_music_type.setImageResource(R.drawable.icon_random_music);
                }
            }
        });

        // IronSource is set up for interstitials only. The listener below only logs, and
        // loadInterstitial starts the first load so that isInterstitialReady can become true by
        // the time showInterstitial checks it.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.d(TAG, "onInterstitialAdReady: called");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d(TAG, "onInterstitialAdLoadFailed: called");
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d(TAG, "onInterstitialAdClosed: called");
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(TAG, "onInterstitialAdShowSucceeded: called");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdShowFailed: " + ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClicked() {
                Log.d(TAG, "onInterstitialAdClicked: Add Clicked");
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Finds the views, builds one loading dialog that playSound shows and dismisses around each
     * load, and picks the track list from the "sending" extra: absent or 0 reads all records, and
     * 1 reads favorites.
     */
    private void init() {
        icon_pause = findViewById(R.id.icon_pause);
        imageView_music_type = findViewById(R.id.image_view_music_type);
        seekBar = findViewById(R.id.seek_bar);
        imageView_mute = findViewById(R.id.image_view_mute);
        textView_timing = findViewById(R.id.text_view_timing);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so the loading dialog stays up until onPostExecute dismisses it.
        dialog.setCancelable(false);
        // A transparent window background means only the dialog layout itself is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageView_next = findViewById(R.id.image_view_next);
        imageView_previous = findViewById(R.id.image_view_previous);
        imageView_reset = findViewById(R.id.image_view_square);
        imageView_pause = findViewById(R.id.image_view_pause);
        gifView = findViewById(R.id.gif_view);
        gifView.setImageResource(R.drawable.eq_pause);
        recyclerView = findViewById(R.id.recycler_view);

        Intent intent = getIntent();
        dataHelper = new DataHelper(this);
        int sending = 0;
        // With no extras at all, sending stays 0 and the full list is used.
        if (intent.getExtras() != null) {
            sending = intent.getExtras().getInt("sending");
        }
        if (sending == 0) {
            dataObjects = dataHelper.getAllRecords();
            adapter = new RecyclerAdapter(this, dataObjects);
        } else if (sending == 1) {
            dataObjects = dataHelper.getAllFavorites();
            adapter = new RecyclerAdapter(this, dataObjects);
        }

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Releases the player if there is one, then nulls it and shows the paused equalizer; isPLAYING
     * is left for callers to set.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        gifView.setImageResource(R.drawable.eq_pause);
    }

    /**
     * Runs every 1000 ms starting at once on the timer thread, and posts each update to handler so
     * the views are changed on the main thread. Nothing changes while paused, so the label and bar
     * keep their last values.
     */
    private void startTiming() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {

                                textView_timing.setText(createTimeLabel(mediaPlayer.getCurrentPosition()) +
                                        "/" + createTimeLabel(mediaPlayer.getDuration()));
                                // Converts position to a percentage, for example 30000 ms into a
                                // 120000 ms track gives 30000 * 100 / 120000 = 25.
                                seekBar.setProgress(mediaPlayer.getCurrentPosition()
                                        * 100 / mediaPlayer.getDuration());
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Turns milliseconds into m:ss by integer division; 125000 gives min 2 and sec 5, so "2:05".
     * Only seconds are zero-padded, and minutes are not capped, so 3900000 gives "65:00".
     */
    public String createTimeLabel(int duration) {

        String timeLabel = "";
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;

        timeLabel += min + ":";
        if (sec < 10) {
            timeLabel += "0";
        }
        timeLabel += sec;
        return timeLabel;
    }

    /**
     * Back opens the options dialog instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        showDialog();
    }


    /**
     * Builds a new cancelable dialog on each back press. Home stops playback, opens MainActivity
     * and finishes this one. Minimize only sends the user to the launcher, so this activity and
     * its player keep running. Exit stops playback and ends the process with System.exit.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout button_home = dialog.findViewById(R.id.button_home);
        button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopPlaying();
                startActivity(new Intent(MusicActivity.this, MainActivity.class));
                finish();
            }
        });

        LinearLayout minimize = dialog.findViewById(R.id.button_minimize);
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
        });

        LinearLayout exit = dialog.findViewById(R.id.button_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopPlaying();
                System.exit(0);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker
     * thread. Callers must set isPLAYING to false before execute() to get a new track; if it is
     * still true, the task stops playback instead.
     */
    class playSound extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            play = false;
        }

        @Override
        public Void doInBackground(Void... v) {
            if (isPLAYING == false) {
                isPLAYING = true;
                // A paused player is still held here; it is released before it is replaced.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // music_position is a row of the list shown, whose DataObject carries its track.
                mediaPlayer = MediaPlayer.create(MusicActivity.this, dataObjects.get(music_position).getUrl());
                if (mute) {
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.start();
            } else {
                isPLAYING = false;
                stopPlaying();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            play = true;
            // mediaPlayer is null here only after the stop branch ran, in which case the paused
            // icons stay and no listener is attached.
            if (mediaPlayer != null) {
                gifView.setImageResource(R.drawable.eq_on);
                icon_pause.setImageResource(R.drawable.icon_pause);
                // When a track ends, the next position is chosen by music_type (NEXT wraps, RANDOM
                // picks any row, REPEAT keeps it), the adapter is told, and a new playSound plays
                // it. Playback therefore continues through the list until the user stops it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (music_type == Utils.NEXT) {
                            // wrap back to the first track after the last one
                            if (music_position >= (dataObjects.size() - 1)) {
                                music_position = 0;
                            } else {
                                music_position = music_position + 1;
                            }
                        }
                        if (music_type == Utils.RANDOM) {
                            Random random = new Random();
                            // nextInt(size) returns 0 to size - 1, and it can pick the track that
                            // just ended.
                            music_position = random.nextInt(dataObjects.size());
                        }
                        adapter.changePosition(music_position);
                        // Posting moves the release and the next playSound onto the handler's
                        // thread, to run after onCompletion returns. Setting isPLAYING to false
                        // first makes the new task take its start branch.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mediaPlayer.release();
                                mediaPlayer = null;
                                isPLAYING = false;
                                new playSound().execute();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Loads a banner into the AdView from the layout, using a default request.
     */
    private void showAdmobBanner() {
        AdView adView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Starts an asynchronous load; the callback stores the ad in mInterstitialAd_admob or clears
     * it. It is called again from the IronSource branch of showInterstitial, so an AdMob ad is
     * requested for the next turn.
     */
    private void loadInterAdmob() {
        String id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd_admob = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd_admob = null;
            }
        });
    }

    /**
     * On alternate calls it shows the IronSource interstitial if one is ready and reloads AdMob,
     * then on the next call shows the AdMob ad if loaded and reloads IronSource. For example, tap
     * 1 tries IronSource, tap 2 tries AdMob and tap 3 tries IronSource again. A network with no
     * ready ad shows nothing on its turn.
     */
    public void showInterstitial() {
        if (showing) {
            showing = false;
            if (mInterstitialAd_admob != null) {
                mInterstitialAd_admob.show(this);
                Log.d(TAG, "mInterstitialAd admob: available to show");
                loadIronSourceInterstitialAds();
            } else {
                Log.d("TAG", "The interstitial ad admob wasn't ready yet.");
                loadIronSourceInterstitialAds();
            }
        } else {
            if (IronSource.isInterstitialReady()) {
                showIronSourceInterstitialAds();
                loadInterAdmob();
                Log.d(TAG, "showInterstitial: IronSource Interstitial is Ready");
            } else {
                Log.d(TAG, "showInterstitial: IronSource Interstitial not is Ready");
                loadInterAdmob();
            }
            showing = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the phone-state receiver registered in onCreate and cancels the timer, so no
        // more progress updates are posted to this activity's views.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        timer.cancel();
    }

    /**
     * Shows an IronSource interstitial for the placement named in the call; showInterstitial calls
     * this only after isInterstitialReady returned true.
     */
    public void showIronSourceInterstitialAds() {
        Log.d(TAG, "showIronSourceInterstitialAds: called");
        IronSource.showInterstitial("DefaultInterstitial");
    }

    /**
     * Requests a new IronSource interstitial so that one can be ready when showInterstitial next
     * takes the IronSource branch.
     */
    public void loadIronSourceInterstitialAds() {
        Log.d(TAG, "loadIronSourceInterstitialAds: called");
        IronSource.loadInterstitial();
    }

}
