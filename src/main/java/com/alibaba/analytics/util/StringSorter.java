/*
 * Sorts string arrays in place through one shared instance that holds an ascending and a
 * descending comparator. sort picks the comparator by isAsc and returns the same array it was
 * given, or null for a null or empty array.
 */
package com.alibaba.analytics.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 字符串排序器
 * 
 *
 */
public class StringSorter {

	/** single instance **/
	private static StringSorter instance = new StringSorter();

	/** 降序 */
	private DescComparator descComparator = new DescComparator();

	/** 升序 */
	private AscComparator ascComparator = new AscComparator();

	/** hide constructor **/
	private StringSorter() {

	}

	public static StringSorter getInstance() {
		return instance;
	}

	/**
	 * 排序.
	 * 
	 * @param isAsc
	 *            true:升序<br>
	 *            false:降序<br>
	 * @param resources
	 *            待排序的字符串
	 * @return 排序后的字符串. 排序失败，返回NULL.
	 */
	public String[] sort(final String[] resources, final boolean isAsc) {
		// The comparators are created with the instance, so the null check never selects the null
		// branch through them.
		Comparator<String> comparator = isAsc ? ascComparator : descComparator;
		if (comparator == null || resources == null || resources.length <= 0) {
			return null;
		}
		Arrays.sort(resources, comparator);
		return resources;
	}

	/**
	 * 降序比较器
	 *
	 */
	private class DescComparator implements Comparator<String> {

		@Override
		public int compare(String object1, String object2) {
			// Null or empty strings compare as equal to any string; otherwise the natural order is
			// negated, so "b" sorts before "a".
			if (TextUtils.isEmpty(object1) || TextUtils.isEmpty(object2)) {
				return 0;
			} else {
				int code = object1.compareTo(object2);
				return code * (-1);
			}
		}
	}

	/**
	 * 升序比较器
	 *
	 */
	private class AscComparator implements Comparator<String> {
		@Override
		public int compare(String object1, String object2) {
			if (TextUtils.isEmpty(object1) || TextUtils.isEmpty(object2)) {
				return 0;
			} else {
				return object1.compareTo(object2);
			}
		}
	}
}
