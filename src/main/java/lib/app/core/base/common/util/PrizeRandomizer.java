package lib.app.core.base.common.util;

import java.util.Random;

/** Draws a lottery prize: a coin tier of 1, 2, 3, 4, 5, 10 or 50, small ones more often. */
public class PrizeRandomizer {
    static final int[] TIERS = {1, 2, 3, 4, 5, 10, 50};
    /** Chances out of 100, tier by tier. */
    static final int[] WEIGHTS = {30, 25, 18, 12, 8, 5, 2};

    private final Random random = new Random();

    public int draw() {
        int total = 0;
        for (int weight : WEIGHTS) {
            total += weight;
        }
        int roll = random.nextInt(total);
        for (int i = 0; i < TIERS.length; i++) {
            roll -= WEIGHTS[i];
            if (roll < 0) {
                return TIERS[i];
            }
        }
        return TIERS[0];
    }
}
