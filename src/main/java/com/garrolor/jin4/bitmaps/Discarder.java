package com.garrolor.jin4.bitmaps;

public class Discarder {

    // Intentionally ignores its argument.
    public static void consume(Object o) {}
}
