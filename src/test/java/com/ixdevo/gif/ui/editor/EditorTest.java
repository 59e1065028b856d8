/*
 * Drives EditorActivity under Robolectric. open() writes JPEG frames named data_i.f into the
 * cache's data folder and keeps their paths in the shared paths list. It then launches the
 * activity and pauses it on frame 0. Each click or menu helper idles the main looper afterwards.
 * waitFor polls a condition for up to 500 rounds of 10 ms real sleep plus 10 ms of looper time,
 * which covers work done off the main thread. Tools rewrite frame files at the same paths, which
 * is why tests decode paths after confirming a tool. export() walks on to the export screen and
 * decodes the GIF handed to the share screen.
 */
package com.ixdevo.gif.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Decoder;
import com.ixdevo.gif.core.cpp.Encoder;
import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.ui.editor.filter.FilterFragment;
import com.ixdevo.gif.ui.editor.five.ExportActivity;
import com.ixdevo.gif.ui.editor.five.ExportPreferenceFragment;
import com.ixdevo.gif.ui.input.images.ChoseImagesActivity;
import com.ixdevo.gif.ui.share.ShareActivity;
import com.ixdevo.gif.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The editor as the pickers open it: frame files in the cache, delayTime, rdWidth, rdHeight and
 * inputID, then its steps driven through their buttons, the toolbar menu and the export screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /** Frame i is 40x20: its left half LEFT[i], its right half blue. */
    private static final int[] LEFT = {Color.RED, Color.GREEN, Color.YELLOW};
    /**
     * The paths open() wrote, kept in their original order for comparison with activity.paths.
     * open() appends to it, so a test that opens again clears it first.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Sent as the delayTime extra. speedToolClampsAStoredDelayInMilliseconds changes it before
     * each open.
     */
    private int delay = 100;
    /**
     * Kept so a test can pause and resume the activity.
     */
    private ActivityController<EditorActivity> controller;

    private EditorActivity open(int frames) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data");
        dir.mkdirs();
        for (int i = 0; i < frames; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // The left 20x20 half takes LEFT[i] and the right half stays blue. Since LEFT has
            // three colours, frames may be at most 3.
            for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, LEFT[i]);
            File file = new File(dir, "data_" + i + ".f");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG is lossy, hence the tolerance in near(). It also lets isPng tell rewritten
                // frames apart by their first byte.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getPath());
        }
        // The render size, 200x100, keeps the frames' 2:1 shape. selectedPaths and folder are what
        // the picker gets back when the editor is left.
        Intent intent = new Intent().putStringArrayListExtra("paths", new ArrayList<>(paths))
                .putStringArrayListExtra("selectedPaths", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")))
                .putExtra("folder", "/sdcard").putExtra("delayTime", delay)
                .putExtra("rdWidth", 200).putExtra("rdHeight", 100).putExtra("inputID", 1);
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity activity = controller.get();
        idle();
        pauseOnFirstFrame(activity);        // the control bar starts playing at once
        return activity;
    }

    private static void pauseOnFirstFrame(EditorActivity activity) {
        // The first click pauses playback; next then steps on until index 0, wrapping past the
        // last frame if needed.
        click(activity, R.id.bt_play);
        while (activity.currentIndex != 0) click(activity, R.id.bt_next);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Both clocks advance: real sleep lets background threads finish, and looper time runs
        // delayed posts. The whole wait is about 5 s at most.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more, so a condition still false after the last round fails here.
        assertTrue(done.call());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static String counter(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_current)).getText().toString();
    }

    /** A finger down at fraction from of the view's width, moved to fraction to, and lifted. */
    private static void drag(View view, float from, float to) {
        // Touches run along the vertical middle. For example, from 0.5 on a view 200 wide starts
        // at x = 100.
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        idle();
    }

    private static int pixel(String path, int x, int y) {
        return BitmapFactory.decodeFile(path).getPixel(x, y);
    }

    /**
     * Each of red, green and blue must be within 40 of the expected value; alpha is not compared.
     * The margin covers JPEG and GIF palette loss.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static boolean isPng(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // 0x89 is the first byte of the PNG signature, while a JPEG file begins with 0xFF.
            return in.read() == 0x89;
        }
    }

    /** Opens a step-one tool and waits until its frame shows in the crop view. */
    private static CropImageView openFrameTool(EditorActivity activity, int button) throws Exception {
        click(activity, button);
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // A non-empty frameRect shows the tool has loaded its frame.
        waitFor(() -> view.frameRect.width() > 0);
        return view;
    }

    /** "next" confirms the open tool; waits until it has written the frames and closed. */
    private static void confirmTool(EditorActivity activity) throws Exception {
        menu(activity, R.id.next);
        // The detail fragment is gone once the tool has written its frames and closed.
        waitFor(() -> activity.getDetailFragment() == null);
    }

    @Test
    public void playbackAndFrameButtons() throws Exception {
        EditorActivity activity = open(3);
        click(activity, R.id.bt_play);
        // With a delay of 100, 100 ms of looper time advances one frame, from counter "1" to "2".
        // The counter is one more than currentIndex.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2", counter(activity));
        // Pressed again, play pauses, so 300 ms more leaves the counter at "2".
        click(activity, R.id.bt_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2", counter(activity));

        click(activity, R.id.bt_next);
        assertEquals("3", counter(activity));
        assertEquals(2, activity.getRenderFragment().currentIndex);   // the preview follows
        // From the last frame next wraps to the first, and back from the first wraps to the last.
        click(activity, R.id.bt_next);
        assertEquals("1", counter(activity));
        click(activity, R.id.bt_back);
        assertEquals("3", counter(activity));
        assertEquals(2, activity.getRenderFragment().currentIndex);
    }

    @Test
    public void stepsFollowNextAndUpThenBackReturnsToThePicker() throws Exception {
        EditorActivity activity = open(2);
        // next moves to step 2. The first home returns to step 1, and a second home leaves for the
        // picker with the original selection and folder, finishing the editor.
        menu(activity, R.id.next);
        assertEquals(activity.getString(R.string.step_2_color_frames), ((TextView) activity.findViewById(R.id.title)).getText());
        menu(activity, android.R.id.home);
        assertEquals(activity.getString(R.string.step_1_edit_frames), ((TextView) activity.findViewById(R.id.title)).getText());
        menu(activity, android.R.id.home);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoseImagesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/a.jpg"), picker.getStringArrayListExtra("selectedPaths"));
        assertEquals("/sdcard", picker.getStringExtra("folder"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheCurrentFrame() throws Exception {
        EditorActivity activity = open(3);
        click(activity, R.id.bt_next);
        // Deletes index 1. The counter stays "2" and now shows the frame that took its place.
        click(activity, R.id.bt_delete);
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), activity.paths);
        assertEquals("2", counter(activity));
        click(activity, R.id.bt_next);              // two frames left: the control wraps after the second
        assertEquals("1", counter(activity));
    }

    @Test
    public void frameManagerReordersAndRemoves() throws Exception {
        EditorActivity activity = open(3);
        click(activity, R.id.bt_manager);
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // Waits until all three thumbnails are laid out before reading their positions.
        waitFor(() -> grid.getChildCount() == 3);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // Long press the first frame, then drag it onto the second.
        long time = SystemClock.uptimeMillis();
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 1000 ms of looper time turns the press into a long press, which starts
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten moves in steps of a tenth each carry the finger from the first cell's centre to the
        // second's.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000 + step, MotionEvent.ACTION_MOVE,
                    x + (second.getX() - first.getX()) * step / 10, y, 0));
            idle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP,
                x + second.getX() - first.getX(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Dropping frame 0 on frame 1 swaps them.
        assertEquals(Arrays.asList(paths.get(1), paths.get(0), paths.get(2)), activity.paths);

        // The remove button of the third cell deletes original frame 2.
        grid.getChildAt(2).findViewById(R.id.bt).performClick();
        idle();
        assertEquals(Arrays.asList(paths.get(1), paths.get(0)), activity.paths);
        // next closes the manager and keeps the new order.
        menu(activity, R.id.next);
        assertNull(activity.getDetailFragment());
        // the GIF has the frames in their new order
        Decoder gif = export(activity);
        assertEquals(2, gif.frameNum());
        // (5, 10) lies in the left half, so GIF frame 0 must show original frame 1's green.
        assertTrue(near(gif.frame(0).getPixel(5, 10), LEFT[1]));
        assertTrue(near(gif.frame(1).getPixel(5, 10), LEFT[0]));
    }

    @Test
    public void copyInsertsCopiesOfTheCurrentFrame() throws Exception {
        EditorActivity activity = open(2);
        click(activity, R.id.bt_next);
        click(activity, R.id.bt_copy);
        ((SeekBar) activity.findViewById(R.id.sb_copy)).setProgress(100);   // 100 * 10 / 1000 + 1 = 2 copies
        confirmTool(activity);
        // The two copies go right after the current frame (index 1): 2 originals plus 2 copies.
        assertEquals(4, activity.paths.size());
        assertEquals(paths.get(0), activity.paths.get(0));
        assertEquals(paths.get(1), activity.paths.get(3));
        for (int i = 1; i <= 2; i++) {
            // The copies are files such as data_1_0.f and data_1_1.f, each holding the green frame
            // 1.
            assertTrue(activity.paths.get(i).matches(".*data_1_[01]\\.f"));
            assertTrue(near(pixel(activity.paths.get(i), 2, 2), Color.GREEN));
        }
    }

    @Test
    public void cropTo16By9CropsEveryFrameAndResizesThePreview() throws Exception {
        EditorActivity activity = open(2);
        CropImageView view = openFrameTool(activity, R.id.bt_crop);
        click(activity, R.id.rd_16_9);                 // the button labelled 16:9 gives a frame 16 wide by 9 high
        // Waits until the crop rectangle's shape is within 0.01 of 16/9.
        waitFor(() -> Math.abs(view.frameRect.width() / view.frameRect.height() - 16 / 9f) < 0.01f);
        confirmTool(activity);
        for (String path : paths) {
            Bitmap frame = BitmapFactory.decodeFile(path);
            // A tolerance of 0.1 allows for the crop being rounded to whole pixels.
            assertEquals(16 / 9f, frame.getWidth() / (float) frame.getHeight(), 0.1f);
        }
        // The crop size reaches the render size, and the preview layers take it.
        View gl = activity.findViewById(R.id.gl_view);
        // The GL preview is resized to exactly the new render size.
        assertEquals(activity.renderWidth, gl.getLayoutParams().width);
        assertEquals(activity.renderHeight, gl.getLayoutParams().height);
        assertEquals(16 / 9f, activity.renderWidth / (float) activity.renderHeight, 0.1f);
    }

    @Test
    public void rotateTurnsEveryFrame() throws Exception {
        EditorActivity activity = open(2);
        CropImageView view = openFrameTool(activity, R.id.bt_rotate);
        click(activity, R.id.bt_rotate_right);
        // A single right turn sets the angle to 90.
        waitFor(() -> view.angle == 90);
        confirmTool(activity);
        for (int i = 0; i < 2; i++) {
            Bitmap frame = BitmapFactory.decodeFile(paths.get(i));
            // The 40x20 frames become 20x40.
            assertEquals(20, frame.getWidth());
            assertEquals(40, frame.getHeight());
            assertTrue(near(frame.getPixel(10, 5), LEFT[i]));       // the left half is now on top
            assertTrue(near(frame.getPixel(10, 35), Color.BLUE));
        }
        // After a quarter turn the render size is taller than it is wide.
        assertTrue(activity.renderHeight > activity.renderWidth);
    }

    @Test
    public void frameToolsStayPausedAcrossAPauseAndResume() throws Exception {
        EditorActivity activity = open(3);
        // For each frame tool in turn, pause and resume must leave the tool's own preview on index
        // 0 for 150 ms. One play press must then advance it to index 2, and home closes the tool
        // before the next one opens.
        for (int button : new int[]{R.id.bt_flip, R.id.bt_rotate, R.id.bt_crop}) {
            openFrameTool(activity, button);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            assertEquals(0, activity.getDetailFragment().currentIndex);
            activity.getDetailFragment().getView().findViewById(R.id.bt_play).performClick();   // play starts the loop once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            assertEquals(2, activity.getDetailFragment().currentIndex);
            menu(activity, android.R.id.home);
        }
    }

    @Test
    public void flipMirrorsEveryFrame() throws Exception {
        EditorActivity activity = open(2);
        openFrameTool(activity, R.id.bt_flip);
        click(activity, R.id.bt_flip_horizontal);
        confirmTool(activity);
        for (int i = 0; i < 2; i++) {
            // After a horizontal flip the blue half is on the left and the frame's own colour is
            // on the right.
            assertTrue(near(pixel(paths.get(i), 5, 10), Color.BLUE));
            assertTrue(near(pixel(paths.get(i), 35, 10), LEFT[i]));
        }
    }

    /**
     * Moves to step 2, scrolls the filter list so the item at position is bound, and clicks it.
     * The position follows EffectTest's filters() order.
     */
    private static FilterFragment openFilter(EditorActivity activity, int position) throws Exception {
        menu(activity, R.id.next);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return (FilterFragment) activity.getDetailFragment();
    }

    @Test
    public void filterIsWrittenIntoEveryFrame() throws Exception {
        EditorActivity activity = open(3);
        openFilter(activity, 4);
        assertEquals("Grayscale", ((TextView) activity.findViewById(R.id.title)).getText());
        confirmTool(activity);
        for (String path : paths) assertTrue(path, isPng(path));     // the JPEG frames were rewritten
    }

    @Test
    public void filterOnTheCurrentFrameOnly() throws Exception {
        EditorActivity activity = open(3);
        click(activity, R.id.bt_next);
        openFilter(activity, 10);
        // Only the current frame, index 1 after one next, is to be filtered.
        click(activity, R.id.cb_one_frame);
        confirmTool(activity);
        assertTrue(isPng(paths.get(1)));
        // The other frames are left untouched and are still JPEG.
        assertTrue(!isPng(paths.get(0)) && !isPng(paths.get(2)));
    }

    @Test
    public void filterSliderRebuildsTheFilterFromEveryRowInItsOwnRange() throws Exception {
        EditorActivity activity = open(2);
        FilterFragment tool = openFilter(activity, 29);           // Bulge: x, y, radius, scale, aspect
        final FilterEffect[] applied = new FilterEffect[1];
        EditorCallback editor = tool.callback;
        // The proxy records the effect passed to applyEffect and forwards every call, that one
        // included, to the original callback.
        tool.callback = (EditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EditorCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("applyEffect")) applied[0] = (FilterEffect) args[0];
                    return method.invoke(editor, args);
                });
        ViewGroup rows = activity.findViewById(R.id.holder_option);
        // Each option row holds its SeekBar as its second child; row 4 is aspect.
        SeekBar aspect = (SeekBar) ((ViewGroup) rows.getChildAt(4)).getChildAt(1);
        // A drag from the middle to the right end leaves the bar at its maximum of 100.
        drag(aspect, 0.5f, 1f);
        assertEquals(100, aspect.getProgress());
        float[] values = applied[0].getOptions().values;
        // Unmoved rows keep their places in their own ranges (x, y, radius 0..1, scale -1..1);
        // the fifth row, aspect 0.1..2, is read too.
        assertEquals(0.5f, values[0], 0.02f);
        assertEquals(0.25f, values[2], 0.02f);
        assertEquals(0.5f, values[3], 0.02f);
        // Progress 100 maps to the top of the 0.1..2 aspect range.
        assertEquals(2f, values[4], 0.02f);
    }

    @Test
    public void borderAndStickerRange() throws Exception {
        EditorActivity activity = open(3);
        menu(activity, R.id.next);
        // Two next presses reach step 3, which holds the border and sticker tools.
        menu(activity, R.id.next);
        click(activity, R.id.bt_border);
        RecyclerView borders = activity.findViewById(R.id.rv_border);
        waitFor(() -> borders.getChildCount() > 1);
        // List item 1 corresponds to entry 0 of R.array.frames, which is the resource the render
        // fragment must then hold.
        borders.getChildAt(1).performClick();
        idle();
        int border = activity.getResources().obtainTypedArray(R.array.frames).getResourceId(0, 0);
        assertEquals(border, activity.getRenderFragment().frameResId);
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.iv_frame)).getDrawable());
        menu(activity, R.id.next);

        click(activity, R.id.bt_sticker);
        click(activity, R.id.bt_add_sticker);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Result code 1 with a sticker_id and edit_sticker set to false adds a new sticker.
        shadowOf(activity).receiveResult(request.intent, 1, new Intent()
                .putExtra("sticker_id", R.drawable.ic_sticker_flip_36dp).putExtra("edit_sticker", false));
        idle();
        RenderFragment render = activity.getRenderFragment();
        assertEquals(1, render.stickers.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker).getVisibility());
        // tv_max shows the frame count, 3.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_max)).getText().toString());

        drag(activity.findViewById(R.id.rb_sticker), 0f, 0.5f);      // the start thumb to the middle
        // The start thumb at the middle of 3 frames lands on index 1, shown one-based as "2".
        assertEquals(1, render.selectedSticker.getStart());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_min)).getText().toString());
        render.updateStickerVisibility(0);
        // At frame 0, before its start, the sticker is hidden.
        assertEquals(View.INVISIBLE, render.selectedSticker.getVisibility());
    }

    @Test
    public void speedAndDirection() throws Exception {
        EditorActivity activity = open(3);
        // Three next presses reach step 4, which has the speed and direction tools.
        for (int i = 0; i < 3; i++) menu(activity, R.id.next);
        click(activity, R.id.bt_speed);
        SeekBar speed = activity.findViewById(R.id.sb_speed);
        drag(speed, 0.2f, 0.5f);                                    // 50 frames a second
        // The delay is 1000 / progress in ms. For example, a progress of 50 gives 20 ms.
        assertEquals(1000 / speed.getProgress(), activity.delayTime);
        assertEquals(activity.delayTime, activity.getControlFragment().delayTime);
        menu(activity, R.id.next);

        click(activity, R.id.rd_back);
        // Back reverses the frames.
        assertEquals(Arrays.asList(paths.get(2), paths.get(1), paths.get(0)), activity.paths);
        click(activity, R.id.rd_repeat);
        // Repeat is built from the forward order, not from the reversed list: forward then
        // backward, 6 frames.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1), paths.get(2), paths.get(2), paths.get(1), paths.get(0)), activity.paths);
        click(activity, R.id.rd_next);
        // Next restores the original order.
        assertEquals(paths, activity.paths);
    }

    @Test
    public void speedToolClampsAStoredDelayInMilliseconds() throws Exception {
        // Each pair is a stored delay and the value the speed tool clamps it to: 2000 becomes
        // 1000, and 5 becomes 10.
        for (int[] stored : new int[][]{{2000, 1000}, {5, 10}}) {
            delay = stored[0];
            EditorActivity activity = open(1);
            for (int i = 0; i < 3; i++) menu(activity, R.id.next);
            click(activity, R.id.bt_speed);
            assertEquals(stored[1], activity.delayTime);
            // open() appends to paths, so it is cleared before the next round opens again.
            paths.clear();
        }
    }

    @Test
    public void directionKeepsEarlierEdits() throws Exception {
        EditorActivity activity = open(3);
        click(activity, R.id.bt_delete);                            // frame 0 goes
        for (int i = 0; i < 3; i++) menu(activity, R.id.next);
        click(activity, R.id.rd_back);
        // The two remaining frames are reversed.
        assertEquals(Arrays.asList(paths.get(2), paths.get(1)), activity.paths);
        pauseOnFirstFrame(activity);                                // a direction change plays
        menu(activity, R.id.step_1);
        // step_1 jumps straight back to frame editing. The delete removes the first frame shown,
        // original frame 2.
        click(activity, R.id.bt_delete);                            // frame 2, now first, goes
        menu(activity, R.id.step_4);
        click(activity, R.id.rd_next);
        // Going forward again applies to the edited set, so the deletions made in either order
        // persist.
        assertEquals(Arrays.asList(paths.get(1)), activity.paths);
    }

    /**
     * Page 3's "next" opens the export screen, where each key given is set to the value after it;
     * its save answers 200 and the GIF is made.
     */
    public static Decoder export(EditorActivity activity, String... settings) throws Exception {
        // Four next presses carry a step-one editor to the export screen, so callers that are
        // elsewhere go back to step_1 first.
        for (int i = 0; i < 4; i++) menu(activity, R.id.next);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExportActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(200, request.requestCode);
        // Robolectric does not launch started activities, so ExportActivity is built from the
        // request's intent and its result is fed back by hand.
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, request.intent).setup().get();
        idle();
        ExportPreferenceFragment screen = (ExportPreferenceFragment) export.getFragmentManager().findFragmentById(R.id.setting_fragment_container);
        // settings holds key/value pairs. An odd count would make settings[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) ((ListPreference) screen.findPreference(settings[i])).setValue(settings[i + 1]);
        menu(export, R.id.save);
        shadowOf(activity).receiveResult(request.intent, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());
        // Encoding finishes in the background. peek leaves the share request queued, so the
        // following get returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null && shadowOf(activity)
                .peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(ShareActivity.class.getName()));
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        Decoder decoder = new Decoder();
        // load reports success as true; the decoder returned is what callers read frames from.
        assertTrue(decoder.load(share.getStringExtra("gifPath")));
        return decoder;
    }

    @Test
    public void exportWritesTheFramesIntoAGif() throws Exception {
        EditorActivity activity = open(2);
        Decoder gif = export(activity);
        assertEquals(2, gif.frameNum());
        for (int i = 0; i < 2; i++) {
            Bitmap frame = gif.frame(i);
            assertEquals(40, frame.getWidth());
            assertTrue(near(frame.getPixel(5, 10), LEFT[i]));
            assertTrue(near(frame.getPixel(35, 10), Color.BLUE));
        }
    }

    @Test
    public void exportDrawsTheBorderAtTheSizeAToolLeft() throws Exception {
        EditorActivity activity = open(1);
        CropImageView view = openFrameTool(activity, R.id.bt_rotate);
        click(activity, R.id.bt_rotate_right);
        waitFor(() -> view.angle == 90);
        confirmTool(activity);
        activity.onBorderChanged(R.drawable.filter_color);          // a border that covers the whole frame
        Bitmap frame = export(activity).frame(0);
        // The border is drawn at the 20-wide size the rotate tool left, not the 40-wide size
        // open() wrote.
        assertEquals(20, frame.getWidth());
        // (0, 0) and (19, 39) are opposite corners of the 20x40 frame, and both must show the
        // border colour.
        assertTrue(near(frame.getPixel(0, 0), 0xFFE91E63));
        assertTrue(near(frame.getPixel(19, 39), 0xFFE91E63));
    }

    private static void png(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void exportSettingsReachTheGif() throws Exception {
        // One frame of 400 colours on its left half, transparent on its right.
        Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) frame.setPixel(x, y, Color.rgb(x * 12, y * 12, 100));
        EditorActivity standard = open(1);
        // The frame file is replaced after open(), so the export reads this PNG.
        png(frame, paths.get(0));
        // Loop count 1, and the background setting "1" for the transparent half.
        Bitmap gif = export(standard, "preference_gif_loop_times", "1", "preference_gif_back_colors", "1").frame(0);
        // Byte 29 is the NETSCAPE block's loop count; byte 49 sizes the frame's colour table, 2 << n entries.
        byte[] bytes = Files.readAllBytes(new File(standard.outputPath).toPath());
        assertEquals(1, bytes[29]);
        // 7 means 2 << 7 = 256 colour-table entries.
        assertEquals(7, bytes[49] & 7);
        // With that background setting the transparent right half comes out white.
        assertTrue(near(gif.getPixel(35, 10), Color.WHITE));

        paths.clear();
        EditorActivity highColour = open(1);
        png(frame, paths.get(0));
        export(highColour, "preference_encoder_type", "2", "preference_gif_color", "64");
        bytes = Files.readAllBytes(new File(highColour.outputPath).toPath());
        // With these settings the loop count is 0 and the table is 2 << 5 = 64 entries, matching
        // preference_gif_color.
        assertEquals(0, bytes[29]);
        assertEquals(5, bytes[49] & 7);
    }

    @Test
    public void subtitleIsDrawnLowOnEveryFrame() throws Exception {
        EditorActivity activity = open(2);
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Plain white frames at the 200x100 render size, so any dark-red pixel comes from the
        // subtitle.
        for (String path : paths) png(white, path);          // frames at the render size
        menu(activity, R.id.next);
        menu(activity, R.id.next);
        click(activity, R.id.bt_sub);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("Hello sub");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Back to step 1 so export's four next presses reach the export screen.
        menu(activity, R.id.step_1);

        Decoder gif = export(activity);
        for (int i = 0; i < 2; i++) {
            int high = 0, low = 0;
            Bitmap frame = gif.frame(i);
            // Pixels with red below 128 are counted above and below y = 60. All of the text must
            // fall low, and there must be more than 20 such pixels.
            for (int y = 0; y < 100; y++)
                for (int x = 0; x < 200; x++)
                    if (Color.red(frame.getPixel(x, y)) < 128) { if (y < 60) high++; else low++; }
            assertEquals(0, high);
            assertTrue(low > 20);
        }
    }

    @Test
    public void imageStickerEditedIntoAGifStepsThroughIt() throws Exception {
        EditorActivity activity = open(2);
        String sticker = new File(activity.getCacheDir(), "sticker.gif").getPath();
        Encoder encoder = new Encoder();
        // The event closes the encoder once frame index 1, the second and last frame, has been
        // added.
        encoder.setEvent(index -> { if (index == 1) encoder.close(); });
        encoder.init(sticker, 40, 40, 256, 1, 10, 0, 0);
        // Two 40x40 frames, cyan then magenta.
        for (int i = 0; i < 2; i++) {
            int[] pixels = new int[1600];
            Arrays.fill(pixels, i == 0 ? Color.CYAN : Color.MAGENTA);
            encoder.addFrame(pixels, i);
        }
        menu(activity, R.id.next);
        menu(activity, R.id.next);
        click(activity, R.id.bt_sticker);
        click(activity, R.id.bt_image);
        // Request code 107 with frame 0's path adds an image sticker. The edit result then swaps
        // in the two-frame GIF with edit_mode set.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 107,
                new Intent().putExtra("path", paths.get(0)));
        click(activity, R.id.bt_edit);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 107,
                new Intent().putExtra("path", sticker).putExtra("edit_mode", true));
        idle();
        menu(activity, R.id.next);
        menu(activity, R.id.step_1);

        Decoder gif = export(activity);
        // At (20, 10) each exported frame shows the GIF sticker's frame in turn: cyan, then
        // magenta.
        assertTrue(near(gif.frame(0).getPixel(20, 10), Color.CYAN));
        assertTrue(near(gif.frame(1).getPixel(20, 10), Color.MAGENTA));
    }
}
