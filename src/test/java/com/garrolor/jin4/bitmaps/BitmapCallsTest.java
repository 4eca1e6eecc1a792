/*
 * Robolectric tests of three image paths: BitmapLoader reading files only while external storage
 * is mounted and caching what it decodes, NinePatchChunk parsing a chunk built by hand, and
 * CommonUtils.getRemoteImage fetching a PNG from a local HTTP server. The small PNG from png()
 * feeds the file and network cases, and its 4x3 size shows the bytes were really decoded.
 */
package com.garrolor.jin4.bitmaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ke.jun.xu.elf.util.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCallsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes a blank 4x3 ARGB bitmap as PNG at quality 100, so a decoded result can be recognised
     * by its width and height.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void loadBitmapReadsMountedFilesAndCachesThem() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = folder.newFile("hole.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        // Set before the first load, because the same loader returns null for a new file once the
        // state is MEDIA_REMOVED, as the end of this test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Bitmap bitmap = BitmapLoader.loadBitmap(context, file.getPath());
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // The second call and loadDrawable both hand back the very instance from the first load,
        // so the path is cached and the drawable wraps the cached bitmap.
        assertSame(bitmap, BitmapLoader.loadBitmap(context, file.getPath()));
        assertSame(bitmap, ((BitmapDrawable) BitmapLoader.loadDrawable(context, file.getPath())).getBitmap());
        // A path with no file gives null rather than an exception.
        assertNull(BitmapLoader.loadBitmap(context, folder.getRoot() + "/none.png"));

        // The file written after the state turns to removed was never cached, so its null comes
        // from the storage check and not from a missing file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File other = folder.newFile("other.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(png());
        }
        assertNull(BitmapLoader.loadBitmap(context, other.getPath()));
    }

    @Test
    public void ninePatchChunkParsesDivisionsColoursAndPadding() {
        ByteBuffer chunk = chunk(2, 4, 1);
        // These four ints follow the 12-byte head, and the parser reads them into padding.left,
        // right, top and bottom in that order.
        chunk.putInt(1).putInt(2).putInt(5).putInt(9); // padding left, right, top, bottom
        // An int between padding and divisions that appears in no parsed field.
        chunk.putInt(0);
        // The head's counts, 2, 4 and 1, give how many ints of each list follow, in x, y, colour
        // order.
        chunk.putInt(3).putInt(7); // x divisions
        chunk.putInt(1).putInt(2).putInt(4).putInt(6); // y divisions
        chunk.putInt(0xff00ff00); // colour

        NinePatchChunk parsed = NinePatchChunk.parse(chunk.array());

        assertArrayEquals(new int[] {3, 7}, parsed.xDivisions);
        assertArrayEquals(new int[] {1, 2, 4, 6}, parsed.yDivisions);
        assertArrayEquals(new int[] {0xff00ff00}, parsed.colors);
        assertEquals(1, parsed.padding.left);
        assertEquals(2, parsed.padding.right);
        assertEquals(5, parsed.padding.top);
        assertEquals(9, parsed.padding.bottom);

        // A first byte of 0 marks the chunk as not serialized, and parse answers null.
        assertNull(NinePatchChunk.parse(new byte[] {0, 2, 2, 1}));
        // An odd x count (3) and a zero y count are both rejected with a runtime exception.
        assertThrows(RuntimeException.class, () -> NinePatchChunk.parse(chunk(3, 2, 1).array()));
        assertThrows(RuntimeException.class, () -> NinePatchChunk.parse(chunk(2, 0, 1).array()));
    }

    /** A chunk's head: the serialized flag, the three counts and the two skipped ints; room for the rest. */
    private static ByteBuffer chunk(int xs, int ys, int colours) {
        // The ints are written in native byte order, the order the parser is expected to read; 128
        // bytes leave room for every list the tests append.
        ByteBuffer buffer = ByteBuffer.allocate(128).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1).put((byte) xs).put((byte) ys).put((byte) colours);
        return buffer.putInt(0).putInt(0);
    }

    @Test
    public void remoteImageIsFetchedOrNull() throws IOException {
        byte[] png = png();
        // Port 0 lets the system choose a free port, which the URL later reads back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/elf.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Bitmap bitmap = CommonUtils.getRemoteImage("http://127.0.0.1:" + server.getAddress().getPort() + "/elf.png", 5000, 5000);
            assertEquals(4, bitmap.getWidth());
        } finally {
            server.stop(0);
        }

        // Binding a socket to port 0 and then closing it leaves a port with no listener, so the
        // request is refused and getRemoteImage must return null instead of throwing.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertNull(CommonUtils.getRemoteImage("http://127.0.0.1:" + closed + "/elf.png", 5000, 5000));
    }
}
