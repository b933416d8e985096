/*
 * Runs DownLoadManage against pictures served by TestServer: it adds a URL, starts it, waits on
 * listener events and checks the saved file's header and the row's sizes, then tries a 404 URL,
 * removes the first download and reads the name taken from a URL with no extension. The listener
 * records begin, pause, end and err in the order they arrive, ignoring progress updates. External
 * storage is faked as mounted with free blocks so the manager has somewhere to write.
 */
package com.renrelin.frame.downLoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import com.brivazo.testing.TestServer;
import com.renrelin.frame.DBUtils.DownLoadDBManage;
import com.renrelin.frame.models.DownLoadModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** DownLoadManage against the server's pictures: file, listener, DB row; a bad URL. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManageTest {

    /**
     * Starts the server when the class loads, giving the base address for the picture URLs.
     */
    private static final String BASE = TestServer.url();
    private final List<String> events = new ArrayList<>();

    private final DownLoadListenser listener = new DownLoadListenser() {
        public void beginDownLoad(DownLoadModel m) { events.add("begin"); }
        public void upDateDownLoad(DownLoadModel m) { }
        public void pauseDownLoad(DownLoadModel m) { events.add("pause"); }
        public void endDownLoad(DownLoadModel m) { events.add("end"); }
        public void errDownLoad(DownLoadModel m) { events.add("err"); }
    };

    @Test
    public void downloadsAPictureAndFailsCleanlyOnABadUrl() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the device has an SD card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DownLoadManage dm = DownLoadManage.getInstance(ctx, "");
        dm.setListenser(listener);
        int i = dm.add(BASE + "/img/dl1.png");
        // Adding the same URL again returns the same index instead of a second entry.
        assertEquals(i, dm.add(BASE + "/img/dl1.png"));
        // a partial temp file left by an earlier try; the server answers the whole file (200)
        new File(DownLoadManage.downLoadPath).mkdirs();
        // The temp file sits under downLoadPath, named after the entry's key plus ".tmp".
        try (FileOutputStream out = new FileOutputStream(DownLoadManage.downLoadPath + dm.getDownLoadList().get(i).getKey() + ".tmp")) {
            out.write("junk".getBytes());
        }
        dm.start(i);
        TestServer.await(() -> events.contains("end"));
        // begin is reported before anything else.
        assertEquals("begin", events.get(0));
        DownLoadModel m = dm.getDownLoadList().get(i);
        // The finished file keeps the key as its name and takes the suffix from the URL.
        File f = new File(DownLoadManage.downLoadPath + m.getKey() + ".png");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(f)) {
            in.read(head);
        }
        // The file opens with the PNG signature rather than "junk", so the whole answer replaced
        // the partial file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        DownLoadDBManage db = new DownLoadDBManage(ctx, "");
        // A second manager reads the same table: current and total size both equal the file
        // length.
        assertEquals(f.length(), db.query().get(0).getCurrSize());
        assertEquals(f.length(), db.query().get(0).getTotalSize());

        events.clear();
        int bad = dm.add(BASE + "/none/x.png"); // HTTP 404
        dm.start(bad);
        TestServer.await(() -> events.contains("err"));
        // A 404 reports err alone, with no begin before it.
        assertEquals("[err]", events.toString());
        assertFalse(dm.getDownLoadList().get(bad).isDownLoad());

        dm.remove(i);
        assertFalse(f.exists());
        // Removing the entry deletes its file; one row is still in the table afterwards.
        assertEquals(1, db.query().size());
        // A URL with no extension gives the last path segment as the name.
        assertEquals("noext", dm.getDownLoadList().get(dm.add(BASE + "/img/noext")).getName());
        db.closeDB();
    }
}
