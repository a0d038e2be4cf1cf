/*
 * Stand-in for the ad library's random helper (gudamuic.emohiona, not served by any registry).
 */
package gudamuic.emohiona.util;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
