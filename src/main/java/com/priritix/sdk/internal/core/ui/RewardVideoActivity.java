/*
 * Hosts one reward video player per launch. setPlayer parks the player in a static slot, start
 * launches the activity, and onCreate takes the player and empties the slot, so each start needs
 * its own setPlayer beforehand. Without a parked player the activity finishes at once, and the
 * player is released in onDestroy.
 */
package com.priritix.sdk.internal.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.priritix.sdk.reward.RewardVideoPlayer;

/**
 * Shows the reward video handed in with setPlayer, full screen.
 */
public class RewardVideoActivity extends Activity {
    private static RewardVideoPlayer pendingPlayer;
    private RewardVideoPlayer player;

    public static void setPlayer(RewardVideoPlayer player) {
        pendingPlayer = player;
    }

    public static void start(Activity activity, Bundle options) {
        activity.startActivity(new Intent(activity, RewardVideoActivity.class), options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = pendingPlayer;
        // Because the slot is emptied here, a recreated instance of this activity finds no player
        // and finishes.
        pendingPlayer = null;
        if (player == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(player.attach(this));
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }
}
