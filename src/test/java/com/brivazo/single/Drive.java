/*
 * Drives the app from Robolectric tests: it fetches a token through NykController, signs a fresh
 * member in, builds activities, reads which screen they started, and walks view trees and list
 * adapters to reach rows and footer views. Server-bound steps hand their result to a Handler on
 * the main looper, and TestServer.await pumps that looper until a flag or value set by the handler
 * shows up. Every helper that builds an activity calls token() first, so screens find a token
 * before they ask the server. The rows helpers unwrap header and footer wrappers to reach the
 * CommonListAdapter's data list.
 */
package com.brivazo.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brivazo.activitys.main.MainActivity;
import com.brivazo.components.NykApplication;
import com.brivazo.controller.NykController;
import com.brivazo.models.UserInfo;
import com.brivazo.testing.TestServer;
import com.google.gson.Gson;
import com.renrelin.frame.adapters.CommonListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import nyk.gf.com.nyklib.bean.ResultInfo;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way its screens do: the token, a sign-in, the main tabs, list rows. */
public final class Drive {

    static {
        // Runs when the class initializes, so the server address property is set before any helper
        // first touches the app's classes.
        TestServer.url();
    }

    private Drive() {
    }

    public static NykApplication app() {
        return NykApplication.getInstance();
    }

    /** Takes a token (and its key) as the flash screen does before any screen asks the server. */
    public static void token() {
        // A one-element array lets the handler lambda record what the waiting loop reads, since
        // captured locals must be effectively final.
        final boolean[] got = new boolean[1];
        // The callback returns true only for the TASK_TOKEN message, marking it handled; any other
        // message falls through to the Handler's own handling.
        Handler h = new Handler(Looper.getMainLooper(), m -> got[0] = m.what == NykController.TASK_TOKEN);
        new NykController(app(), h).getToken();
        // Only the arrival of the token message is awaited; its content is not checked.
        TestServer.await(() -> got[0]);
    }

    /** Signs a new member in through the third-party login call and keeps him as the login screen does. */
    public static void signIn() {
        token();
        final ResultInfo[] got = new ResultInfo[1];
        Handler h = new Handler(Looper.getMainLooper(), m -> {
            if (m.what == NykController.TASK_THIRD_LOGIN) {
                got[0] = (ResultInfo) m.obj;
            }
            // Every message counts as handled, but only the third-login answer is kept.
            return true;
        });
        // The nanoTime suffix makes the open id differ on every call, "open" followed by the
        // current nanosecond count, so each sign-in is a new member.
        new NykController(app(), h).thirdLogin("1", "open" + System.nanoTime(), "tester", null);
        TestServer.await(() -> got[0] != null);
        // The answer's data string is parsed as UserInfo JSON and its inner data becomes the app's
        // user model, which lets later steps in the same test act as signed in.
        app().setUserModel(new Gson().fromJson(got[0].getData(), UserInfo.class).getData());
    }

    /** The main screen with the tab of the given bottom button opened by a tap. */
    public static ActivityController<MainActivity> mainTab(int buttonId) {
        token();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(buttonId).performClick();
        return main;
    }

    public static MainActivity tab(int buttonId) {
        return mainTab(buttonId).get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        token();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen started last since the previous look, or null. */
    public static Intent started() {
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // keeps the newest; a second call straight after returns null.
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /** The first view under root showing the text. */
    public static View text(View root, String text) {
        // Depth-first and pre-order: a view is tested before its children and children go in index
        // order, so the first match in that order wins; the match is exact on the whole text, and
        // text must not be null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The content of the popup shown last (sort and filter choices). */
    public static View popup() {
        // Reads the most recent popup, so call it right after the click that shows the popup
        // wanted.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** A view in a list's footer (or header), shown on screen or not. */
    public static View part(View list, int id) {
        // The raw adapter is used here, not adapter(), so header and footer positions are
        // included; walking back from the last position searches the footer positions, which a
        // wrapping adapter places after the rows, first.
        ListAdapter a = (ListAdapter) ((AdapterView<?>) list).getAdapter();
        for (int p = a.getCount() - 1; p >= 0; p--) {
            View v = a.getView(p, null, (ViewGroup) list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public static ListAdapter adapter(View list) {
        ListAdapter a = (ListAdapter) ((AdapterView<?>) list).getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping gives the one holding
        // the rows, whose positions count rows only.
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows behind a list or grid, header and footer left out; none before the first answer. */
    public static List<?> rows(View list) {
        ListAdapter a = adapter(list);
        // The row adapter is taken to be a CommonListAdapter; a missing adapter or a null data
        // list both give an empty list, so size checks in waits work before the first answer.
        List<?> rows = a == null ? null : ((CommonListAdapter) a).getDatas();
        return rows == null ? Collections.emptyList() : rows;
    }

    /** Waits until the list holds n rows. */
    public static List<?> rows(View list, int n) {
        // The rows are read afresh each pass; the count must equal n exactly, so a list that goes
        // from 5 to 7 rows while waiting for 6 times out.
        TestServer.await(() -> rows(list).size() == n);
        return rows(list);
    }
}
