package com.veldeno.dxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GamePageStartTest {

    @Before
    public void giveMediaInfo() {
        // The host's media player needs media info before MediaPlayer.create returns a player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void launcherIntentOpensLevelOne() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<GamePage> controller = Robolectric.buildActivity(GamePage.class, launch).create();
        GamePage page = controller.get();
        // The screen is read as onCreate built it: the countdown's first step waits on the main looper,
        // which the rest of the bring-up idles, and a slow host may let a second pass before that.

        assertEquals(GamePage.class.getName(), launch.getComponent().getClassName());
        assertEquals("第1关", GameDriver.text(page, R.id.pointInfo));
        assertEquals("过关分数：500", GameDriver.text(page, R.id.pointScore));
        assertEquals("本关获得：0", GameDriver.text(page, R.id.pointGetScore));
        assertEquals("总分：0", GameDriver.text(page, R.id.totalScore));
        assertEquals(60, ((ProgressBar) page.findViewById(R.id.countDownProgress)).getProgress());
        for (int hole : GameDriver.HOLES) {
            assertEquals(View.INVISIBLE, page.findViewById(hole).getVisibility());
        }
        controller.start().postCreate(null).resume().visible();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) GameDriver.get(page, "mMediaPlayer")).getState());
        controller.pause();
    }
}
