/*
 * The start: stands in for the phone around the app: its launcher and activity manager (`am start`), its package
 * installer (grants the permissions the manifest asks for), its touch screen and display, under Robolectric.
 *
 *   printf 'click Save folder\nclick ..\nclick Use this folder\nmenu Save\nquit\n' | mvn -q test-compile exec:exec \
 *       -Dactivity=com.ixdevo.gif.ui.editor.five.ExportActivity,width=480,height=320 -Dmedia=/path/to/folder -Dweb=8080
 *
 * exec:exec hands the lines of its stdin on to the program, but not the end of the input: type the commands at the
 * terminal, or pipe them in as above, ending with quit (the session also ends when the app has no activity left).
 * Arguments, each may be empty: media=<folder> is copied into the phone's external storage as a folder of that name,
 * with its sub-folders; web=<port> points the JVM's http proxy at 127.0.0.1:<port> (the stubs/web server);
 * camera=<video file> is what the phone's camera records when an app asks it for a video (SystemApps);
 * activity=<class>[,key=value...] starts that activity (a leading "." means the app's package) with those extras
 * (whole numbers as int, true/false as boolean, else String) instead of the manifest's launcher activity.
 * Commands, one a line: tap X Y | drag X1 Y1 X2 Y2 (a finger pressed at the one point and held past a long press,
 * moved in steps to the other, then lifted) | click TEXT (also a text of a notification, which opens it) |
 * longclick TEXT | type TEXT (replaces the text of the focused or first EditText, then presses Enter on a one-line
 * field) | menu ITEM (options menu item by title or id name; "menu home" is the up button) | back | quit.
 * An empty line just waits. After each one the main looper runs (its clock following real time) until it and the
 * AsyncTask threads are quiet (at most 20 s), then the top window (popup, dialog, else the top activity) is saved as
 * target/screen-NNN.png and its texts are printed, then those of the notifications shown; tap coordinates are pixels
 * of that PNG. The app's overlay windows (screen recording's chat head) are drawn over it at their places, and a tap
 * or drag that starts on one goes to it.
 * Activities the app starts are created with their intent, kept on a back stack, popped when finished, and their
 * setResult handed back to the caller's onActivityResult; services are created and started; intents for other apps
 * (share chooser, store links, camera) are printed instead, and a request for a result from them gets the answer of
 * the phone's own app (SystemApps: the camera, the screen-capture consent), else RESULT_CANCELED.
 */
package com.ixdevo.gif.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation.ActivityResult;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.support.v7.widget.ActionMenuView;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The session runs in Robolectric's sandbox, with classes of its own: the arguments go over as properties.
        for (String arg : args) {
            int eq = arg.indexOf('=');
            System.setProperty("phone." + arg.substring(0, eq), arg.substring(eq + 1));
        }
        String web = System.getProperty("phone.web");
        if (web != null && !web.isEmpty()) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", web);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, IntentForResult> requests = new HashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int screens;
    private int startIds;
    private int toasts;

    @Test
    public void run() throws Exception {
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        ShadowSettings.setCanDrawOverlays(true);
        File[] old = new File("target").listFiles((folder, name) -> name.matches("screen-\\d+\\.png"));
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        MediaStoreStandIn.install();
        String camera = System.getProperty("phone.camera", "");
        SystemApps.installCamera(app, camera.isEmpty() ? null : new File(camera).getAbsoluteFile());
        String media = System.getProperty("phone.media", "");
        if (!media.isEmpty()) {
            copy(Paths.get(media).toAbsolutePath(), Environment.getExternalStorageDirectory().toPath());
        }

        String[] activity = System.getProperty("phone.activity", "").split(",");
        Intent intent;
        if (activity[0].isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, activity[0].startsWith(".") ? app.getPackageName() + activity[0] : activity[0]);
        }
        for (int i = 1; i < activity.length; i++) {
            String key = activity[i].substring(0, activity[i].indexOf('='));
            String value = activity[i].substring(key.length() + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        start(new IntentForResult(intent, -1));
        settle();
        show();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            System.out.println("> " + line);
            command(line.trim());
            settle();
            if (!stack.isEmpty()) {
                show();
            }
        }
        if (stack.isEmpty()) {
            toast();
            System.out.println("(the app has no activity left)");
        }
    }

    private static void copy(Path from, Path storage) throws Exception {
        Path to = storage.resolve(from.getFileName().toString());
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    // ---- commands ----

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        View root = window();
        switch (words[0]) {
            case "":
                break;
            case "tap":
            case "drag":
                String[] xy = arg.split("\\s+");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                View target = root;
                WindowManager.LayoutParams at = null;
                for (View overlay : overlays()) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
                    if (overlay.isShown() && x >= params.x && x < params.x + overlay.getWidth()
                            && y >= params.y && y < params.y + overlay.getHeight()) {
                        target = overlay;
                        at = params;
                    }
                }
                long down = SystemClock.uptimeMillis();
                touch(target, at, down, MotionEvent.ACTION_DOWN, x, y);
                if (words[0].equals("drag")) {
                    float toX = Float.parseFloat(xy[2]);
                    float toY = Float.parseFloat(xy[3]);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
                    for (int step = 1; step <= 10; step++) {
                        touch(target, at, down, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    }
                    x = toX;
                    y = toY;
                }
                touch(target, at, down, MotionEvent.ACTION_UP, x, y);
                break;
            case "click":
            case "longclick":
                boolean longClick = words[0].equals("longclick");
                boolean done = false;
                for (View view : find(root, arg, new ArrayList<>())) {
                    if (done = click(view, longClick)) {
                        break;
                    }
                }
                MenuItem shown = !done && root == top().getWindow().getDecorView() ? menuItem(arg) : null;
                Notification notification = done || shown != null || longClick ? null : notification(arg);
                if (shown != null) {
                    select(shown);
                } else if (notification != null) {
                    notification.contentIntent.send();
                } else if (!done) {
                    System.out.println("nothing on the screen that shows \"" + arg + "\" takes a " + words[0]);
                }
                break;
            case "type":
                View focused = root.findFocus();
                EditText edit = focused instanceof EditText ? (EditText) focused : firstEdit(root);
                if (edit == null) {
                    System.out.println("no text field on the screen");
                } else {
                    edit.requestFocus();
                    edit.setText(arg);
                    edit.setSelection(edit.length());
                    // The line ends with the Enter key: a one-line field takes its editor action.
                    if ((edit.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                        int action = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                        edit.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                    }
                }
                break;
            case "menu":
                MenuItem item = menuItem(arg);
                if (item == null && arg.equals("home")) {
                    item = new RoboMenuItem(android.R.id.home);
                }
                if (item == null) {
                    System.out.println("no menu item \"" + arg + "\"");
                } else {
                    select(item);
                }
                break;
            case "back":
                PopupWindow popup = popup();
                Dialog dialog = dialog();
                if (popup != null) {
                    popup.dismiss();
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            default:
                System.out.println("commands: tap X Y, drag X1 Y1 X2 Y2, click TEXT, longclick TEXT, type TEXT, menu ITEM, back, quit");
        }
    }

    // A finger at x, y of the screen, on a window placed at its layout x, y (an overlay), else on the root.
    private static void touch(View window, WindowManager.LayoutParams at, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        if (at != null) {
            event.offsetLocation(-at.x, -at.y);
        }
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    // The shown views whose text or content description is the text.
    private static List<View> find(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return found;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && text.equalsIgnoreCase(view.getContentDescription().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    // Clicks the view or the first clickable view or list row holding it, as a finger on it would.
    private static boolean click(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (!longClick) {
                    list.performItemClick(v, position, id);
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                }
                return true;
            }
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = firstEdit(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    // The top activity's options menu (its fragments' items too): the action bar's own menu, else
    // one built as the menu key would build it.
    private Menu menu() {
        Activity activity = top();
        ActionMenuView bar = find(activity.getWindow().getDecorView(), ActionMenuView.class);
        if (bar != null) {
            return bar.getMenu();
        }
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private MenuItem menuItem(String name) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (name.equalsIgnoreCase(String.valueOf(item.getTitle()))
                    || item.getItemId() > 0 && name.equals(app.getResources().getResourceEntryName(item.getItemId())))) {
                return item;
            }
        }
        return null;
    }

    private void select(MenuItem item) {
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    // ---- the activity manager ----

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    // Runs the main looper with its clock following real time until it and the AsyncTask threads are quiet.
    private void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long begin = System.currentTimeMillis();
        long last = begin;
        long now;
        do {
            Thread.sleep(20);
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            manage();
        } while (!stack.isEmpty() && now - begin < 20000
                && (now - begin < 300 || !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0));
    }

    private void manage() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        IntentForResult started;
        while ((started = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.getNextStartedActivity();
            start(started);
        }
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            ComponentName name = info == null ? intent.getComponent()
                    : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startIds);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        for (ComponentName name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                finish(i);
            }
        }
    }

    private void start(IntentForResult started) throws Exception {
        Intent intent = started.intent;
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (name == null || !name.getPackageName().equals(app.getPackageName())) {
            System.out.println("intent for another app:");
            describe(intent, "  ");
            if (started.requestCode >= 0 && !stack.isEmpty()) {
                ActivityResult answer = SystemApps.answer(app, intent);
                int code = answer == null ? Activity.RESULT_CANCELED : answer.getResultCode();
                System.out.println("  (answered with result " + code + ")");
                shadowOf(top()).receiveResult(intent, code, answer == null ? null : answer.getResultData());
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.get(stack.size() - 1).get().finish();
                finish(stack.size() - 1);
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(name.getClassName()).asSubclass(Activity.class), intent).setup();
        if (below != null) {
            below.stop();
        }
        stack.add(controller);
        if (started.requestCode >= 0) {
            requests.put(controller.get(), started);
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        ActivityController<? extends Activity> below = index > 0 ? stack.get(index - 1) : null;
        if (wasTop) {
            controller.pause();
            if (below != null) {
                below.restart();
            }
        }
        System.out.println("(" + activity.getClass().getSimpleName() + " finished with result "
                + shadowOf(activity).getResultCode() + ")");
        if (shadowOf(activity).getResultIntent() != null) {
            describe(shadowOf(activity).getResultIntent(), "  ");
        }
        IntentForResult request = requests.remove(activity);
        if (request != null && below != null) {
            shadowOf(below.get()).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
        }
        if (wasTop && below != null) {
            below.resume();
        }
        if (wasTop) {
            controller.stop();
        }
        controller.destroy();
    }

    private static void describe(Intent intent, String indent) {
        System.out.println(indent + (intent.getAction() == null ? "intent" : intent.getAction())
                + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " type=" + intent.getType()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                System.out.println(indent + "  " + key + (value instanceof Intent ? ":" : "=" + value));
                if (value instanceof Intent) {
                    describe((Intent) value, indent + "    ");
                }
            }
        }
    }

    // ---- the screen ----

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null
                && activityOf(popup.getContentView().getContext()) == top() ? popup : null;
    }

    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && activityOf(dialogs.get(i).getContext()) == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    // The window on top: a popup, else a dialog, else the top activity.
    private View window() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        return popup != null ? popup.getContentView().getRootView()
                : dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    // The app's overlay windows (system window types, as the chat head's), bottom first.
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    // The texts of a notification as the shade shows it: those of its own layout (the app's has one).
    private List<String> texts(Notification notification) {
        List<String> texts = new ArrayList<>();
        collect(notification.contentView.apply(app, new FrameLayout(app)), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification notification(String text) {
        for (Notification notification : notifications()) {
            for (String shown : texts(notification)) {
                if (text.equalsIgnoreCase(shown.trim()) && notification.contentIntent != null) {
                    return notification;
                }
            }
        }
        return null;
    }

    private void show() throws Exception {
        View root = window();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View overlay : overlays()) {
            if (overlay.isShown()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
                canvas.save();
                canvas.translate(params.x, params.y);
                overlay.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File("target", String.format("screen-%03d.png", ++screens));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- " + file + ": " + top().getClass().getSimpleName()
                + (root == top().getWindow().getDecorView() ? "" : " (" + (popup() != null ? "popup" : "dialog") + ")"));
        texts(root);
        if (root == top().getWindow().getDecorView()) {
            Menu menu = menu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("[menu] " + menu.getItem(i).getTitle());
                }
            }
        }
        for (Notification notification : notifications()) {
            System.out.println("[notification] " + String.join(" / ", texts(notification)));
        }
        toast();
    }

    private void toast() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        String off = view.isEnabled() ? "" : " (disabled)";
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String mark = view instanceof EditText ? "[edit] "
                    : view instanceof Checkable ? (((Checkable) view).isChecked() ? "[on] " : "[off] ") : "";
            System.out.println(mark + ((TextView) view).getText() + off);
        } else if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            System.out.println("[edit]" + (hint == null ? "" : " (" + hint + ")") + off);
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]" + off);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
