/*
 * Plays levels through GameDriver and checks the rules as the screen shows them: a preview that
 * becomes a clickable elf, the score and event line a hit adds, the bomb's floor at zero, the
 * three outcomes of a level's end, buying props and their effect on the next level, restart, and
 * stopping on leave. State is forced with GameDriver.set and read with get by field name, so
 * renaming a GamePage field breaks these tests.
 */
package com.veldeno.dxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ke.jun.xu.elf.gamedata.ConstData;
import ke.jun.xu.elf.gamedata.Props;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /**
     * The four arrays are indexed alike: entry i of each is a view of shop row i.
     */
    private static final int[] ROWS = {R.id.itemRow0, R.id.itemRow1, R.id.itemRow2};
    private static final int[] IMGS = {R.id.itemImg0, R.id.itemImg1, R.id.itemImg2};
    private static final int[] DESCS = {R.id.itemDes0, R.id.itemDes1, R.id.itemDes2};
    private static final int[] PRICES = {R.id.itemPrice0, R.id.itemPrice1, R.id.itemPrice2};

    private GameDriver game;

    @Before
    public void start() {
        game = new GameDriver();
    }

    /**
     * Pausing each page afterwards stops its timers, so no messages from one test reach the next.
     */
    @After
    public void leave() {
        game.leave();
    }

    @Test
    public void levelBringsBatchesOfElvesAndCountsDown() {
        // A hole first shows a preview image and ignores taps; the same hole then turns into an
        // elf that takes them. After that every hole empties before the next batch appears, and
        // the countdown moves below its start of 60.
        game.waitFor("a preview", 5000, () -> visibleHoles() > 0);
        ImageView hole = shown(ConstData.PREIMG);
        assertFalse(hole.isClickable());
        game.waitFor("a clickable elf", 5000, hole::isClickable);
        assertEquals(hole, shown(ConstData.ELFIMG));
        game.waitFor("every hole empty", 5000, () -> visibleHoles() == 0);
        game.waitFor("the next batch", 5000, () -> visibleHoles() > 0);
        game.waitFor("a countdown step", 5000, () -> progress() < 60);
    }

    @Test
    public void hittingAnElfScoresAndTellsWhatItWas() {
        game.waitFor("an elf", 5000, () -> game.clickableElf() != null);
        ImageView elf = game.clickableElf();
        LinearLayout events = (LinearLayout) game.page.findViewById(R.id.eventInfo);

        elf.performClick();

        assertFalse(elf.isClickable());
        assertEquals(shown(ConstData.EFFECTIMG), elf);
        assertEquals(1, events.getChildCount());
        String line = ((TextView) events.getChildAt(0)).getText().toString();
        Matcher m = Pattern.compile("分数([+-])(\\d+)").matcher(line);
        // Reads the score change from the event text: "分数+30" gives 30, "分数-10" gives -10, and
        // text without the pattern gives 0.
        int delta = !m.find() ? 0 : ("-".equals(m.group(1)) ? -1 : 1) * Integer.parseInt(m.group(2));
        // The total started at 0, so a negative change must leave it at 0.
        assertEquals(Math.max(0, delta), game.total());
        assertEquals("本关获得：" + Math.max(0, delta), game.text(R.id.pointGetScore));
    }

    @Test
    public void bombNeverTakesTheScoreBelowZero() {
        // With only 10 points, the test expects both totals to read 0 after the bomb, so the loss
        // is floored at zero and never goes negative.
        game.set("playScore", 10);
        // The preview's end, as the hole's timer sends it, with the bomb (type 7) as its elf.
        Handler handler = (Handler) game.get("handler");
        handler.sendMessage(handler.obtainMessage(12 + 11, 7, 0));
        game.idle();

        game.hole(11).performClick();

        assertEquals(0, game.total());
        assertEquals("本关获得：0", game.text(R.id.pointGetScore));
        assertTrue(shadowOf((MediaPlayer) game.get("bombMediaPlayer")).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void levelEndBelowTargetIsGameOver() {
        // With nothing scored, the level ends below its target of 500, which must show the
        // game-over dialog and empty the countdown bar.
        game.endLevel();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("游戏结束", shadowOf(dialog).getTitle().toString());
        LinearLayout info = (LinearLayout) shadowOf(dialog).getView();
        assertEquals("得分：0", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals(0, progress());
    }

    @Test
    public void levelEndAtTargetOpensTheShop() {
        // Taps each clickable elf while waiting for 500 points; the 58 s limit stays inside the
        // level's 60 s, so the level does not end on its own before endLevel.
        game.waitFor("500 points", 58000, () -> {
            ImageView elf = game.clickableElf();
            if (elf != null) elf.performClick();
            return game.total() >= 500;
        });
        int total = game.total();

        game.endLevel();

        assertEquals(View.VISIBLE, game.page.findViewById(R.id.shopPage).getVisibility());
        assertEquals("本关目标：500", game.text(R.id.shopPointScore));
        assertEquals("当前得分：" + total, game.text(R.id.shopGetScore));
        for (int i = 0; i < 3; i++) {
            assertNotNull(prop(i));
            assertTrue(((TableRow) game.page.findViewById(ROWS[i])).isClickable());
        }
    }

    @Test
    public void lastLevelWonShowsTheWinDialog() {
        // Level 10 is the last, so passing it must show the win dialog and keep the shop hidden.
        game.set("curPoint", 10);
        game.set("playScore", 16800);

        game.endLevel();

        assertEquals("恭喜通关", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, game.page.findViewById(R.id.shopPage).getVisibility());
    }

    @Test
    public void buyingAPropDeductsItAndTheNextLevelKeepsIt() {
        game.set("playScore", 500);
        game.endLevel();
        // Picks the dearest prop, so the points left decide which cheaper rows can still be
        // bought.
        int row = 0;
        for (int i = 1; i < 3; i++) {
            if (prop(i).price > prop(row).price) row = i;
        }
        Props bought = prop(row);
        // Each image, description and price must lie fully on screen, since tap touches through
        // the window the way a player would.
        for (int[] column : new int[][] {IMGS, DESCS, PRICES}) {
            for (int id : column) game.onScreen(game.page.findViewById(id));
        }

        game.tap(game.page.findViewById(ROWS[row]));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("你确定花" + bought.price + "分来购买？"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.idle();

        int left = 500 - bought.price;
        assertEquals("当前得分：" + left, game.text(R.id.shopGetScore));
        for (int i = 0; i < 3; i++) {
            boolean affordable = i != row && prop(i).price <= left;
            assertEquals(affordable, game.page.findViewById(ROWS[i]).isClickable());
            // The bought row shows its bought image, a row that can be afforded shows its normal
            // image, and any other row shows its off image.
            int shown = i == row ? prop(i).pbuyimg : affordable ? prop(i).pimg : prop(i).poffimg;
            assertEquals(shown, shadowOf(((ImageView) game.page.findViewById(IMGS[i])).getDrawable()).getCreatedFromResId());
        }

        game.tap(game.page.findViewById(R.id.nextPointBu));

        assertEquals(View.GONE, game.page.findViewById(R.id.shopPage).getVisibility());
        assertEquals("第2关", game.text(R.id.pointInfo));
        assertEquals("过关分数：1200", game.text(R.id.pointScore));
        assertEquals("总分：" + left, game.text(R.id.totalScore));
        int index = Arrays.asList(ConstData.PROPS).indexOf(bought);
        // propsStat has the bought prop's index in ConstData.PROPS set to 1 for the next level.
        assertEquals(1, ((int[]) game.get("propsStat"))[index]);
    }

    @Test
    public void boughtPropsMultiplyTheirScoreTimes() {
        game.set("playScore", 1000);
        game.endLevel();
        // Eight factors start at 1, and each bought prop multiplies them by its use array: two
        // props with 2 for the same type give 4 there.
        int[] expected = {1, 1, 1, 1, 1, 1, 1, 1};

        for (int i = 0; i < 3; i++) {
            game.page.findViewById(ROWS[i]).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            game.idle();
            for (int t = 0; t < expected.length; t++) {
                expected[t] *= prop(i).use[t];
            }
        }

        assertEquals(Arrays.toString(expected), Arrays.toString((int[]) game.get("scoreTimes")));
    }

    @Test
    public void restartFromTheMenuGoesBackToLevelOne() {
        // 600 passes level 1's target of 500, so the next-level button opens level 2 before the
        // restart.
        game.set("playScore", 600);
        game.endLevel();
        game.page.findViewById(R.id.nextPointBu).performClick();
        assertEquals("第2关", game.text(R.id.pointInfo));

        assertTrue(shadowOf(game.page).clickMenuItem(1));

        assertEquals("第1关", game.text(R.id.pointInfo));
        assertEquals("总分：0", game.text(R.id.totalScore));
        // A restart resets all seven prop slots to -1, meaning none owned, and starts the
        // countdown again.
        assertEquals("[-1, -1, -1, -1, -1, -1, -1]", Arrays.toString((int[]) game.get("propsStat")));
        game.waitFor("a countdown step", 5000, () -> progress() < 60);
    }

    @Test
    public void leavingThePageStopsTheGame() throws InterruptedException {
        // Pausing finishes the page and ends all three players; the bar still reads the same after
        // 1.5 s and an idle, which shows the countdown has stopped.
        game.controller.pause();

        assertTrue(game.page.isFinishing());
        for (String player : new String[] {"mMediaPlayer", "normalMediaPlayer", "bombMediaPlayer"}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) game.get(player)).getState());
        }
        int progress = progress();
        Thread.sleep(1500);
        game.idle();
        assertEquals(progress, progress());
        // Ends the lifecycle here; leave() in @After then sees isFinishing and does not pause
        // again.
        game.controller.stop().destroy();
    }

    private int visibleHoles() {
        int n = 0;
        for (int i = 0; i < 12; i++) {
            if (game.hole(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** The first visible hole whose image is one of these, or null. */
    private ImageView shown(int[] images) {
        for (int i = 0; i < 12; i++) {
            ImageView hole = game.hole(i);
            if (hole.getVisibility() != View.VISIBLE) continue;
            // The resource id the hole's drawable was made from, used to tell preview, elf and
            // effect images apart.
            int image = shadowOf(hole.getDrawable()).getCreatedFromResId();
            if (Arrays.stream(images).anyMatch(id -> id == image)) return hole;
        }
        return null;
    }

    private int progress() {
        return ((ProgressBar) game.page.findViewById(R.id.countDownProgress)).getProgress();
    }

    /** The prop that shop row i offers, found by the hint it shows. */
    private Props prop(int i) {
        // A row shows only its hint text, so the prop is matched by hint; null means no prop has
        // that hint.
        String hint = game.text(DESCS[i]);
        for (Props p : ConstData.PROPS) {
            if (p.hint.equals(hint)) return p;
        }
        return null;
    }
}
