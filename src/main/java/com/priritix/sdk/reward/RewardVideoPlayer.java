/*
 * Drives one reward video from caching to close. setData and setListener, with setMuted and
 * preload optional, come before attach. RewardVideoActivity calls attach, which builds a black
 * full-screen layout with a surface, a title, a skip button and a hidden close button, then starts
 * playback. Playback uses the cached file when preload finished first and streams the video URL
 * otherwise. A 250 ms tick reports progress and pays the reward once. Completion, skip or an error
 * reveals close, which releases the player, tells the listener and finishes the activity.
 */
package com.priritix.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priritix.sdk.core.ad.model.ErrorInfo;
import com.priritix.sdk.core.ad.net.Downloader;
import com.priritix.sdk.internal.core.AdLog;
import com.priritix.sdk.internal.core.callback.ClickInfoProvider;
import com.priritix.sdk.internal.core.model.ClickInfo;
import com.priritix.sdk.internal.core.video.PlayerCallback;
import com.priritix.sdk.internal.core.video.VideoData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a reward video inside RewardVideoActivity: it caches the video file ahead, plays it,
 * reports progress every 250 ms, rewards once the reward time is played (or at the end of a
 * shorter video), and offers skip, close and a tap on the ad.
 */
public class RewardVideoPlayer {
    private static final String TAG = "RewardVideoPlayer";
    /**
     * Bound to the main looper; it carries the progress tick and the preload result onto the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoData data;
    private PlayerCallback.Listener listener;
    /**
     * Set only after a successful preload; while it is null, playback streams data.videoUrl.
     */
    private String cachedPath;
    private MediaPlayer mediaPlayer;
    private Activity activity;
    private TextView closeView;
    /**
     * Limits the reward to one payout per player, whether it comes from the tick or from
     * completion.
     */
    private boolean rewarded;
    /**
     * Read only when playback starts, so setMuted after attach does not change the volume of the
     * running video.
     */
    private boolean muted = true;
    /**
     * Every touch on the root updates this one object, and the provider hands out the same object,
     * so readers see the latest values, not a copy.
     */
    private final ClickInfo lastClick = new ClickInfo();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the player is gone or not playing; only onPrepared posts the
            // tick again.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // Progress is skipped while the duration is not known (0 or less).
            if (duration > 0) listener.onProgress(position / (float) duration, position);
            // Example: rewardTime 15 pays once position reaches 15000 ms, with the actual position
            // (say 15120) as playTime, since checks come every 250 ms.
            if (!rewarded && position >= data.rewardTime * 1000) reward(position);
            handler.postDelayed(this, 250);
        }
    };

    public void setData(VideoData data) {
        this.data = data;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setListener(PlayerCallback.Listener listener) {
        this.listener = listener;
    }

    public static File cacheFile(Context context, String url) {
        // The name comes from the URL's hash in hex, so the same URL always maps to the same cache
        // file.
        return new File(context.getCacheDir(), "am_video_" + Integer.toHexString(url.hashCode()) + ".mp4");
    }

    /** Fetches the video into the cache off the main thread, then reports it cached. */
    public void preload(final Context context, final String url) {
        Downloader.download(url, null, new Downloader.Callback() {
            @Override
            public void onComplete(int code, byte[] data, ErrorInfo error) {
                // The file is written on whatever thread the download callback runs on; only the
                // outcome is posted to the main thread.
                final File file = cacheFile(context, url);
                // A download error skips the write; a write failure sets its own message.
                String failure = error == null ? null : "视频缓存失败: " + error.getMessage();
                if (failure == null) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    } catch (Exception e) {
                        failure = "视频缓存失败: " + e.getMessage();
                    }
                }
                final String result = failure;
                // cachedPath is set and the listener is called on the main thread. attach uses the
                // cached file only if this post ran before playback started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onError(result);
                        } else {
                            cachedPath = file.getAbsolutePath();
                            listener.onVideoCached();
                        }
                    }
                });
            }
        });
    }

    /** Builds the player's view for the activity and starts playing. */
    public View attach(final Activity activity) {
        // Needs setData and setListener first: it reads data's texts and calls listener.onShow
        // before playback starts.
        this.activity = activity;
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(activity);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Playback starts in attach before the view is on screen, so the MediaPlayer
                // usually exists by the time the surface appears and gets it as its display here.
                if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        root.addView(surface, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastClick.width = v.getWidth();
                lastClick.height = v.getHeight();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastClick.downX = (int) event.getX();
                    lastClick.downY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastClick.upX = (int) event.getX();
                    lastClick.upY = (int) event.getY();
                }
                // Returns false so the event still reaches the click listener after the
                // coordinates are recorded.
                return false;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root that no child consumes counts as an ad click; only skip and
                // close have their own click handlers.
                listener.onClick(activity);
            }
        });
        // Shows the action text when there is one, else the title.
        TextView title = text(activity, TextUtils.isEmpty(data.actionText) ? data.title : data.actionText);
        root.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView skip = text(activity, "跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip hides itself, stops the video and the tick, then reveals close; the
                // MediaPlayer is kept until close or onDestroy releases it.
                v.setVisibility(View.GONE);
                listener.onSkip();
                stopPlayback();
                closeView.setVisibility(View.VISIBLE);
            }
        });
        root.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        closeView = text(activity, "关闭");
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing before finish stops the tick and the player at once. The later release
                // from onDestroy then finds the player null and only removes the tick.
                release();
                listener.onClose();
                activity.finish();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT));
        // The provider returns the live lastClick, so click tracking done later reads the latest
        // touch.
        listener.onShow(new ClickInfoProvider() {
            @Override
            public ClickInfo getClickInfo() {
                return lastClick;
            }
        });
        startPlayback();
        return root;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    private void startPlayback() {
        mediaPlayer = new MediaPlayer();
        // Both channels get volume 0 when muted and 1 otherwise.
        mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Start and exposure are both reported once the video is prepared and playing; the
                // first tick follows 250 ms later.
                mp.start();
                listener.onVideoStart();
                listener.onExposure();
                handler.postDelayed(tick, 250);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The tick is removed first so it cannot pay a reward after completion.
                handler.removeCallbacks(tick);
                // A video shorter than the reward time still pays at its end, with playTime set to
                // the video's length: rewardTime 30 on a 20 s video gives playTime 20000.
                if (!rewarded) reward(mp.getDuration());
                listener.onVideoComplete();
                closeView.setVisibility(View.VISIBLE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError("视频播放失败: " + what);
                closeView.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // Uses the cached file only if preload's result was posted before this line ran.
            mediaPlayer.setDataSource(cachedPath != null ? cachedPath : data.videoUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AdLog.d(TAG, "play failed " + e);
            listener.onError("视频播放失败: " + e.getMessage());
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The map holds rewardTime in seconds and playTime in milliseconds.
     */
    private void reward(int playedMillis) {
        rewarded = true;
        Map<String, Object> map = new HashMap<>();
        map.put("rewardTime", data.rewardTime);
        map.put("playTime", playedMillis);
        listener.onReward(map);
    }

    private void stopPlayback() {
        handler.removeCallbacks(tick);
        // stop is called only while the video is playing; a player that is not playing is left as
        // it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
    }

    /**
     * Can be called repeatedly: after the first call the player is null and only the tick is
     * removed.
     */
    public void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
