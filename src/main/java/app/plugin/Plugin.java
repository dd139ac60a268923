/*
 * Base for plugins that list the event ids they handle and may build a string map for an event.
 * isEventEnabled checks an id against such a list.
 */
package app.plugin;

import java.util.Map;

public abstract class Plugin {
  public abstract int[] getEventIds();

  public Map<String, String> buildEventMap(final String page, final int eventId, final String arg1,
      final String arg2, final String arg3) {
    return null;
  }

  /**
   * By default this ignores pluginsEventMap and returns buildEventMap's result, which is null
   * unless overridden.
   */
  public Map<String, String> buildEventMapWithPlugins(final String page, final int eventId,
      final String arg1, final String arg2, final String arg3,
      Map<String, String> pluginsEventMap) {
    return buildEventMap(page, eventId, arg1, arg2, arg3);
  }

  public static boolean isEventEnabled(int[] eventIds, int eventId) {
    boolean result = false;
    if (eventIds != null) {
      // A first entry of -1 matches every id. A non-null array must have at least one entry,
      // because index 0 is read first.
      if (eventIds[0] == -1) {
        result = true;
      } else {
        int length = eventIds.length;
        for (int idx = 0; idx < length; ++idx) {
          if (eventIds[idx] == eventId) {
            result = true;
            break;
          }
        }
      }
    }
    return result;
  }
}
