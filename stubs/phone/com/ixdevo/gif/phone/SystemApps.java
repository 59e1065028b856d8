/*
 * Stands in for the phone's own apps that answer another app's request for a result:
 *  - the camera: once installed, ACTION_VIDEO_CAPTURE resolves to it. It answers RESULT_OK with the video that it was
 *    given (the start's camera option), copied into the phone's storage under DCIM/Camera and handed back as the
 *    content Uri that the MediaStore gives it, as a camera app does; with no video it answers RESULT_CANCELED;
 *  - the screen-capture consent (MediaProjectionManager.createScreenCaptureIntent): the user allows, and it answers
 *    RESULT_OK with the projection token that the app hands to getMediaProjection.
 */
package com.ixdevo.gif.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class SystemApps {
    private static final ComponentName CAMERA = new ComponentName("phone.camera", "phone.camera.VideoCapture");
    private static File recording;

    /** Puts the camera on the phone; what it records is the video given, or nothing when that is null. */
    public static void installCamera(Context context, File video) {
        recording = video;
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(CAMERA);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(CAMERA, filter);
    }

    /** The result that the phone's app for the intent gives back, or null when none of these apps takes it. */
    public static ActivityResult answer(Context context, Intent intent) throws IOException {
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        if (resolved != null && CAMERA.getClassName().equals(resolved.activityInfo.name)) {
            if (recording == null) {
                return new ActivityResult(Activity.RESULT_CANCELED, null);
            }
            File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + recording.getName());
            saved.getParentFile().mkdirs();
            Files.copy(recording.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new ActivityResult(Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.uriOf(context, saved.getPath())));
        }
        MediaProjectionManager projections = context.getSystemService(MediaProjectionManager.class);
        if (intent.getComponent() != null && intent.getComponent().equals(projections.createScreenCaptureIntent().getComponent())) {
            Bundle token = new Bundle();
            token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
            return new ActivityResult(Activity.RESULT_OK, new Intent().putExtras(token));
        }
        return null;
    }
}
