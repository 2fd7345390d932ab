package com.soltarix.mktv.core;

import java.util.Random;

public class IdGenerator {
    private static final Random RANDOM = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
