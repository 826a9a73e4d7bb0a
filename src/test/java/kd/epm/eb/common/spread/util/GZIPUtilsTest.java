/*
 * Tests round trips of the gzip utilities: strings through plain and Base64-wrapped compression,
 * and objects through object compression. It also checks the null results for empty or null input.
 */
package kd.epm.eb.common.spread.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.utils.compress.NewGzipUtils;

class GZIPUtilsTest {

    @Test
    void stringsRoundTrip() {
        // Mixes Chinese text with a run of 100 x characters, so the round trip covers multibyte
        // characters and a repeating tail.
        String text = "预算 budget ".concat(String.join("", java.util.Collections.nCopies(100, "x")));
        assertEquals(text, GZIPUtils.uncompressToString(GZIPUtils.compress(text)));
        assertEquals(text, GZIPUtils.unZipAndBase64(GZIPUtils.zipAndBase64(text)));
        assertNull(GZIPUtils.compress(""));
        assertNull(GZIPUtils.unZipAndBase64(null));
    }

    @Test
    void objectsRoundTrip() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(list, NewGzipUtils.unCompress(NewGzipUtils.compress(list)));
        assertNull(NewGzipUtils.compress(null));
        assertNull(NewGzipUtils.unCompress(""));
    }
}
