/*
 * Builds a copy of a string map whose values have every whitespace character stripped, routing
 * each value through sanitizeField to removeBlanks, which applies one shared compiled pattern.
 */
package com.alibaba.analytics.sanitizer;

import com.alibaba.analytics.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapValueSanitizer {
    private static Pattern blankPattern = Pattern.compile("\\s");

    private static String removeBlanks(String value) {
        // Null and empty values come back unchanged, so a null value stays null in the copy.
        if (value == null || "".equals(value)) {
            return value;
        }
        Matcher matcher = blankPattern.matcher(value);
        // For example, "a b\tc" becomes "abc".
        String strNoBlank = matcher.replaceAll("");
        return strNoBlank;
    }

    private static String sanitizeField(String field) {
        return removeBlanks(field);
    }

    // Copies the map, cleaning every value; entries with a null key are skipped.
    public static Map<String,String> sanitizeMap(Map<String,String> logMap) {
        // A null map yields null, not an empty map.
        if (logMap == null) {
            return null;
        }

        Map<String,String> result = new HashMap<String,String>();

        Iterator<String> keyIterator = logMap.keySet().iterator();
        if(keyIterator != null) {
            while(keyIterator.hasNext()) {
                // If one entry throws, it is logged and left out of the result, and the loop goes
                // on with the next key.
                try {
                    String key = keyIterator.next();
                    if(key != null) {
                        String sanitized = sanitizeField(logMap.get(key));
                        result.put(key,sanitized);
                    }
                }catch (Throwable e) {
                    Logger.error("[_checkMapFields]", e);
                }
            }
        }

        return result;
    }

}
