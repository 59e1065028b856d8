/*
 * Editor page that previews frames through a GL effect chain and holds the stickers and border
 * placed over them. It drives two frame-by-frame capture passes. In prepareRender the player's
 * frames go to a FramebufferGrabber whose RenderFrameListener composes each one with the sticker
 * layer. In commitEdit frames are captured after the applied filter, and SaveFrameListener writes
 * each one back over its path, with savedCount and ProgressUpdateTask ending the pass. A pass arms
 * capturePending before each load and ends by pointing the player back at renderer; paths is the
 * playback order, and sourcePaths holds a base order for direction changes.
 */
package com.ixdevo.gif.ui.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.core.effect.Effect;
import com.ixdevo.gif.core.effect.FSurfaceView;
import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.core.effect.gl.FileBitmapEffect;
import com.ixdevo.gif.core.effect.render.FramebufferGrabber;
import com.ixdevo.gif.core.effect.render.SizedEffect;
import com.ixdevo.gif.view.Button;
import com.ixdevo.gif.view.StickerView;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("SetTextI18n")
public final class RenderFragment extends EditorToolFragment {
    private ImageView frameView;
    private FSurfaceView surfaceView;
    RelativeLayout stickerContent;
    Button playButton;
    /**
     * Output frame size for a render pass; zero means it is taken from the first captured frame.
     */
    int outputWidth;
    int outputHeight;
    /**
     * Stickers in the order they were added. updateStickerVisibility and showAllStickers walk this
     * list, and StickerOperationListener removes and reorders its entries.
     */
    ArrayList<StickerView> stickers;
    /**
     * Last effect passed to applyEffect, or null when none is set.
     */
    private FilterEffect filterEffect;
    /**
     * Frames written in the current save. Each SaveBitmapTask raises it under a lock on this
     * fragment, and ProgressUpdateTask sets it back to zero when the save ends.
     */
    int savedCount;
    /**
     * True when a save rewrites only the frame at currentIndex.
     */
    boolean currentFrameOnly;
    /**
     * Preview stage the player, or the filter, feeds outside capture passes; it also takes the
     * size set in resizeLayers.
     */
    SizedEffect renderer;
    /**
     * Set per render pass: true when a border image or at least one sticker must be drawn over the
     * frames.
     */
    boolean needsOverlay;
    RelativeLayout stickerLayer;
    /**
     * Grabber for the running capture pass, replaced by each prepareRender and commitEdit;
     * RenderFrameListener clears it when a render pass ends.
     */
    FramebufferGrabber frameSequence;
    /**
     * Resource id of the border image; zero means no border.
     */
    int frameResId;
    /**
     * Sticker currently in edit mode, or null before any sticker is added.
     */
    StickerView selectedSticker;
    FileBitmapEffect player;
    private boolean hasFrameImage;
    /**
     * Whether the play button shows; taps on the render area toggle it.
     */
    boolean controlsVisible;
    ArrayList<String> sourcePaths;
    /**
     * Playback order last chosen: 1 reverses the frames, 2 keeps them, 3 plays forward then back;
     * 0 until the first change.
     */
    int direction;

    public RenderFragment() {
        stickers = new ArrayList<StickerView>();
        currentFrameOnly = false;
        savedCount = 0;
        frameResId = 0;
        controlsVisible = true;
        sourcePaths = new ArrayList<String>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_render, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_render).setOnClickListener(this);
        playButton = (Button) view.findViewById(R.id.bt_play);
        playButton.setOnClickListener(this);
        // Must come before setPipeline, since this call assigns surfaceView. On first creation
        // renderer is still null, so it only sizes the layers.
        resizeLayers(renderWidth, renderHeight);
        Effect frameOutput = new Effect();
        surfaceView.setPipeline(frameOutput);
        // The player starts on the first path and hands frames to its listener. applyEffect,
        // prepareRender and commitEdit swap that listener, and renderer is used outside them.
        player = new FileBitmapEffect(surfaceView, paths.get(0));
        renderer = new SizedEffect(frameOutput);
        player.setListener(renderer);
        frameOutput.setSource(player);
        frameOutput.start();
        // Keeps the frames in their first order, so onDirectionChanged can rebuild paths from it
        // however often the direction changes.
        sourcePaths.addAll(paths);
    }

    @Override
    public final void setCurrentFrameOnly(boolean currentFrameOnly) {
        super.setCurrentFrameOnly(currentFrameOnly);
        // Kept here too, because the save listeners and ProgressUpdateTask read this field
        // directly.
        this.currentFrameOnly = currentFrameOnly;
    }

    // Route the player through the given effect, or straight to the renderer when null
    @Override
    public final void applyEffect(FilterEffect effect) {
        // commitEdit captures at the end of this effect, or at the player when it is null.
        filterEffect = effect;
        if (filterEffect != null) {
            player.setListener(filterEffect);
            effect.setListener(renderer);
            surfaceView.requestRender();
        } else {
            player.setListener(renderer);
            surfaceView.requestRender();
        }
    }

    // Resize the GL surface and sticker layers to the given size
    public final void resizeLayers(int width, int height) {
        View view = getView();
        // Before the view exists, nothing is resized and the size is not kept.
        if (view == null) return;
        // Kept as the render size, which the sticker layer is drawn at and new stickers are sized to.
        renderWidth = width;
        renderHeight = height;
        surfaceView = (FSurfaceView) view.findViewById(R.id.gl_view);
        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        glParams.width = width;
        glParams.height = height;
        surfaceView.setLayoutParams(glParams);
        stickerLayer = (RelativeLayout) view.findViewById(R.id.rl_sticker);
        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerLayer.getLayoutParams();
        stickerParams.width = width;
        stickerParams.height = height;
        stickerLayer.setLayoutParams(stickerParams);
        stickerContent = (RelativeLayout) view.findViewById(R.id.rl_sticker_content);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) stickerContent.getLayoutParams();
        contentParams.width = width;
        contentParams.height = height;
        stickerContent.setLayoutParams(contentParams);
        frameView = (ImageView) view.findViewById(R.id.iv_frame);
        // renderer stays null until onViewCreated builds the chain; once it exists, the current
        // frame is reloaded at the new size.
        if (renderer != null) {
            renderer.setSize(width, height);
            player.loadImage(paths.get(currentIndex));
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_render:
                // A tap first ends sticker editing; it toggles the play button only when no
                // sticker is in edit.
                if (selectedSticker != null && selectedSticker.inEdit) {
                    selectedSticker.setInEdit(false);
                } else if (controlsVisible) {
                    controlsVisible = false;
                    playButton.setVisibility(View.INVISIBLE);
                } else {
                    controlsVisible = true;
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_play:
                callback.togglePlayback(1);
                break;
        }
    }

    @Override
    public final void onFrameSelected(int nextIndex, int selectType) {
        // Loads the frame and shows only the stickers whose frame range covers it.
        player.loadImage(paths.get(nextIndex));
        currentIndex = nextIndex;
        updateStickerVisibility(nextIndex);
    }

    @Override
    public final void pausePlayback(int source) {
        playButton.setBackgroundResource(R.drawable.ic_play_64dp);
    }

    @Override
    public final void resumePlayback(int source) {
        // lastIndex is reset from the current size of paths, which onDirectionChanged can double.
        lastIndex = paths.size() - 1;
        playButton.setBackgroundResource(R.drawable.ic_pause_64dp);
    }

    // Start frame-by-frame capture of the preview at the given output size
    public final void prepareRender(int width, int height) {
        callback.pausePlayback(1);
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        // The bitwise | evaluates both sides; either a border image or a single sticker makes
        // FrameRenderTask draw the sticker layer over each frame.
        needsOverlay = hasFrameImage | (stickers.size() > 0);
        outputWidth = width;
        outputHeight = height;
        // Sized to the frame count; RenderFrameListener receives each captured frame.
        frameSequence = new FramebufferGrabber(paths.size());
        player.setListener(frameSequence);
        frameSequence.listener = new RenderFrameListener(this);
        // The pass always starts at frame 0, whatever frame was showing.
        currentIndex = 0;
        // Set before loadImage so that the frame about to load is captured rather than only shown.
        frameSequence.capturePending = true;
        player.loadImage(paths.get(currentIndex));
    }

    /**
     * Moves a render pass on to the frame after nextIndex. nextIndex + 1 must stay below
     * paths.size(), so with 10 frames nextIndex runs from 0 to 8.
     */
    public final void advanceFrame(int nextIndex) {
        frameSequence.capturePending = true;
        player.loadImage(paths.get(nextIndex + 1));
    }

    @Override
    public final void commitEdit() {
        callback.pausePlayback(1);
        // A new dialog for each save; ProgressUpdateTask raises its bar and dismisses it.
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.show();
        progressDialog.setProgress(0);
        frameSequence = new FramebufferGrabber(paths.size());
        // Captures at the end of the effect chain, so saved frames include the applied effect;
        // with no effect the player's frames are captured as they are.
        if (filterEffect != null) filterEffect.setListener(frameSequence);
        else player.setListener(frameSequence);
        frameSequence.listener = new SaveFrameListener(this);
        frameSequence.capturePending = true;
        // With currentFrameOnly set, only the current frame is rendered again; otherwise the
        // whole sequence runs from frame 0.
        if (!currentFrameOnly) {
            player.loadImage(paths.get(0));
        } else {
            player.loadImage(paths.get(currentIndex));
        }
    }

    @Override
    public final void onBorderChanged(int resId) {
        frameResId = resId;
        // Zero clears the border to transparent; hasFrameImage then decides in prepareRender
        // whether frames get the overlay.
        if (resId != 0) {
            frameView.setImageResource(resId);
            hasFrameImage = true;
        } else {
            frameView.setImageResource(R.color.transparent);
            hasFrameImage = false;
        }
    }

    // Add a sticker from resource ID, file path, or edit existing
    public final void addSticker(boolean isAnimated, boolean editExisting, boolean isGifType, int resId, String path) {
        // resId is checked first, then isAnimated, then the GIF path. With editExisting,
        // selectedSticker is changed in place and must not be null; otherwise a new sticker sized
        // to the render area is attached. With isAnimated the path becomes an IMAGE sticker.
        if (resId != 0) {
            if (editExisting) {
                selectedSticker.setEditResource(resId);
            } else {
                StickerView sticker = new StickerView(activity);
                sticker.setViewSize(renderWidth, renderHeight);
                sticker.setImageResource(resId);
                attachSticker(sticker);
            }
        } else if (isAnimated) {
            if (editExisting) {
                selectedSticker.setEditPath(path);
            } else {
                StickerView sticker = new StickerView(activity);
                sticker.setViewSize(renderWidth, renderHeight);
                sticker.setImagePath(path);
                sticker.setType(StickerView.TYPE.IMAGE);
                attachSticker(sticker);
            }
        } else if (editExisting) {
            selectedSticker.setGifPath(path);
            // Typed as a new GIF sticker below, so updateStickerVisibility steps it.
            selectedSticker.setType(isGifType ? StickerView.TYPE.GIF : StickerView.TYPE.IMAGE_GIF);
        } else {
            StickerView sticker = new StickerView(activity);
            sticker.setViewSize(renderWidth, renderHeight);
            sticker.setGifPath(path);
            if (isGifType) {
                sticker.setType(StickerView.TYPE.GIF);
            } else {
                sticker.setType(StickerView.TYPE.IMAGE_GIF);
            }
            attachSticker(sticker);
        }
    }

    // Add a text sticker with specified text, font, and color
    final void addTextSticker(String imagePath, String text, String font, int color) {
        StickerView sticker = new StickerView(activity);
        sticker.setViewSize(renderWidth, renderHeight);
        sticker.setImagePath(imagePath);
        sticker.setType(StickerView.TYPE.LABEL);
        sticker.setText(text);
        sticker.setFont(font);
        sticker.setColor(color);
        attachSticker(sticker);
    }

    /**
     * Shared by every new sticker: it spans all frames and becomes the only sticker in edit. It
     * also hides the play button and is reported to the callback with the last frame index.
     */
    private void attachSticker(StickerView sticker) {
        sticker.setStart(0);
        sticker.setEnd(paths.size() - 1);
        sticker.setOperationListener(new StickerOperationListener(this, sticker));
        // -1 is MATCH_PARENT, so the sticker fills the content layer on both axes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        stickerContent.addView(sticker, params);
        stickers.add(sticker);
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
        callback.onStickerChanged(sticker, paths.size() - 1);
        playButton.setVisibility(View.INVISIBLE);
        controlsVisible = false;
    }

    /**
     * Shows stickers whose inclusive start..end range holds frameIndex and hides the rest; start 2
     * and end 5 show at frames 2 through 5. GIF-typed stickers in range are also stepped to
     * frameIndex.
     */
    final void updateStickerVisibility(int frameIndex) {
        for (StickerView sticker : stickers) {
            if (frameIndex < sticker.getStart() | frameIndex > sticker.getEnd()) {
                // Only VISIBLE and INVISIBLE are switched, so a GONE sticker stays GONE.
                if (sticker.getVisibility() == View.VISIBLE) {
                    sticker.setVisibility(View.INVISIBLE);
                }
            } else {
                if (sticker.getVisibility() == View.INVISIBLE) {
                    sticker.setVisibility(View.VISIBLE);
                }
                if (sticker.getType() == StickerView.TYPE.GIF | sticker.getType() == StickerView.TYPE.IMAGE_GIF) {
                    sticker.setGifFrame(frameIndex);
                }
            }
        }
    }

    /**
     * Every sticker shows whatever its frame range, until the next updateStickerVisibility.
     */
    public final void showAllStickers() {
        for (StickerView sticker : stickers) {
            sticker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStickerStartChanged(TextView label, int progress) {
        // Maps a 0..1000 seek value onto frame indexes with integer division. With 11 frames,
        // progress 500 gives 10 * 500 / 1000 = 5. selectedSticker must not be null.
        int frameIndex = (paths.size() - 1) * progress / 1000;
        selectedSticker.setInEdit(true);
        // The start moves, and the frame reloads, only when the value crosses into another frame.
        if (currentIndex != frameIndex) {
            currentIndex = frameIndex;
            // The label shows the 1-based frame number.
            label.setText("" + (frameIndex + 1));
            selectedSticker.setStart(frameIndex);
            player.loadImage(paths.get(frameIndex));
        }
    }

    @Override
    public final void onStickerEndChanged(TextView label, int progress) {
        selectedSticker.setInEdit(true);
        // Same mapping as onStickerStartChanged, but moves the sticker's end frame.
        int frameIndex = (paths.size() - 1) * progress / 1000;
        if (currentIndex != frameIndex) {
            currentIndex = frameIndex;
            label.setText("" + (frameIndex + 1));
            selectedSticker.setEnd(frameIndex);
            player.loadImage(paths.get(frameIndex));
        }
    }

    // Rearrange frame order for the playback directions and update player
    @Override
    public final void onDirectionChanged(int newDirection) {
        callback.pausePlayback(1);
        // Deletes, reorders and copies made since the last change are kept: unless paths plays
        // forward and back, the first order is taken back from it.
        if (direction != 3) {
            sourcePaths.clear();
            sourcePaths.addAll(paths);
            if (direction == 1) Collections.reverse(sourcePaths);
        }
        direction = newDirection;
        // paths is rebuilt in place. With 5 frames, direction 3 gives 10 entries: the first order
        // followed by its reverse.
        paths.clear();
        switch (newDirection) {
            case 1:
                for (int i = sourcePaths.size() - 1; i >= 0; i--) {
                    paths.add(sourcePaths.get(i));
                }
                break;
            case 2:
                paths.addAll(sourcePaths);
                break;
            case 3:
                paths.addAll(sourcePaths);
                for (int i = sourcePaths.size() - 1; i >= 0; i--) {
                    paths.add(sourcePaths.get(i));
                }
                break;
        }
        // The preview restarts at the new first frame.
        player.loadImage(paths.get(0));
        callback.resumePlayback(1);
    }
}
