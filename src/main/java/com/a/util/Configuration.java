/*
 * Parses a comma-separated list of key:value pairs into a map at construction, logging each pair,
 * and answers lookups by key afterwards.
 */
package com.a.util;

import android.util.Log;

import java.util.HashMap;

/**
 * 一个键值对配置体。有一个形如
 * 
 * <pre>
 * o0:v0,o1:v1
 * </pre>
 * 
 * 的字符串构造。
 * 
 */
public class Configuration {
	private HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * A null or empty description yields an empty map; entries without a colon are logged and
	 * skipped.
	 */
	public Configuration(String desc) {
		if (desc != null && desc.length() > 0) {
			String[] args = desc.split(",");
			for (int i = 0; i < args.length; ++i) {
				int p = args[i].indexOf(":");
				if (p != -1) {
					String key = args[i].substring(0, p).trim();
					String value = args[i].substring(p + 1);
					values.put(key, value);
					Log.d("Configuration", key + ":" + value);
				} else {
					Log.w("Configuration", "Unkown args for configuration."
							+ args[i]);
				}
			}
		}
	}

	/**
	 * Returns null for a key that was never parsed.
	 */
	public String getValue(String key) {
		return values.get(key);
	}
}
