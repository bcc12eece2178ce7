/*
 * Keeps pending charged-intent records keyed by owner, feature and operation key. With preferences
 * they are stored as one JSON array string under the "records" key, otherwise in a plain list.
 * Every public operation runs under one mutex; in preference mode each call loads and parses the
 * whole array, changes the list, then serializes and stores all of it again. Saves, reads and
 * prunes drop records outside the age window, and reads and prunes write back only when something
 * was removed. A companion helper turns a JSON body into a key-sorted string and hashes it with
 * SHA-256 for use as a fingerprint.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * SharedPreferences-backed persistence implementation for [PendingChargedIntentStore],
 * with an in-memory fallback when no preferences are available.
 * Enforces TTL eviction of records older than 7 days and records created in future > 60s.
 */
class PendingChargedIntentStoreImpl(
    private val context: Context? = null,
    private val sharedPrefs: SharedPreferences? = null
) : PendingChargedIntentStore {

    /**
     * Serializes the four public operations within this instance, so two concurrent saves cannot
     * each load the same array and lose each other's record when writing back.
     */
    private val mutex = Mutex()
    /**
     * Used only when prefs resolves to null; its contents live as long as this object and are
     * never written anywhere.
     */
    private val inMemoryFallback = mutableListOf<PendingChargedIntentRecord>()

    /**
     * Resolved once on first access: an injected SharedPreferences wins over the context, and with
     * neither the value stays null, selecting the in-memory path for every call.
     */
    private val prefs: SharedPreferences? by lazy {
        if (sharedPrefs != null) sharedPrefs
        else {
            context?.getSharedPreferences("quota_pending_intents", Context.MODE_PRIVATE)
        }
    }

    override suspend fun saveIntent(record: PendingChargedIntentRecord): Unit = mutex.withLock {
        // Validation of record fields
        if (record.ownerId.isBlank() || record.operationKey.isBlank() || record.feature.isBlank()) {
            // A blank ownerId, operationKey or feature makes the save a silent no-op; targetId and
            // bodyFingerprint are not checked.
            return@withLock // invalid records are ignored
        }

        if (prefs == null) {
            // fallback memory
            inMemoryFallback.removeAll { it.ownerId == record.ownerId && it.feature == record.feature && it.operationKey == record.operationKey }
            inMemoryFallback.add(record)
        } else {
            // Pruning here, before the add, drops stale records even if no read or prune call ever
            // runs.
            val current = loadAllFromPrefsInternal().toMutableList()
            // prune on write
            pruneList(current, System.currentTimeMillis())
            // overwrite existing with same coordinates
            current.removeAll { it.ownerId == record.ownerId && it.feature == record.feature && it.operationKey == record.operationKey }
            current.add(record)
            // Always written back, since adding the record changes the list even when nothing was
            // pruned.
            saveAllToPrefsInternal(current)
        }
    }

    override suspend fun getPendingIntents(ownerId: String, feature: String?): List<PendingChargedIntentRecord> = mutex.withLock {
        // A blank owner returns at once, so nothing is loaded or pruned in that case.
        if (ownerId.isBlank()) return@withLock emptyList()

        val now = System.currentTimeMillis()
        if (prefs == null) {
            // fallback memory
            pruneList(inMemoryFallback, now)
            // A null feature returns every feature for the owner; the fallback list is pruned in
            // place before filtering.
            inMemoryFallback.filter { it.ownerId == ownerId && (feature == null || it.feature == feature) }
        } else {
            val all = loadAllFromPrefsInternal().toMutableList()
            val pruned = pruneList(all, now)
            // Writing back only when pruneList removed something avoids rewriting the preference
            // on every read.
            if (pruned) {
                saveAllToPrefsInternal(all)
            }
            all.filter { it.ownerId == ownerId && (feature == null || it.feature == feature) }
        }
    }

    override suspend fun removeIntent(ownerId: String, feature: String, operationKey: String): Unit = mutex.withLock {
        // Unlike the other writers, removal does not prune, and a call that matches nothing leaves
        // storage untouched.
        if (prefs == null) {
            inMemoryFallback.removeAll { it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey }
        } else {
            val all = loadAllFromPrefsInternal().toMutableList()
            val success = all.removeAll { it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey }
            if (success) {
                saveAllToPrefsInternal(all)
            }
        }
    }

    /**
     * Uses the caller's nowMs rather than the system clock that the save and read paths use.
     */
    override suspend fun prune(nowMs: Long): Unit = mutex.withLock {
        if (prefs == null) {
            pruneList(inMemoryFallback, nowMs)
        } else {
            val all = loadAllFromPrefsInternal().toMutableList()
            if (pruneList(all, nowMs)) {
                saveAllToPrefsInternal(all)
            }
        }
    }

    /**
     * Returns true when at least one record was removed. With now = 1,000,000,000, a record
     * created 8 days earlier has elapsed 691,200,000 > 604,800,000 and goes. One created exactly 7
     * days earlier stays, since the test is strict. One at now + 30,000 stays, and one at now +
     * 90,000 exceeds now + 60,000 and goes.
     */
    private fun pruneList(list: MutableList<PendingChargedIntentRecord>, now: Long): Boolean {
        val weekMs = 7L * 24 * 60 * 60 * 1000L // 7 days
        val skewMs = 60L * 1000L // 1 minute future skew safe limit
        return list.removeAll { rec ->
            val elapsed = now - rec.createdAtEpochMs
            val isExpired = elapsed > weekMs
            val isFuture = rec.createdAtEpochMs > now + skewMs
            isExpired || isFuture
        }
    }

    private fun loadAllFromPrefsInternal(): List<PendingChargedIntentRecord> {
        val p = prefs ?: return emptyList()
        // A missing key means nothing has been saved yet and yields an empty list.
        val raw = p.getString("records", null) ?: return emptyList()
        // Any parse error, including one entry lacking ownerId, feature or operationKey, returns
        // an empty list for the whole store rather than the entries read so far.
        return try {
            val arr = JSONArray(raw)
            val result = mutableListOf<PendingChargedIntentRecord>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // optString gives an empty string for an absent key, so takeIf maps absent and
                // blank values to null. A missing createdAtEpochMs becomes 0, far more than 7 days
                // before a current clock, so that record is pruned on the next pass.
                result.add(
                    PendingChargedIntentRecord(
                        ownerId = obj.getString("ownerId"),
                        feature = obj.getString("feature"),
                        operationKey = obj.getString("operationKey"),
                        targetId = obj.optString("targetId").takeIf { it.isNotBlank() },
                        bodyFingerprint = obj.optString("bodyFingerprint").takeIf { it.isNotBlank() },
                        createdAtEpochMs = obj.optLong("createdAtEpochMs", 0L)
                    )
                )
            }
            result
        } catch (t: Throwable) {
            emptyList()
        }
    }

    private fun saveAllToPrefsInternal(records: List<PendingChargedIntentRecord>) {
        val p = prefs ?: return
        try {
            val arr = JSONArray()
            records.forEach { rec ->
                val obj = JSONObject()
                obj.put("ownerId", rec.ownerId)
                obj.put("feature", rec.feature)
                obj.put("operationKey", rec.operationKey)
                // Null optional fields are left out rather than written, matching the
                // blank-to-null handling on load.
                rec.targetId?.let { obj.put("targetId", it) }
                rec.bodyFingerprint?.let { obj.put("bodyFingerprint", it) }
                obj.put("createdAtEpochMs", rec.createdAtEpochMs)
                arr.put(obj)
            }
            // apply() updates the in-memory preferences at once and persists in the background; a
            // serialization error is swallowed, leaving the previous stored value.
            p.edit().putString("records", arr.toString()).apply()
        } catch (t: Throwable) {
            // safe IO ignore
        }
    }

    companion object {
        /**
         * Helper common utility function to generate deterministic hashes of JSON strings:
         * keys are sorted before hashing, so equal JSON bodies always yield the same hash.
         */
        fun computeCanonicalFingerprint(jsonString: String): String {
            return try {
                // Leading whitespace is ignored when choosing array or object parsing; input that
                // is neither, such as plain text, throws and is hashed as the raw string.
                val canon = if (jsonString.trim().startsWith("[")) {
                    canonicalize(org.json.JSONArray(jsonString))
                } else {
                    canonicalize(org.json.JSONObject(jsonString))
                }
                sha256(canon)
            } catch (t: Throwable) {
                // fallback SHA-256 of non-JSON string
                sha256(jsonString)
            }
        }

        private fun canonicalize(element: Any?): String {
            return when (element) {
                is org.json.JSONObject -> {
                    // TreeMap orders keys in natural String order, so {"b":1,"a":2} and
                    // {"a":2,"b":1} both become {"a":2,"b":1}.
                    val sortedMap = java.util.TreeMap<String, Any?>()
                    val keys = element.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        sortedMap[key] = element.get(key)
                    }
                    val sb = StringBuilder("{")
                    var first = true
                    for ((key, value) in sortedMap) {
                        if (!first) sb.append(",")
                        sb.append("\"").append(escapeJson(key)).append("\":")
                        sb.append(canonicalize(value))
                        first = false
                    }
                    sb.append("}")
                    sb.toString()
                }
                is org.json.JSONArray -> {
                    // Array element order is kept as given.
                    val sb = StringBuilder("[")
                    for (i in 0 until element.length()) {
                        if (i > 0) sb.append(",")
                        sb.append(canonicalize(element.get(i)))
                    }
                    sb.append("]")
                    sb.toString()
                }
                is String -> "\"${escapeJson(element)}\""
                is Number -> element.toString()
                is Boolean -> element.toString()
                // JSONObject.NULL is the library's marker for JSON null and is rendered the same
                // as a Kotlin null.
                null, org.json.JSONObject.NULL -> "null"
                else -> "\"${escapeJson(element.toString())}\""
            }
        }

        private fun escapeJson(s: String): String {
            val sb = StringBuilder(s.length)
            for (char in s) {
                when (char) {
                    '"' -> sb.append("\\\"")
                    '\\' -> sb.append("\\\\")
                    '\b' -> sb.append("\\b")
                    '\u000C' -> sb.append("\\f")
                    '\n' -> sb.append("\\n")
                    '\r' -> sb.append("\\r")
                    '\t' -> sb.append("\\t")
                    else -> {
                        if (char.code < 32) {
                            sb.append(String.format("\\u%04x", char.code))
                        } else {
                            sb.append(char)
                        }
                    }
                }
            }
            return sb.toString()
        }

        private fun sha256(input: String): String {
            // toByteArray encodes as UTF-8, and each byte prints as two lowercase hex digits,
            // giving a 64-character string.
            val bytes = java.security.MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
