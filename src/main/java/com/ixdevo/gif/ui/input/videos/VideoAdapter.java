/*
 * Binds video entries to grid cells. Each cell gets a thumbnail loaded through Glide from the file
 * path and a formatted duration. The owning fragment keeps the list, and the adapter reads it on
 * every bind. Taps go through VideoClickListener to whatever itemClickListener is set at the time
 * of the tap.
 */
package com.ixdevo.gif.ui.input.videos;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;

final class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Set by the owning fragment after construction, and read at click time rather than when the
     * holder is created.
     */
    OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * The fragment clears and refills this list in place; changes show up only after
     * notifyDataSetChanged.
     */
    private ArrayList<VideoEntry> videos;

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        VideoEntry videoEntry = videos.get(position);
        Glide.with(activity).load(videoEntry.path).into(videoViewHolder.thumbnail);
        videoViewHolder.durationView.setText(formatDuration(videoEntry.duration));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    VideoAdapter(Activity activity, ArrayList<VideoEntry> videos) {
        this.videos = videos;
        this.activity = activity;
    }

    // Formats a duration in milliseconds as m:ss, or as h:mm:ss beyond 60 whole minutes;
    // "00:00" when the value can't be parsed.
    private static String formatDuration(String duration) {
        String text = "00:00";
        try {
            // A null or non-numeric duration throws NumberFormatException here, so the method
            // returns "00:00".
            int millis = Integer.parseInt(duration);
            String hoursText = "";
            int hours = 0;
            int time = millis / 1000;
            int min = time / 60;
            int sec = time % 60;
            // Hours are split off only above 60 minutes: 3725000 ms gives time 3725, min 62 and
            // sec 5, then 1 hour and 2 minutes, so the result is "1:02:05". Exactly 3600000 ms
            // stays "60:00".
            if (min > 60) {
                hours = min / 60;
                min %= 60;
                hoursText = String.valueOf(hours);
            }
            String minutesText;
            if (hours != 0) {
                if (min < 10) {
                    minutesText = hoursText + ":0" + String.valueOf(min);
                } else {
                    minutesText = hoursText + ":" + String.valueOf(min);
                }
            } else {
                // Under an hour hoursText is empty and minutes are not padded: 65000 ms gives
                // "1:05".
                minutesText = hoursText + String.valueOf(min);
            }
            text = sec < 10 ? minutesText + ":0" + String.valueOf(sec) : minutesText + ":" + String.valueOf(sec);
        } catch (NumberFormatException e) {
        }
        return text;
    }
}
