/*
 * Maps a first key to a sub-map of second keys and values. put and both remove methods take the
 * object lock, while the get methods read without it.
 */
package com.brivezo.net.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 双键映射：第一个键对应一组（第二个键 -> 值）。
 * <p>线程安全；某个第一个键下的映射为空时移除该键，不再持有它。
 */
public class DoubleKeyHashMap<K1, K2, V> {

	private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> map = new ConcurrentHashMap<>();

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null argument here throws
	 * NullPointerException.
	 */
	public synchronized void put(K1 key1, K2 key2, V value) {
		ConcurrentHashMap<K2, V> subMap = map.get(key1);
		if (subMap == null) {
			subMap = new ConcurrentHashMap<>();
			map.put(key1, subMap);
		}
		subMap.put(key2, value);
	}

	/** 第一个键下的全部映射，没有时返回null */
	public ConcurrentHashMap<K2, V> get(K1 key1) {
		return key1 == null ? null : map.get(key1);
	}

	public V get(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> subMap = get(key1);
		return subMap == null || key2 == null ? null : subMap.get(key2);
	}

	public synchronized void remove(K1 key1) {
		if (key1 != null)
			map.remove(key1);
	}

	public synchronized void remove(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> subMap = get(key1);
		if (subMap == null || key2 == null)
			return;
		subMap.remove(key2);
		// Dropping an emptied sub-map under the same lock that put uses means put cannot add to a
		// sub-map just as it is being discarded.
		if (subMap.isEmpty())
			map.remove(key1);
	}
}
