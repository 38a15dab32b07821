/*
 * Plays one video URL at a time in a MediaPlayer drawn on a child SurfaceView and reports each
 * state to an AMAdMediaListener. play releases any earlier player, replaces the child views and
 * prepares the player asynchronously, and the prepared callback starts playback. All methods share
 * the listener field, so the listener from the latest play call hears every later event.
 */
package com.priritix.sdk.client;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view a native ad's video plays in: bindMediaAdToView starts the ad's video here and the
 * listener hears its states.
 */
public class AMAdMediaView extends FrameLayout {
    private MediaPlayer player;
    private AMAdMediaListener listener;

    public AMAdMediaView(Context context) {
        super(context);
    }

    public void play(String url, boolean muted, AMAdMediaListener mediaListener) {
        // Releasing first means the previous listener, if there is one, hears onVideoStop before
        // the new listener replaces it.
        release();
        this.listener = mediaListener;
        listener.onVideoInit();
        SurfaceView surface = new SurfaceView(getContext());
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            // The display is attached only when the surface is created; if no player is set at
            // that moment, none is attached.
            public void surfaceCreated(SurfaceHolder holder) { if (player != null) player.setDisplay(holder); }
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
            public void surfaceDestroyed(SurfaceHolder holder) { }
        });
        removeAllViews();
        addView(surface, new LayoutParams(-1, -1));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClicked();
            }
        });
        player = new MediaPlayer();
        player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // On prepare the order is onVideoLoaded with the duration in milliseconds, then
                // onVideoReady, start and onVideoStart.
                listener.onVideoLoaded(mp.getDuration());
                listener.onVideoReady();
                mp.start();
                listener.onVideoStart();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onVideoCompleted();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onVideoError(new AMError(50006, "视频播放失败: " + what));
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            listener.onVideoLoading();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource failures, such as a null or malformed URL, are reported here with the
            // same code 50006 as playback errors.
            listener.onVideoError(new AMError(50006, "视频播放失败: " + e.getMessage()));
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            listener.onVideoPause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            listener.onVideoResume();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Cleared so that pause, resume and a later release do nothing until play creates a
            // new player.
            player = null;
            if (listener != null) listener.onVideoStop();
        }
    }
}
