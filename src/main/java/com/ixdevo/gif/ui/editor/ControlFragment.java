/*
 * Drives frame playback and scrubbing: a seek bar, back and next buttons, and a play button that
 * starts or stops a Handler timer reposting PlaybackRunnable every delayTime milliseconds. Every
 * frame change passes through showFrame, which updates the label, moves the bar and reports the
 * index to callback. currentIndex, lastIndex, playing and delayTime come from the base class and
 * are shared with PlaybackRunnable.
 */
package com.ixdevo.gif.ui.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.view.Button;

public final class ControlFragment extends EditorToolFragment {
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * The same instance is posted and removed everywhere, so removeCallbacks can find and cancel
     * the pending step.
     */
    Runnable playbackRunnable = new PlaybackRunnable(this);
    private SeekBar seekBar;
    private TextView positionText;
    private Button playButton;
    private RelativeLayout controlLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_control_seek, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.seekBar = view.findViewById(R.id.sb_position);
        this.positionText = view.findViewById(R.id.tv_current);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playButton = view.findViewById(R.id.bt_play);
        this.playButton.setOnClickListener(this);
        view.findViewById(R.id.bt_back).setOnClickListener(this);
        view.findViewById(R.id.bt_next).setOnClickListener(this);
        view.findViewById(R.id.bt_change).setOnClickListener(this);
        this.controlLayout = view.findViewById(R.id.ll_control);
        // togglePlayback goes from not playing to playing, so playback starts as soon as the
        // view exists. It also sets lastIndex from paths.
        if (!playing) togglePlayback(0);
    }

    public final void setLastIndex(int index) {
        lastIndex = index;
    }

    @Override
    public final void onDelayChanged(int delay) {
        // Only stored here; a running timer picks up the new delay the next time PlaybackRunnable
        // reposts itself.
        delayTime = delay;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Scales the bar position, taken as a value out of 1000, to a frame index with truncation:
        // with lastIndex 9, progress 500 gives 4.
        progress = lastIndex * progress / 1000;
        // The fromUser check ignores calls caused by showFrame setting the bar itself.
        if (progress != currentIndex & fromUser) {
            currentIndex = progress;
            showFrame(currentIndex, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Halts the timer but leaves playing set, so onStopTrackingTouch knows to restart it.
        handler.removeCallbacks(playbackRunnable);
        callback.pausePlayback(0);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (playing) {
            handler.postDelayed(playbackRunnable, delayTime);
            callback.resumePlayback(0);
        }
    }

    @Override
    public final void onFrameSelected(int index, int action) {
        currentIndex = index;
        showFrame(index, 1);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back: {
                currentIndex = currentIndex - 1;
                // Wraps around: stepping back from frame 0 lands on lastIndex.
                if (currentIndex < 0) currentIndex = lastIndex;
                showFrame(currentIndex, 2);
                break;
            }
            case R.id.bt_next: {
                currentIndex = currentIndex + 1;
                // Wraps forward from lastIndex to frame 0.
                if (currentIndex > lastIndex) currentIndex = 0;
                showFrame(currentIndex, 3);
                break;
            }
            case R.id.bt_play: {
                togglePlayback(0);
                break;
            }
            case R.id.bt_change: {
                // Swaps which of the button row and the seek bar is shown; after each click
                // exactly one of them is visible.
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    controlLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void pausePlayback(int source) {
        // Stops a running timer when playback pauses, so frames don't keep advancing underneath
        // another tool.
        if (playing) {
            handler.removeCallbacks(playbackRunnable);
            playButton.setBackgroundResource(R.drawable.play);
            callback.pausePlayback(0);
            playing = false;
        }
    }

    // Toggles playback between playing and paused.
    @Override
    public final void togglePlayback(int source) {
        // Recomputed from paths on every toggle, since the frame list can grow between toggles;
        // one frame gives 0 and an empty list gives -1.
        lastIndex = paths.size() - 1;
        if (playing) {
            playButton.setBackgroundResource(R.drawable.play);
            callback.pausePlayback(0);
            playing = false;
            handler.removeCallbacks(playbackRunnable);
        } else {
            playButton.setBackgroundResource(R.drawable.pause);
            callback.resumePlayback(0);
            playing = true;
            // The first step comes after one delay, not at once.
            handler.postDelayed(playbackRunnable, delayTime);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops any pending step so the timer does not outlive the fragment.
        handler.removeCallbacks(playbackRunnable);
        super.onDestroy();
    }

    // action 0 comes from the seek bar and 1 from the callback, so neither is updated back.
    @SuppressLint("SetTextI18n")
    final void showFrame(int index, int action) {
        // With a single frame there is nothing to move to, and this return also keeps the division
        // below from dividing by zero.
        if (lastIndex == 0) return;
        positionText.setText((index + 1) + "");
        // Inverse of onProgressChanged's mapping: index 4 with lastIndex 9 sets progress 4000 / 9
        // = 444.
        if (action != 0) seekBar.setProgress(1000 * index / lastIndex);
        if (action != 1) callback.onFrameSelected(index, 0);
    }
}
