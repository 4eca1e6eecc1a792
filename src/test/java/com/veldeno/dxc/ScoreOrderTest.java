/*
 * Runs score submission end to end: the JVM's http.proxyHost and http.proxyPort route the game's
 * request either to an in-process ScoreServer or to a port with nothing listening. A game over
 * comes from setting playScore below level 1's target and ending the level; a name is typed into
 * the dialog and 确定 sends it. The intent the game then starts is replayed into a fresh OrderPage.
 */
package com.veldeno.dxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreOrderTest {

    private ScoreServer server;

    @After
    public void clear() {
        // Clearing both properties keeps later tests in the same JVM from sending requests through
        // this proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) server.stop();
    }

    @Test
    public void submittedScoresAreRankedOnTheOrderPage() throws IOException {
        // Port 0 makes the server take a free port, which proxyTo then reads from port().
        server = new ScoreServer(0);
        proxyTo(server.port());

        OrderPage first = orderPage(submit("小明", 10));
        assertEquals("得分：10", GameDriver.text(first, R.id.userScore));
        assertEquals("1. 小明 10\n", GameDriver.text(first, R.id.scoreOrder));

        // The second, higher score goes to the top, so the ranking is kept best first and each new
        // submission is added to it.
        OrderPage second = orderPage(submit("小红", 30));
        assertEquals("得分：30", GameDriver.text(second, R.id.userScore));
        assertEquals("1. 小红 30\n2. 小明 10\n", GameDriver.text(second, R.id.scoreOrder));
    }

    @Test
    public void failedRequestShowsTheErrorThenTheGameOverDialogAgain() throws IOException {
        // Binding and closing leaves a port with no listener, so the game's request fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        GameDriver game = gameOver("小明", 10);
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();

        over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.waitFor("the error dialog", 10000,
                () -> "获取战绩排行榜失败，请稍候再试！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Dismissing the error must bring the game-over dialog back and keep the page open, so the
        // player can try again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        game.idle();

        assertTrue(over.isShowing());
        assertFalse(game.page.isFinishing());
        game.leave();
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static GameDriver gameOver(String name, int score) {
        GameDriver game = new GameDriver();
        // Any score below 500 fails level 1, so ending the level shows the game-over dialog; the
        // second child of its view is the name field.
        game.set("playScore", score);
        game.endLevel();
        LinearLayout info = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) info.getChildAt(1)).setText(name);
        return game;
    }

    /** Game over with that score, the name typed, 确定 pressed: the intent the page starts. */
    private static Intent submit(String name, int score) {
        GameDriver game = gameOver(name, score);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The page finishes once the ranking has arrived and OrderPage has been started; a
        // progress dialog must have shown while it waited.
        game.waitFor("the ranking", 10000, () -> game.page.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        Intent started = shadowOf(game.page).getNextStartedActivity();
        assertEquals(OrderPage.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static OrderPage orderPage(Intent intent) {
        return Robolectric.buildActivity(OrderPage.class, intent).setup().get();
    }
}
