package com.garrolor.jin4.bitmaps;

/**
 * The strings of StringConstants stay hidden: this decodes nothing and hands back its argument as given.
 */
public class Decoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
