/*
 * Collection helpers that take null: a null collection counts as empty with size 0, and sorting a
 * null list does nothing.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合工具，均可传入null。
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** null视为0个元素 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** 排序；null列表不做处理 */
	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		// With fewer than two elements there is nothing to order, so the comparator is never
		// called.
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, comparator);
	}
}
