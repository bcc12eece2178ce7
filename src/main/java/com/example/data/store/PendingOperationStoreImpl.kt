/*
 * Keeps pending operation records as one JSON array string under a single SharedPreferences key,
 * or in a plain list when no Context is given. Each public method is synchronized and does a full
 * read-modify-write: load every record, filter or replace entries, then write the whole array
 * back. Records are matched by owner, feature and operation key, and saving replaces any record
 * with the same three values, so each triple holds one entry. Age against TTL_MS is checked on
 * save and on read; remove and clear rewrite the array without pruning.
 */
package com.example.data.store

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * SharedPreferences-backed implementation of PendingOperationStore.
 * Provides an in-memory fallback when context is unavailable.
 */
class PendingOperationStoreImpl(
    private val context: Context? = null
) : PendingOperationStore {

    /**
     * Used only when prefs is null; its records live only as long as this instance.
     */
    private val inMemoryFallback = mutableListOf<PendingOperationRecord>()

    /**
     * Null when no Context was passed, which sends every method down its in-memory branch.
     */
    private val prefs: SharedPreferences? by lazy {
        context?.getSharedPreferences(PendingOperationStore.PREFS_NAME, Context.MODE_PRIVATE)
    }

    @Synchronized
    override fun savePendingOperation(
        ownerId: String,
        feature: String,
        operationKey: String,
        targetId: String?,
        createdAt: Long
    ) {
        // Blank owner or key is dropped silently; a blank feature is still stored.
        if (ownerId.isBlank() || operationKey.isBlank()) return

        if (prefs == null) {
            // In-memory fallback mode
            pruneMemory()
            // Remove if exists to update it or avoid duplicates
            inMemoryFallback.removeAll { 
                it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey 
            }
            inMemoryFallback.add(PendingOperationRecord(ownerId, feature, operationKey, targetId, createdAt))
            return
        }

        val currentRecords = loadAllFromPrefs().toMutableList()
        // With TTL_MS of 604800000, a record created at 1000 is pruned once now exceeds 604801000;
        // at exactly that instant it is kept, matching the <= test in getPendingOperations.
        val now = System.currentTimeMillis()
        // Prune expired ones on the fly
        currentRecords.removeAll { now - it.createdAt > PendingOperationStore.TTL_MS }

        // Remove any existing pending operation with same key to keep a single entry
        currentRecords.removeAll { 
            it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey 
        }

        // The caller's createdAt is stored as given, so the TTL counts from that value, not from
        // the save time.
        currentRecords.add(PendingOperationRecord(ownerId, feature, operationKey, targetId, createdAt))
        saveAllToPrefs(currentRecords)
    }

    @Synchronized
    override fun getPendingOperations(ownerId: String, feature: String): List<PendingOperationRecord> {
        // A blank owner returns an empty list without reading storage.
        if (ownerId.isBlank()) return emptyList()

        if (prefs == null) {
            pruneMemory()
            return inMemoryFallback.filter { it.ownerId == ownerId && it.feature == feature }
        }

        val now = System.currentTimeMillis()
        // Skip expired entries
        val active = loadAllFromPrefs().filter { now - it.createdAt <= PendingOperationStore.TTL_MS }
        // Expired records are left out of the result but not removed from storage here.
        return active.filter { it.ownerId == ownerId && it.feature == feature }
    }

    @Synchronized
    override fun removePendingOperation(ownerId: String, feature: String, operationKey: String) {
        if (prefs == null) {
            inMemoryFallback.removeAll { 
                it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey 
            }
            return
        }

        val currentRecords = loadAllFromPrefs().toMutableList()
        val originalSize = currentRecords.size
        currentRecords.removeAll { 
            it.ownerId == ownerId && it.feature == feature && it.operationKey == operationKey 
        }
        // Writes back only when something was removed, so a miss costs no preferences write.
        if (currentRecords.size != originalSize) {
            saveAllToPrefs(currentRecords)
        }
    }

    @Synchronized
    override fun clearForOwner(ownerId: String) {
        if (prefs == null) {
            inMemoryFallback.removeAll { it.ownerId == ownerId }
            return
        }

        val currentRecords = loadAllFromPrefs().toMutableList()
        val originalSize = currentRecords.size
        currentRecords.removeAll { it.ownerId == ownerId }
        if (currentRecords.size != originalSize) {
            saveAllToPrefs(currentRecords)
        }
    }

    private fun pruneMemory() {
        val now = System.currentTimeMillis()
        inMemoryFallback.removeAll { now - it.createdAt > PendingOperationStore.TTL_MS }
    }

    /**
     * Any parse error, such as a missing required field, discards the whole stored array and
     * yields an empty list, and the next save overwrites it. A missing createdAt becomes the
     * current time, restarting that record's TTL.
     */
    private fun loadAllFromPrefs(): List<PendingOperationRecord> {
        val p = prefs ?: return emptyList()
        val jsonStr = p.getString("pending_records", null) ?: return emptyList()
        return try {
            val array = JSONArray(jsonStr)
            val list = mutableListOf<PendingOperationRecord>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                list.add(
                    PendingOperationRecord(
                        ownerId = obj.getString("ownerId"),
                        feature = obj.getString("feature"),
                        operationKey = obj.getString("operationKey"),
                        targetId = if (obj.has("targetId") && !obj.isNull("targetId")) obj.getString("targetId") else null,
                        createdAt = obj.optLong("createdAt", System.currentTimeMillis())
                    )
                )
            }
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun saveAllToPrefs(records: List<PendingOperationRecord>) {
        val p = prefs ?: return
        try {
            val array = JSONArray()
            for (record in records) {
                val obj = JSONObject()
                obj.put("ownerId", record.ownerId)
                obj.put("feature", record.feature)
                obj.put("operationKey", record.operationKey)
                // JSONObject.put with a null value removes the key, so a null targetId is omitted;
                // loading treats a missing or JSON-null targetId as null.
                obj.put("targetId", record.targetId)
                obj.put("createdAt", record.createdAt)
                array.put(obj)
            }
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next load in this process sees the new array.
            p.edit().putString("pending_records", array.toString()).apply()
        } catch (e: Exception) {
            // Unable to write preferences
        }
    }
}
