/*
 * Keeps the playback icon and loading spinner in a TabRankActivity's song menu popup in step with
 * player broadcasts. Each intent is sorted by which extra key it carries. For each handled key,
 * the receiver acts only when a song is selected, the popup exists and is showing, the player has
 * a current song, and that song's id equals the selected song's id. It reads and writes the
 * activity's selectedSong, menuPopup, playProgressStatus and popupLoadingBar fields directly, so
 * those fields must keep these names and types.
 */
package com.android.musiconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.musiconline.play.MusicPlayer;
import com.mmd.jpbest.R;

final class PlayStateReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction. Every update below goes through this activity's fields rather than
     * through the receiver's context.
     */
    final TabRankActivity activity;
    PlayStateReceiver(TabRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Keys are tested in this order and only the first match is handled. An intent carrying
        // both "info_get" and "start_play" is treated as info_get alone.
        if (intent.hasExtra("info_get")) {
            // The null checks come first because the later tests call menuPopup.isShowing() and
            // selectedSong.getSongId(), which would throw on a missing popup or selection.
            if(activity.selectedSong != null && activity.menuPopup != null){
                if (MusicPlayer.getInstance().getCurrentSong() != null) {
                    if (activity.menuPopup.isShowing()) {
                        if (activity.selectedSong.getSongId().equals(
                                MusicPlayer.getInstance().getCurrentSong().getSongId())) {
                            // While song info is being fetched, the status icon is hidden and the
                            // spinner takes its place.
                            activity.playProgressStatus.setVisibility(View.GONE);
                            activity.popupLoadingBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (intent.hasExtra("play_error")) {
            if(activity.selectedSong != null && activity.menuPopup != null){
            	if (MusicPlayer.getInstance().getCurrentSong() != null) {
                    if (activity.menuPopup.isShowing()) {
                        if (activity.selectedSong.getSongId().equals(
                                MusicPlayer.getInstance().getCurrentSong().getSongId())) {
                        	// A play error restores the icon in its paused image and drops the
                        	// spinner, so the popup does not keep showing a load that will not
                        	// finish.
                        	activity.playProgressStatus.setVisibility(View.VISIBLE);
                        	activity.playProgressStatus.setImageResource(R.drawable.page_pause);
                            activity.popupLoadingBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (intent.hasExtra("start_play")) {
            if(activity.selectedSong != null && activity.menuPopup != null){
                if (MusicPlayer.getInstance().getCurrentSong() != null) {
                    if (activity.menuPopup.isShowing()) {
                        if (activity.selectedSong.getSongId().equals(
                                MusicPlayer.getInstance().getCurrentSong().getSongId())) {
                        	// Playback started: the spinner is swapped back for the icon, now
                        	// showing the playing image.
                        	activity.playProgressStatus.setVisibility(View.VISIBLE);
                        	activity.playProgressStatus.setImageResource(R.drawable.page_plaing);
                            activity.popupLoadingBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (intent.hasExtra("state_change")) {
            if(activity.selectedSong != null && activity.menuPopup != null){
                if (MusicPlayer.getInstance().getCurrentSong() != null) {
                    if (activity.menuPopup.isShowing()) {
                        if (activity.selectedSong.getSongId().equals(
                                MusicPlayer.getInstance().getCurrentSong().getSongId())) {
                            // Only 1 selects the playing image. Any other value shows pause, and
                            // that includes the default 0 that getIntExtra returns when the extra
                            // is not an int. For example, 1 gives page_plaing and 2 gives
                            // page_pause.
                            int state = intent.getIntExtra("state_change", 0);
                        	if(state == 1){
                            	activity.playProgressStatus.setImageResource(R.drawable.page_plaing);
                            }else{
                            	activity.playProgressStatus.setImageResource(R.drawable.page_pause);
                            }
                        }
                    }
                }
            }	
        } else if(intent.hasExtra("play_done")){
        	// nothing to update when playback finishes
        }
    }
}
