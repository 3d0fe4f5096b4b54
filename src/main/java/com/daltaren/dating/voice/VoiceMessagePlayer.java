/*
 * Drives one voice message's controls (play button, download spinner, time labels, seek bar)
 * against a VoicePlayer that several instances can share. A message comes in through loadRemote,
 * which downloads a URL into the cache directory with OkHttp, or loadFile, which takes a local
 * path. Playback goes through startPlayback, which resets the shared player, points it at this
 * instance's file and prepares it asynchronously. isSourceLoaded compares the player's data source
 * with this file, so an instance whose file was replaced by another's treats itself as idle. A
 * PlaybackStatus value decides which views show, and a ProgressTicker thread posts position
 * updates while playing; every view setter must run before any load call, since resetPlayback
 * touches all views.
 */
package com.daltaren.dating.voice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import dating.lovn.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class VoiceMessagePlayer {
    private static final String TAG = VoiceMessagePlayer.class.getSimpleName();
    /**
     * Shared with other instances; its listeners and owner belong to whichever instance attached
     * or loaded last.
     */
    private VoicePlayer player;
    private Activity activity;

    private AppCompatImageButton playButton;
    private ProgressBar downloadProgress;
    private TextView durationView;
    private TextView currentTimeView;
    /**
     * Remote address of the current message; loadRemote compares it to tell a new message from a
     * rebind of the same one.
     */
    private String url;
    /**
     * Local copy played by the shared player; for remote messages it sits in the cache directory,
     * and its existence means the download is done.
     */
    private File file;
    private AppCompatSeekBar seekBar;
    /**
     * Set when a click asks to play before the file is ready; onPrepared clears it, and a finished
     * download checks it to start playback.
     */
    private boolean autoPlay;
    /**
     * Length in milliseconds, read from file metadata once; -1 means not read yet and is restored
     * by resetPlayback.
     */
    private long duration = -1;
    private ProgressTicker ticker;
    private PlaybackStatus status = PlaybackStatus.PAUSE;

    // Polls the player every 200 ms and refreshes the seek bar and time while playing.
    private class ProgressTicker implements Runnable {
        /**
         * Written by cancel() from the UI thread and read by the polling thread, hence atomic.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);

        public void cancel() {
            cancelled.set(true);
        }

        @Override
        public void run() {
            while (!cancelled.get()) {
                // Another instance has taken the shared player, so this one clears its views on
                // the UI thread and ends.
                if (!isSourceLoaded()) {
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            resetPlayback();
                        }
                    });

                    cancel();
                    break;
                }
                if (seekBar != null && player != null && player.isPlaying()) {
                    // Posting to the seek bar runs the view updates on the UI thread.
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();
                            updatePosition();
                            // Reaching the end, e.g. position 5000 of a 5000 ms clip, stops
                            // polling and shows the play icon.
                            if (player.getCurrentPosition() >= player.getDuration()) {
                                cancel();
                                setStatus(PlaybackStatus.PAUSE);
                            }
                        }
                    });
                } else {
                    // Not playing, e.g. paused elsewhere: stopTicker cancels the current ticker.
                    stopTicker();
                }
                try {
                    // Polls five times a second.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * setStatus maps each value to visibility, button icon and seek-bar enabling.
     */
    private enum PlaybackStatus {
        DOWNLOAD, PROGRESS, PLAYING, PAUSE, FAILED
    }

    public VoiceMessagePlayer(Activity activity, VoicePlayer mediaPlayer) {
        this.activity = activity;
        this.player = mediaPlayer;
    }

    private void updateDuration() {
        // A missing or empty file shows 0:00 without reading metadata.
        if (file == null || !file.exists() || file.length() <= 0) {
            durationView.setText("0:00");
        } else {
            try {
                // Metadata is read only once per file; resetPlayback sets duration back to -1 to
                // force a new read.
                if (duration == -1) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                }
                // E.g. 125000 ms gives 125000 / 60000 = 2 minutes and 125 % 60 = 5 seconds, shown
                // as 2:05.
                long minutes = (duration / (1000 * 60));
                long seconds = ((duration / 1000) % 60);
                durationView.setText(String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds));
            } catch (Exception e) {
                e.printStackTrace();
                durationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Applies the views for the given status, then records it; refreshState calls it with the
     * current status to repaint freshly bound views.
     */
    private void setStatus(PlaybackStatus status) {
        switch (status) {
            case DOWNLOAD:
                downloadProgress.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_action_download);
                currentTimeView.setVisibility(View.INVISIBLE);
                durationView.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(false);
                break;
            case PROGRESS:
                downloadProgress.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                // PROGRESS and FAILED reuse the current-time label for a message, which is why
                // updatePosition leaves it alone in those states.
                currentTimeView.setText(R.string.downloadProgress);
                durationView.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(false);
                break;
            case PLAYING:

                downloadProgress.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_action_playback_pause);
                currentTimeView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                seekBar.setEnabled(true);
                break;
            case PAUSE:
                downloadProgress.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_action_playback_play);
                currentTimeView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                seekBar.setEnabled(true);
                break;
            case FAILED:
                downloadProgress.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_clear_white_24dp);
                currentTimeView.setText("Can't load voice message");
                currentTimeView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                break;
        }
        this.status = status;
    }

    /**
     * Click handler with three outcomes: toggle play and pause, start a pending download, or
     * reload this file into a player that holds another one.
     */
    private void togglePlayback() {
        try {
            if (isSourceLoaded() || status == PlaybackStatus.DOWNLOAD) {
                // A duration above 0 means the player holds this file and is prepared, so play and
                // pause are valid.
                if (player != null && player.getDuration() > 0 && status != PlaybackStatus.DOWNLOAD) {
                    if (player.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                } else if (status == PlaybackStatus.DOWNLOAD && file != null && !file.exists() && url != null) {
                    autoPlay = true;
                    startDownload();
                }
            } else {
                // Another message holds the shared player: this file is loaded again, and autoPlay
                // lets onPrepared start it.
                autoPlay = true;
                resetPlayback();
                startPlayback();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player position as m:ss, or 0:00 when the player holds another file; e.g. 61500 ms
     * gives 1:01.
     */
    private void updatePosition() {

        long current = 0;
        long minutes = 0;
        long seconds = 0;
        if (isSourceLoaded()) {
            try {
                current = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            minutes = (current / (1000 * 60));
            seconds = ((current / 1000) % 60);
        }
        // Keeps the PROGRESS and FAILED messages from being overwritten.
        if (status != PlaybackStatus.PROGRESS && status != PlaybackStatus.FAILED) {
            currentTimeView.setText(String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds));
        }
    }

    private void updateSeekBar() {
        if (isSourceLoaded()) {
            try {
                // Max and progress are both in milliseconds, so a progress the user sets can go
                // straight to seekTo.
                seekBar.setMax(player.getDuration());
                seekBar.setProgress(player.getCurrentPosition());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            seekBar.setProgress(0);
        }
    }

    private void startDownload() {
        setStatus(PlaybackStatus.PROGRESS);
        // The file is fixed here, as a recycled row may load another message before the answer.
        final File target = file;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            // Callbacks run off the UI thread, so every view change goes through runOnUiThread.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStatus(PlaybackStatus.DOWNLOAD);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // An unsuccessful response falls back to DOWNLOAD like a failed write.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        if (target != null) {
                            // The whole body is written before any UI work; the file existing
                            // afterwards is what marks the message as cached.
                            BufferedSink sink = Okio.buffer(Okio.sink(target));
                            sink.writeAll(response.body().source());
                            sink.flush();
                            sink.close();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(PlaybackStatus.PAUSE);
                                    updatePosition();
                                    updateDuration();
                                    // A click during the download set autoPlay, so playback starts
                                    // once the file is saved.
                                    if (autoPlay) {
                                        startPlayback();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failed write falls back to DOWNLOAD so the user can try again; the
                        // partial file is removed, or it would count as cached.
                        e.printStackTrace();
                        if (target != null) target.delete();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStatus(PlaybackStatus.DOWNLOAD);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Errors raised before the call is queued, such as from building the request, are only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Loads this file into the shared player: stops and resets it, claims ownership, sets the path
     * and prepares asynchronously, after which onPrepared plays or pauses. A missing file switches
     * to DOWNLOAD instead.
     */
    private void startPlayback() {
        try {
            if (file != null && file.exists()) {
                setStatus(PlaybackStatus.PAUSE);
                // Listeners go on before prepareAsync so onPrepared reaches this instance.
                attachListeners();
                if (player != null) {
                    try {
                        // stop() can throw IllegalStateException depending on player state;
                        // catching it here lets reset() still run.
                        player.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    player.reset();
                    player.setOwner(this);
                    player.setDataSource(file.getAbsolutePath());

                    player.prepareAsync();
                }
            } else {
                setStatus(PlaybackStatus.DOWNLOAD);
            }
        } catch (IOException e) {
            // A source that cannot be opened marks the message FAILED, while a bad player state
            // only returns to PAUSE.
            setStatus(PlaybackStatus.FAILED);
            e.printStackTrace();
            Log.e(TAG, "prepare() failed");
        } catch (IllegalStateException e) {
            setStatus(PlaybackStatus.PAUSE);
            e.printStackTrace();
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Returns the views to the paused idle look; duration is cleared before updateDuration so the
     * metadata is read again.
     */
    private void resetPlayback() {
        setStatus(PlaybackStatus.PAUSE);
        updatePosition();
        updateSeekBar();
        duration = -1;
        updateDuration();
    }


    /**
     * Repaints freshly bound views for the same message without touching playback, re-attaches
     * listeners so callbacks reach this instance, and restarts polling if it was playing with no
     * ticker.
     */
    private void refreshState() {
        setStatus(status);
        attachListeners();
        updatePosition();
        updateDuration();
        updateSeekBar();

        if (ticker == null && status.equals(PlaybackStatus.PLAYING)) {
            ticker = new ProgressTicker();
            new Thread(ticker).start();
        }
    }

    /**
     * Replaces the shared player's listeners, so callbacks go to the instance that attached last.
     */
    private void attachListeners() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                setStatus(PlaybackStatus.PAUSE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "MediaPlayer error: " + what);
                setStatus(PlaybackStatus.PAUSE);
                // Returning false makes MediaPlayer also call the completion listener.
                return false;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                updatePosition();
                updateSeekBar();
                if (autoPlay) {
                    // Cleared here so a later prepare without a click does not start playing.
                    autoPlay = false;
                    play();
                } else {
                    setStatus(PlaybackStatus.PAUSE);
                }
            }
        });
    }


    public void setDurationView(TextView durationView) {
        this.durationView = durationView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.downloadProgress = progressBar;
    }

    public void setPlayButton(AppCompatImageButton playButton) {
        this.playButton = playButton;
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    public void setSeekBar(AppCompatSeekBar seekBar) {
        this.seekBar = seekBar;
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags in PLAYING or PAUSE seek; the ticker's setProgress also fires
                // this callback and is filtered out by fromUser.
                if (fromUser && (status == PlaybackStatus.PLAYING || status == PlaybackStatus.PAUSE)) {
                    if (!isSourceLoaded()) {
                        // If the shared player holds another file, this file is loaded first with
                        // autoPlay; the seek may then meet a preparing player, and its
                        // IllegalStateException is caught.
                        togglePlayback();
                    }
                    try {
                        player.seekTo(progress);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    updatePosition();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Before Lollipop, colour filters are applied to the thumb and progress drawables.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.DST);
            this.seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

    }

    public void setCurrentTimeView(TextView currentTimeView) {
        this.currentTimeView = currentTimeView;
    }

    /**
     * Cancels the running ticker and clears the field so play and refreshState can create a new
     * one.
     */
    public void stopTicker() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }

    /**
     * True only when the shared player's data source equals this file's path; false after reset()
     * clears the source or when another instance loads its file.
     */
    public boolean isSourceLoaded() {
        return player.getDataSource() != null
                && (file != null && player.getDataSource().equals(file.getAbsolutePath()));
    }


    /**
     * Pausing also ends polling, dropping the ticker at once.
     */
    public void pause() {
        try {
            if (player != null) {
                player.pause();

                setStatus(PlaybackStatus.PAUSE);
                if (ticker != null) {
                    ticker.cancel();
                    ticker = null;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any old ticker is cancelled first so only one thread polls; the new thread starts after
     * player.start() because its first pass stops the ticker unless the player is playing.
     */
    public void play() {
        try {
            if (player != null) {
                if (ticker != null) {
                    ticker.cancel();
                }
                ticker = new ProgressTicker();
                player.start();
                setStatus(PlaybackStatus.PLAYING);
                new Thread(ticker).start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A first or different URL binds a cache file named fileName, resets the views and downloads
     * unless that file already exists, in which case only the duration is shown until a click. The
     * same URL again only refreshes the views.
     */
    public void loadRemote(String url, String fileName) {
        if (this.url == null || (url != null && !this.url.equals(url))) {
            this.url = url;

            file = new File(activity.getCacheDir(), fileName);
            resetPlayback();
            if (!file.exists()) {
                startDownload();
            } else {
                updateDuration();
            }
        } else {
            refreshState();
        }
    }

    /**
     * A new path resets the views and, if the file exists and is non-empty, loads it into the
     * shared player at once; a missing or empty file shows FAILED. The same path only refreshes
     * the views.
     */
    public void loadFile(String path) {
        if (file == null || !file.getAbsolutePath().equals(path)) {
            file = new File(path);
            resetPlayback();
            if (!file.exists() || file.length() <= 0) {
                Log.e(TAG, "tmp file not found " + file.getAbsolutePath());
                setStatus(PlaybackStatus.FAILED);
            } else {
                startPlayback();
                updateDuration();
            }
        } else {
            refreshState();
        }
    }

}
