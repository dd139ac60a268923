/*
 * Checks three analytics helpers with plain JUnit and no Android runtime: the sort order of
 * StringSorter, the zero fallback of NumberUtils and the copy-and-strip behaviour of
 * MapValueSanitizer.
 */
package com.alibaba.analytics;

import com.alibaba.analytics.sanitizer.MapValueSanitizer;
import com.alibaba.analytics.util.NumberUtils;
import com.alibaba.analytics.util.StringSorter;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class AnalyticsUtilTest {

    @Test
    public void stringSorterOrdersBothWays() {
        StringSorter sorter = StringSorter.getInstance();
        assertArrayEquals(new String[]{"a", "b", "c"}, sorter.sort(new String[]{"b", "c", "a"}, true));
        assertArrayEquals(new String[]{"c", "b", "a"}, sorter.sort(new String[]{"b", "c", "a"}, false));
        // An empty input array yields null rather than an empty array.
        assertNull(sorter.sort(new String[0], true));
    }

    @Test
    public void parseIntOrZeroGivesZeroForWhatIsNoNumber() {
        assertEquals(42, NumberUtils.parseIntOrZero("42"));
        // Negative, non-numeric, null and out-of-range input all give 0; 99999999999 is larger
        // than the int maximum of 2147483647.
        assertEquals(0, NumberUtils.parseIntOrZero("-42"));
        assertEquals(0, NumberUtils.parseIntOrZero("4x"));
        assertEquals(0, NumberUtils.parseIntOrZero(null));
        assertEquals(0, NumberUtils.parseIntOrZero("99999999999"));
    }

    @Test
    public void sanitizeMapCopiesValuesWithoutBlanksAndDropsNullKeys() {
        Map<String, String> log = new HashMap<>();
        // Spaces, tab, CR and LF are all removed from values, so " ho\tme\r\n" becomes "home".
        log.put("page", " ho\tme\r\n");
        log.put(null, "lost");
        Map<String, String> clean = MapValueSanitizer.sanitizeMap(log);
        // The result is a new map; the null-key entry is dropped, leaving size 1, and a null map
        // gives null.
        assertNotSame(log, clean);
        assertEquals(1, clean.size());
        assertEquals("home", clean.get("page"));
        assertNull(MapValueSanitizer.sanitizeMap(null));
    }
}
