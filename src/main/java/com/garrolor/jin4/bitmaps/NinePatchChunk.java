package com.garrolor.jin4.bitmaps;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {

    public int[] xDivisions;

    public int[] yDivisions;

    public int[] colors;

    public Rect padding  = new Rect();


    /**
     * Parses a serialized 9-patch chunk.
     *
     * @param chunk The chunk byte array to convert
     *
     * @return A new {@link NinePatchChunk} if the array was converted successfully,
     *         null if the first byte of the array is 0.
     */
    public static NinePatchChunk parse(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());

        if (buffer.get() == 0) return null;

        NinePatchChunk data = new NinePatchChunk();

        data.xDivisions = new int[buffer.get()];
        data.yDivisions = new int[buffer.get()];
        data.colors = new int[buffer.get()];

        checkDivisionCount(data.xDivisions.length);
        checkDivisionCount(data.yDivisions.length);

        // skip two unused ints
        buffer.getInt();
        buffer.getInt();

        data.padding.left = buffer.getInt();
        data.padding.right = buffer.getInt();
        data.padding.top = buffer.getInt();
        data.padding.bottom = buffer.getInt();

        buffer.getInt();

        readInts(data.xDivisions, buffer);
        readInts(data.yDivisions, buffer);
        readInts(data.colors, buffer);

        return data;
    }

    private static void checkDivisionCount(int length) {
        if (length == 0 || (length & 0x01) != 0) {
            // must be non-zero and aligned by 2

            throw new RuntimeException(StringConstants.invalidDivisionCountMessage + length);
        }
    }

    private static void readInts(int[] destination, ByteBuffer input) {
        for (int i = 0, count = destination.length; i < count; i++) {
            destination[i] = input.getInt();
        }
    }
}
