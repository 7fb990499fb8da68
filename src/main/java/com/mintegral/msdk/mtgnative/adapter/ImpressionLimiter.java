/*
 * Process-wide static maps keyed by string: a cache map, boolean flags, ReportCounter click and
 * impression counts, per-key steps and per-key maxima. updateCount advances one counter of a key
 * by that key's step and wraps it to zero once it passes the maximum, which defaults to 1.
 * resetCount zeroes one counter of a key that already has a counter. The getters return the live
 * maps, so callers fill steps and maxima directly.
 */
package com.mintegral.msdk.mtgnative.adapter;

import com.mintegral.msdk.base.entity.ReportCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * 计数器
 */
public class ImpressionLimiter {
	// 缓存数据
	private static Map<String, Map<Long, Object>> cache = new HashMap<String, Map<Long, Object>>();
	private static Map<String, Boolean> flags = new HashMap<String, Boolean>();
	// 标识展示曝光上报计数
	private static Map<String, ReportCounter> counters = new HashMap<String, ReportCounter>();
	// 标识步长
	private static Map<String, Integer> steps = new HashMap<String, Integer>();
	// 标识最大值
	private static Map<String, Integer> maxima = new HashMap<String, Integer>();

	public static Map<String, Map<Long, Object>> getCache() {
		return cache;
	}

	/**
	 * tp 1 advances the click count and tp 2 the impression count; any other tp stores the counter
	 * unchanged. A step must already be in steps for the key. Example: step 1 and maximum 3 give
	 * 1, 2, 3, then 0.
	 */
	public static void updateCount(int tp, String key) {
		ReportCounter count = null;
		if (counters.containsKey(key)) {
			count = counters.get(key);
		} else {
			count = new ReportCounter();
		}
		// 获取步长
		int step = steps.get(key);
		// 获取上限
		int maxima = 1;
		if (ImpressionLimiter.maxima.containsKey(key)) {
			maxima = ImpressionLimiter.maxima.get(key);
		}

		switch (tp) {
		case 1:
			// 点击
			int click = count.getClickCount();

			click += step;
			if (click > maxima) {
				click = 0;
			}

			count.setClickCount(click);
			break;
		case 2:
			// 展示
			int show = count.getImpressionCount();

			show += step;

			if (show > maxima) {
				show = 0;
			}

			count.setImpressionCount(show);
			break;
		}
		counters.put(key, count);
	}

	public static Map<String, Boolean> getFlags() {
		return flags;
	}

	/**
	 * A key with no counter is left alone, and no counter is created for it.
	 */
	public static void resetCount(int tp, String key) {
		if (counters.containsKey(key)) {
			ReportCounter count = counters.get(key);
			switch (tp) {
			case 1:
				count.setClickCount(0);
				break;
			case 2:
				count.setImpressionCount(0);
				break;
			}
			counters.put(key, count);
		}
	}

	public static Map<String, ReportCounter> getCounters() {
		return counters;
	}

	public static Map<String, Integer> getSteps() {
		return steps;
	}

	public static Map<String, Integer> getMaxima() {
		return maxima;
	}
}
