/*
 * Holds rules parsed from a JSON string. loadRules replaces a single rule set kept in the
 * companion object, and each rule keeps its JSON member name, its comma-split "k" field and its
 * "v" field. Every public accessor first asks CrashGuard whether the class or instance is
 * disabled, and if so returns null or does nothing. Any Throwable raised inside an accessor goes
 * to CrashGuard instead of reaching the caller. getRules exposes the live set, while getRuleSet
 * returns a copy.
 */
package com.android.vcamera.internal

import androidx.annotation.RestrictTo
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class RemoteRules private constructor(private val key: String,
                                      private val keyParts: List<String>,
                                      private val value: String) {

    /**
     * Returns a new list, so callers cannot change the rule's parts.
     */
    fun getKeyParts(): List<String?>? {
        if (CrashGuard.isDisabled(this)) {
            return null
        }
        return try {
            ArrayList(keyParts)
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            null
        }
    }

    fun getKey(): String? {
        if (CrashGuard.isDisabled(this)) {
            return null
        }
        return try {
            key
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            null
        }
    }

    fun getValue(): String? {
        if (CrashGuard.isDisabled(this)) {
            return null
        }
        return try {
            value
        } catch (th: Throwable) {
            CrashGuard.handleThrowable(th, this)
            null
        }
    }

    private object RuleLoader {
        /**
         * Each member whose value is an object with a non-empty "k" becomes a rule, and other
         * members are skipped. Example: {"r1":{"k":"a,b","v":"x"}} yields key r1, parts [a, b] and
         * value x; a missing "v" gives an empty value.
         */
        private fun parseRules(`object`: JSONObject) {
            val keys = `object`.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val ruleJSON = `object`.optJSONObject(key) ?: continue
                val ruleKey = ruleJSON.optString(KEY_FIELD)
                val ruleValue = ruleJSON.optString(VALUE_FIELD)
                if (ruleKey.isEmpty()) {
                    continue
                }
                // split keeps empty pieces, so "a,,b" gives [a, "", b].
                val keyParts: List<String> = ruleKey.split(SEPARATOR)
                rules.add(RemoteRules(key, keyParts, ruleValue))
            }
        }

        /**
         * The names are the outer JSON member names, not the "k" values; a null from getKey is
         * also collected.
         */
        fun getRuleNames(): Set<String?> {
            val names: MutableSet<String?> = HashSet()
            for (rule in rules) {
                names.add(rule.getKey())
            }
            return names
        }

        /**
         * A snapshot: later loads do not change it.
         */
        fun copyRuleSet(): Set<RemoteRules> {
            return HashSet(rules)
        }

        fun loadRules(rulesFromServer: String) {
            try {
                // The set is cleared before parsing, so each load replaces the previous rules
                // instead of adding to them.
                rules.clear()
                val `object` = JSONObject(rulesFromServer)
                parseRules(`object`)
            } catch (_ex: JSONException) {
                // Malformed rules leave the rule set empty
            }
        }
    }

    companion object {
        private const val KEY_FIELD = "k"
        private const val VALUE_FIELD = "v"
        private const val SEPARATOR = ","
        /**
         * A copy-on-write set, so iterating it in getRuleNames and copyRuleSet does not fail while
         * a load changes it. RemoteRules does not override equals, so entries are distinct by
         * identity.
         */
        private val rules: MutableSet<RemoteRules> = CopyOnWriteArraySet()
        /**
         * Returns the live shared set, so any change a caller makes is seen by every later reader.
         */
        fun getRules(): MutableSet<RemoteRules>? {
            if (CrashGuard.isDisabled(RemoteRules::class.java)) {
                return null
            }
            return try {
                rules
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(th, RemoteRules::class.java)
                null
            }
        }

        @JvmStatic
        fun getRuleNames(): Set<String?>? {
            if (CrashGuard.isDisabled(RemoteRules::class.java)) {
                return null
            }
            return try {
                RuleLoader.getRuleNames()
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(th, RemoteRules::class.java)
                null
            }
        }

        @JvmStatic
        fun getRuleSet(): Set<RemoteRules>? {
            if (CrashGuard.isDisabled(RemoteRules::class.java)) {
                return null
            }
            return try {
                RuleLoader.copyRuleSet()
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(th, RemoteRules::class.java)
                null
            }
        }

        @JvmStatic
        fun loadRules(rulesFromServer: String) {
            if (CrashGuard.isDisabled(RemoteRules::class.java)) {
                return
            }
            try {
                RuleLoader.loadRules(rulesFromServer)
            } catch (th: Throwable) {
                CrashGuard.handleThrowable(th, RemoteRules::class.java)
            }
        }
    }
}
