package com.evnonex.videoreverse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.PromoServer;

/**
 * What the screens' tests need of the phone: the promo server, the network state, time passing, the
 * gallery and document pickers' answers, and what the media framework knows of files ffmpeg made.
 */
public final class AppTestSupport {

    public static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppTestSupport() {
    }

    /**
     * The promo server stand-in; a phone without Google Play services' advertising-id service, with
     * a gallery (the media provider) and the external storage documents provider.
     */
    public static Application setUpPhone() throws Exception {
        PromoServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Gallery.paths.clear();
        RecordedAnalytics.events.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ProviderInfo documents = new ProviderInfo();
        documents.authority = EXTERNAL_STORAGE_DOCUMENTS;
        documents.packageName = "com.android.externalstorage";
        documents.name = "com.android.externalstorage.ExternalStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(documents.packageName, documents.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return app;
    }

    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Moves the main looper's clock in small steps, letting background threads answer, until done. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A finger's tap on the item at this position of a laid out list. */
    public static void tapItem(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The name shown by the item at this position of a laid out list of promoted apps. */
    public static String itemName(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.promo_name)).getText().toString();
    }

    /** An ad's picture: a solid square. */
    public static NativeAd.Image adImage(final int color) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
            }
        };
    }

    /** Waits until extraction has ended and VideoSelectActivity shows its tip, and closes the tip. */
    public static void awaitTip() throws InterruptedException {
        idleUntil("the tip dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Runs a program of this machine (ffmpeg, ffprobe) to its end and gives its standard output. */
    public static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(String.join(" ", command), 0, process.waitFor());
        return out.toByteArray();
    }

    /** A test-pattern clip of the given length made by ffmpeg, known to the media framework. */
    public static File makeClip(File folder, String name, int seconds) throws Exception {
        folder.mkdirs();
        File clip = new File(folder, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-pix_fmt", "yuv420p", clip.getPath());
        knowVideo(clip.getPath(), seconds * 1000L);
        return clip;
    }

    /** What the phone's media framework reads from a 320x240 video file of that length. */
    public static void knowVideo(String path, long millis) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, millis * 1000 / 2, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 1000, frame);
    }

    /** A sine MP3 made by ffmpeg, which the phone's MediaPlayer can play. */
    public static File makeMp3(File folder, String name) throws Exception {
        folder.mkdirs();
        File mp3 = new File(folder, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", mp3.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return mp3;
    }

    /** The gallery's answer when this file is picked: a content URI of the phone's video table. */
    public static Intent pickedFromGallery(String path) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Gallery.paths.size() + 1);
        Gallery.paths.put(uri, path);
        return new Intent().setData(uri);
    }

    /**
     * Taps start without the storage permissions: they are asked for and, once granted, the video
     * picker opens. Gives the picker's intent.
     */
    public static Intent tapStartAndGrantStorage(Activity activity) {
        activity.findViewById(R.id.start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("video/*", picker.getType());
        return picker;
    }

    /** Answers the video picker with the file; gives the screen started then, if any. */
    public static Intent answerPicker(Activity activity, Intent picker, String path) {
        ShadowToast.reset();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickedFromGallery(path));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps start with the storage permissions held and answers the picker with the file. */
    public static Intent pick(Activity activity, String path) {
        activity.findViewById(R.id.start).performClick();
        return answerPicker(activity, shadowOf(activity).getNextStartedActivityForResult().intent, path);
    }

    /** The document picker's answer when this file of external storage is picked. */
    public static Intent pickedDocument(File storage, File file) {
        String documentId = "primary:" + storage.toURI().relativize(file.toURI()).getPath();
        return new Intent().setData(DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_DOCUMENTS, documentId));
    }

    /** Firebase Analytics as far as the events the app logs go: each as "name item_id item_name". */
    @Implements(FirebaseAnalytics.class)
    public static class RecordedAnalytics {
        public static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + " " + params.getString(FirebaseAnalytics.Param.ITEM_ID) + " "
                    + params.getString(FirebaseAnalytics.Param.ITEM_NAME));
        }
    }

    /** The phone's media provider, as far as a picked item's _data column goes. */
    public static class Gallery extends ContentProvider {
        static final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (paths.containsKey(uri)) {
                cursor.addRow(new Object[]{paths.get(uri)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
