package com.veldeno.dxc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Activity page = Robolectric.buildActivity(GamePage.class, launch).setup().get();

        assertEquals(GamePage.class.getName(), launch.getComponent().getClassName());
        assertEquals("第1关", text(page, R.id.pointInfo));
        assertEquals("过关分数：500", text(page, R.id.pointScore));
        assertEquals("本关获得：0", text(page, R.id.pointGetScore));
        assertEquals("总分：0", text(page, R.id.totalScore));
        assertEquals(60, ((ProgressBar) page.findViewById(R.id.countDownProgress)).getProgress());
        int[] holes = {R.id.elf0, R.id.elf1, R.id.elf2, R.id.elf3, R.id.elf4, R.id.elf5,
                R.id.elf6, R.id.elf7, R.id.elf8, R.id.elf9, R.id.elf10, R.id.elf11};
        for (int hole : holes) {
            assertEquals(View.INVISIBLE, page.findViewById(hole).getVisibility());
        }
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
