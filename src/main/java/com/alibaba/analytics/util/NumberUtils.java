package com.alibaba.analytics.util;

/**
 * <p/>
 * Scene: 字符串转换到数字
 *
 */
public class NumberUtils {

  /**
   * 把str转换成INT类型值，如果str为空或者为非法的数字字符串，返回0
   */
  public static int parseIntOrZero(String str) {
    int result = 0;
    // Non-digit strings give 0, and so do values too large for int, which throw here.
    if (StringUtils.isDigits(str)) {
      try {
        result = Integer.parseInt(str);
      } catch (NumberFormatException e) {
        // parse error; nothing do, except return 0
      }
    }
    return result;
  }
}
