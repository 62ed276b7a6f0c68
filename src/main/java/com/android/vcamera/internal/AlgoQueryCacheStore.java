/*
 * Reads and writes algorithm query results through QueryPowerCache, stamping each versioned entry
 * as the current cacheVersion, then "@%", then the value. A later versioned read returns the value
 * only while the stored prefix equals cacheVersion. setCacheVersion changes the stamp for both
 * later writes and later reads, so entries written under another version read back as null.
 * isSupportVas reads its key directly, with no version check.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * 基于 SharedPreferences (SP) 的算法查询缓存存储类。
 * <p>
 * 该类负责管理与算法查询相关的缓存数据，支持基于版本号的缓存验证。
 */
public final class AlgoQueryCacheStore {

	/**
	 * Starts as an empty string until setCacheVersion is called; every read and write uses
	 * whatever value it holds at that moment.
	 */
	public String cacheVersion = ""; // 当前缓存版本号
	public final Context context; // 应用上下文，用于访问 SharedPreferences

	/**
	 * 构造函数，初始化缓存存储实例。
	 *
	 * @param context 应用上下文
	 */
	public AlgoQueryCacheStore(Context context) {
		this.context = context;
	}

	/**
	 * 查询是否支持 VAS。
	 *
	 * @return 缓存中记录的结果；如果缓存中无相关数据则返回 null。
	 */
	public final Boolean isSupportVas() {
		String cachedValue = (String) QueryPowerCache.getCachedValue(context, "isSupportVas_");
		VCameraLog.logInfo("AlgoQueryCacheTypeSp", "isSupportVas result = " + cachedValue);
		// A missing entry and an empty stored string both give null, not false; any other text
		// that is not "true" (ignoring case) gives false.
		if (TextUtils.isEmpty(cachedValue)) {
			return null;
		}
		return Boolean.valueOf(cachedValue);
	}

	public final String getCachedParam(String key) {
		return getParamAndCheckVersion(key, cacheVersion);
	}

	/**
	 * 根据指定的版本号获取缓存参数，并验证其有效性。
	 *
	 * @param key           缓存键值
	 * @param versionToMatch 需要匹配的版本号
	 * @return 如果版本匹配且数据有效则返回缓存值，否则返回 null
	 */
	public final String getParamAndCheckVersion(String key, String versionToMatch) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		String rawData = (String) QueryPowerCache.getCachedValue(context, key);
		String resultValue = null;

		if (!TextUtils.isEmpty(rawData)) {
			// Example: stored "v2@%true" splits into ["v2", "true"], so versionToMatch "v2"
			// returns "true" and "v3" returns null; "v2@%" keeps one part because split drops
			// trailing empties, so it gives null; "v2@%a@%b" returns only "a".
			String[] parts = rawData.split("@%");
			// versionToMatch must be non-null once stored data is present, since equals is called
			// on it.
			if (parts.length >= 2 && versionToMatch.equals(parts[0])) {
				resultValue = parts[1];
			}
		}

		boolean isNull = resultValue == null;
		VCameraLog.logInfo("AlgoQueryCacheTypeSp", "getParamAndCheckVersion key = " + key +
				"   param = " + rawData +
				"       checkVersionResult = " + resultValue +
				"   isNull:" + isNull);

		return resultValue;
	}

	/**
	 * 以带版本号的方式更新指定键的缓存值。
	 *
	 * @param key        缓存键值
	 * @param value      需要存储的值
	 * @param allowEmpty 是否允许存储 "null" 或空值
	 * @return 如果缓存更新成功返回 true，否则返回 false
	 */
	public final boolean updateCache(String key, String value, boolean allowEmpty) {
		return writeCache(key, value, true, allowEmpty);
	}

	/**
	 * 将数据写入 SharedPreferences。
	 *
	 * @param key        缓存键值
	 * @param value      需要存储的值
	 * @param useVersion 是否使用版本号进行缓存
	 * @param allowEmpty 是否允许存储 "null" 或空值
	 * @return 如果缓存写入成功返回 true，否则返回 false
	 */
	public final boolean writeCache(String key, String value, boolean useVersion, boolean allowEmpty) {
		boolean isAllowed = false;

		// "algoErrorInfo" is never stored; with allowEmpty false, a null value, an empty value and
		// the text "null" are also refused and false is returned.
		if (!"algoErrorInfo".equals(value) && (allowEmpty || ("null".equals(value) == false && !TextUtils.isEmpty(value)))) {
			isAllowed = true;
		}

		if (!isAllowed) {
			VCameraLog.logError("AlgoQueryCacheTypeSp", "Not updateCatch key = " + key + "  value:" + value);
			return false;
		}

		boolean result;
		if (useVersion) {
			// Example: cacheVersion "v2" and value "true" store "v2@%true".
			result = QueryPowerCache.putCachedValue(context, key, cacheVersion + "@%" + value);
		} else {
			// The value is stored with no version prefix, so a value without "@%" reads back as
			// null through the version-checked getters.
			result = QueryPowerCache.putCachedValue(context, key, value);
		}

		VCameraLog.logInfo("AlgoQueryCacheTypeSp", "UpdateCatch cacheVersion = " + cacheVersion +
				" setSpResult = " + result +
				"   key = " + key +
				"    value = " + value);

		return result;
	}

	public final String getCachedValue(String key) {
		return getParamAndCheckVersion(key, cacheVersion);
	}

	/**
	 * Same result as getCachedBooleanFlag: null when there is no current-version value, otherwise
	 * Boolean.valueOf of the text.
	 */
	public final Boolean getCachedBoolean(String key) {
		String value = getParamAndCheckVersion(key, cacheVersion);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		return Boolean.valueOf(value);
	}

	public final Boolean getCachedBooleanFlag(String key) {
		String value = getParamAndCheckVersion(key, cacheVersion);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		return Boolean.valueOf(value);
	}

	/**
	 * Stored entries are not touched; entries stamped with the old version stop matching on the
	 * next read.
	 */
	public final void setCacheVersion(String version) {
		this.cacheVersion = version;
	}
}
