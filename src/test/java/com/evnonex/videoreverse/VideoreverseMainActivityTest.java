package com.evnonex.videoreverse;

import static com.evnonex.videoreverse.AppTestSupport.STORAGE;
import static com.evnonex.videoreverse.AppTestSupport.answerPicker;
import static com.evnonex.videoreverse.AppTestSupport.knowVideo;
import static com.evnonex.videoreverse.AppTestSupport.makeClip;
import static com.evnonex.videoreverse.AppTestSupport.pick;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static com.evnonex.videoreverse.AppTestSupport.tapStartAndGrantStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoreverseMainActivityTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
    }

    private Activity open() {
        return Robolectric.buildActivity(Videoreverse_MainActivity.class,
                new Intent(app, Videoreverse_MainActivity.class)).setup().get();
    }

    @Test
    public void startAsksForStorageAndAClipPickedAfterTheGrantOpensVideoSelect() throws Exception {
        File clip = makeClip(folder, "clip.mp4", 3);
        Activity activity = open();

        Intent opened = answerPicker(activity, tapStartAndGrantStorage(activity), clip.getPath());

        assertEquals(VideoSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(clip.getPath(), opened.getStringExtra("videopath"));
    }

    @Test
    public void pickedFilesThatAreNotClipsOfASecondOrMoreAreRefused() throws Exception {
        knowVideo(new File(folder, "clip.wmv").getPath(), 3000);
        knowVideo(new File(folder, "short.mp4").getPath(), 900);
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = open();

        assertNull(pick(activity, new File(folder, "clip.wmv").getPath()));
        assertEquals("Supports mp4 and 3gp videos only...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "short.mp4").getPath()));
        assertEquals("Supports mp4 and 3gp videos only...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "unreadable.mp4").getPath()));
        assertEquals("Corroupted file...", ShadowToast.getTextOfLatestToast());
    }
}
