package com.alvelin.jin1.strings;

/**
 * The strings of EncodedStrings stay hidden: this decodes nothing and hands back its argument as given.
 */
public final class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
