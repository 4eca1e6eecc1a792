package com.veldeno.dxc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays a GamePage under Robolectric. Its timers are real java.util.Timers, whose messages reach the
 * page when the main looper is idled.
 */
final class GameDriver {

    final ActivityController<GamePage> controller;
    final GamePage page;

    GameDriver() {
        // The host's media player needs media info before MediaPlayer.create returns a player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(GamePage.class).setup();
        page = controller.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs. */
    void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fails unless the view is laid out with a size, wholly within the screen. */
    int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        DisplayMetrics screen = page.getResources().getDisplayMetrics();
        assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels);
        return at;
    }

    /** Touches the screen at the middle of the view's place, as a player's tap. */
    void tap(View view) {
        idle();
        int[] at = onScreen(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = page.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    String text(int id) {
        return text(page, id);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    int total() {
        return Integer.parseInt(text(R.id.totalScore).replace("总分：", ""));
    }

    static final int[] HOLES = {R.id.elf0, R.id.elf1, R.id.elf2, R.id.elf3, R.id.elf4, R.id.elf5,
            R.id.elf6, R.id.elf7, R.id.elf8, R.id.elf9, R.id.elf10, R.id.elf11};

    ImageView hole(int i) {
        return (ImageView) page.findViewById(HOLES[i]);
    }

    /** The first hole that shows an elf a player can hit, or null. */
    ImageView clickableElf() {
        for (int i = 0; i < 12; i++) {
            ImageView hole = hole(i);
            if (hole.getVisibility() == View.VISIBLE && hole.isClickable()) return hole;
        }
        return null;
    }

    /** Fires the level's 60 s timer now: its own task sends the level-end message. */
    void endLevel() {
        ((TimerTask) get("pointTimerTask")).run();
        idle();
    }

    Object get(String name) {
        return get(page, name);
    }

    static Object get(GamePage page, String name) {
        try {
            return field(name).get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void set(String name, Object value) {
        try {
            field(name).set(page, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = GamePage.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Leaves the page, so that its timers stop, unless it has already finished. */
    void leave() {
        if (!page.isFinishing()) controller.pause();
    }
}
