/*
 * Checks GameUtils and CommonUtils against ConstData with many random draws: elf counts per level,
 * the share of each elf type, what a box gives with and without props, and distinct random picks.
 * A props array has seven slots, -1 where a prop is not owned, and the times array holds eight
 * factors that start at 1.
 */
package ke.jun.xu.elf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import ke.jun.xu.elf.gamedata.ConstData;
import ke.jun.xu.elf.gamedata.Region;

import org.junit.Test;

public class GameRulesTest {

    private static final int DRAWS = 5000;
    private static final int[] NO_PROPS = {-1, -1, -1, -1, -1, -1, -1};

    @Test
    public void everyLevelRollGivesOneToThreeElvesAndElfFoodAddsOne() {
        // Slot 5 owned, which adds one elf to each roll.
        int[] food = {-1, -1, -1, -1, -1, 1, -1};
        for (int level = 1; level <= 10; level++) {
            for (int roll = 0; roll < 100; roll++) {
                int matches = 0;
                // For each level, every roll from 0 to 99 must fall into exactly one region,
                // counting low as inside and high as outside, so the regions cover the roll with
                // no gaps or overlaps.
                for (Region r : ConstData.ELFNUMPROS[level - 1]) {
                    if (roll >= r.low && roll < r.high) matches++;
                }
                assertEquals("level " + level + " roll " + roll, 1, matches);
            }
            for (int i = 0; i < DRAWS; i++) {
                int plain = GameUtils.getElfNum(NO_PROPS, level);
                assertTrue("level " + level + ": " + plain, plain >= 1 && plain <= 3);
                int fed = GameUtils.getElfNum(food, level);
                assertTrue("level " + level + " with food: " + fed, fed >= 2 && fed <= 4);
            }
        }
    }

    @Test
    public void elfTypesFollowItemPro() {
        int[] seen = new int[ConstData.ITEMPRO.length];
        for (int i = 0; i < 20000; i++) {
            seen[GameUtils.getElfType(NO_PROPS)]++;
        }
        for (int type = 0; type < seen.length; type++) {
            // Turns counts into a percent, for example 2000 of 20000 draws gives 10.0, which must
            // lie within 2 of the type's weight.
            double share = seen[type] * 100.0 / 20000;
            assertEquals("type " + type, ConstData.ITEMPRO[type].weight, share, 2.0);
        }
    }

    @Test
    public void flashlightBoxIsNeverEmptyAndTimeMachineDoublesAntiques() {
        int[] times = {1, 1, 1, 1, 1, 1, 1, 1};
        // Slot 4 owned is the flashlight, and slot 6 owned is the time machine.
        int[] flashlight = {-1, -1, -1, -1, 1, -1, -1};
        int[] timeMachine = {-1, -1, -1, -1, -1, -1, 1};
        Set<Integer> antiques = new HashSet<>();
        for (int i = 0; i < DRAWS; i++) {
            Object[] box = GameUtils.dealBox(flashlight, times);
            // box[0] holds the points and box[1] the message; with the flashlight, no box may be
            // empty.
            assertTrue((String) box[1], (Integer) box[0] > 0);
            assertFalse((String) box[1], ((String) box[1]).contains("什么都没有"));

            box = GameUtils.dealBox(NO_PROPS, times);
            if (((String) box[1]).contains("古董")) {
                assertTrue((String) box[1], (Integer) box[0] >= 200 && (Integer) box[0] <= 800);
            }
            box = GameUtils.dealBox(timeMachine, times);
            if (((String) box[1]).contains("古董")) {
                int value = (Integer) box[0];
                // The time machine doubles the plain antique's range of 200 to 800 to 400 to 1600,
                // so each value is even.
                assertTrue((String) box[1], value >= 400 && value <= 1600 && value % 2 == 0);
                antiques.add(value);
            }
        }
        // More than ten different values show the doubled amount is spread over the range and not
        // fixed.
        assertTrue(antiques.size() > 10);
    }

    @Test
    public void randomsAreDistinctInRangeAndTooManyAreRefused() {
        for (int i = 0; i < DRAWS; i++) {
            // Eight draws from 0 to 9 must be eight different values, all inside the range.
            int[] values = CommonUtils.getRandoms(0, 9, 8);
            Set<Integer> distinct = new HashSet<>();
            for (int v : values) {
                assertTrue(v >= 0 && v <= 9);
                distinct.add(v);
            }
            assertEquals(8, distinct.size());
        }
        try {
            // Asking for nine values here must throw IllegalArgumentException.
            CommonUtils.getRandoms(0, 9, 9);
            fail("9 of [0,9] should be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
