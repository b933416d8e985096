/*
 * Exercises the SQLite managers for cached answers, keyed by a string, and for downloads, checking
 * the counts their calls return, rejected duplicate keys, reopening after a close, and which
 * fields survive a round trip. Each test starts from empty tables, as the zero count at the start
 * of the second test shows.
 */
package com.renrelin.frame.DBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.models.LocalDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache and download tables through their managers. */
@RunWith(RobolectricTestRunner.class)
public class DBManageTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static LocalDataModel local(String key, String content) {
        LocalDataModel m = new LocalDataModel();
        m.setKey(key);
        m.setContent(content);
        m.setTime(new Date());
        return m;
    }

    @Test
    public void localDataRowsByKey() {
        LocalDataDBManage db = new LocalDataDBManage(ctx, BaseDBHelper.class.getName());
        LocalDataModel m = local("k1", "a");
        db.add(m);
        db.add(local("k2", "b"));
        assertEquals(-1, db.add(local("k1", "x"))); // key is the primary key
        // Two rows: the duplicate add left the table unchanged in size.
        assertEquals(2, db.allCount());
        m.setContent("c");
        // update and delete return the number of rows changed, 1 for an existing key.
        assertEquals(1, db.update(m));
        assertEquals("c", db.queryByKey("k1").getContent());
        assertEquals(1, db.delete("k1"));
        assertNull(db.queryByKey("k1"));
        assertEquals(0, db.countByKey("k1"));
        // Only k2 is left, so deleteAll reports one row.
        assertEquals(1, db.deleteAll());
        assertEquals(0, db.allCount());
        db.closeDB();
    }

    @Test
    public void aClosedManagerReopensAndAfternoonTimesComeBack() throws Exception {
        LocalDataDBManage db = new LocalDataDBManage(ctx, BaseDBHelper.class.getName());
        assertEquals(0, db.allCount());
        db.closeDB();
        LocalDataModel m = local("k3", "c");
        // A time past noon comes back equal, so the stored hour keeps its 24-hour value.
        Date afternoon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 15:04:05");
        m.setTime(afternoon);
        // Adding after closeDB still works, so the manager opens the database again when needed.
        assertTrue(db.add(m) > 0);
        assertEquals(afternoon, db.queryByKey("k3").getTime());
        db.closeDB();
    }

    @Test
    public void downLoadRowsKeepStateAndComeBackNotDownloading() {
        DownLoadDBManage db = new DownLoadDBManage(ctx, "");
        assertEquals(0, db.update("d1", "currSize", 1L)); // opens the database itself
        DownLoadModel d = new DownLoadModel();
        d.setKey("d1");
        d.setUrl("http://h/a.png");
        d.setSuffix("png");
        d.setDownLoad(true);
        d.setPause(true);
        d.setCurrSize(5);
        d.setTotalSize(9);
        db.add(d);
        // query() with no condition returns every row.
        DownLoadModel back = db.query().get(0);
        assertEquals("http://h/a.png", back.getUrl());
        assertEquals(9, back.getTotalSize());
        assertTrue(back.isPause());
        // The pause flag comes back as stored, but the downloading flag comes back false though it
        // was saved true.
        assertFalse(back.isDownLoad());
        assertEquals(1, db.update("d1", "currSize", 9L));
        assertEquals(9, db.query().get(0).getCurrSize());
        // A condition string matching rows gives a list; one matching none gives null, whereas
        // query() on an empty table gives an empty list.
        assertEquals(1, db.query("isPause=1").size());
        assertNull(db.query("isPause=0"));
        assertEquals(1, db.delete("d1"));
        assertTrue(db.query().isEmpty());
        db.closeDB();
    }
}
