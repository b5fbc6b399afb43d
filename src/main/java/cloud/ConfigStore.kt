/*
 * Stores key/value entries per module in the SQLite table "a". Each row holds a key k, a module
 * name m_n, a value blob v read back through EventParam.decode, a count v_c and a column ut.
 * Module names in WHERE clauses are passed through ModuleRecord.encode, so callers pass plain
 * names. saveAll and getValue share a lock they only try for, so each gives up at once while the
 * other runs; the other writers serialize on the class monitor, which all instances share. Caught
 * exceptions end in an empty, zero or null result, or in a transaction never marked successful.
 */
package cloud

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ConfigStore(db: SQLiteDatabase?) : BaseDao(db) {

    /**
     * Only tried, never waited on: while it is held, saveAll writes nothing and getValue returns
     * null.
     */
    private val lock: Lock = ReentrantLock()

    /**
     * For each item, inserts a row when no value exists for its module and key, updates the row
     * when the stored value differs, and leaves it alone when the values are equal. findValue runs
     * inside the transaction, so the comparison sees rows written earlier in the same batch.
     */
    fun saveAll(items: List<EventParam>) {
        if (items.isEmpty() || !lock.tryLock()) {
            return
        }
        try {
            db.beginTransaction()
            for (item in items) {
                val stored = findValue(item.moduleName, item.key)
                // findValue also returns null when its query fails, and the item is then inserted.
                if (stored == null) {
                    val values = item.toContentValues()
                    db.insert("a", null, values)
                } else if (!TextUtils.equals(item.value, stored)) {
                    db.update(
                        "a",
                        item.toContentValues(),
                        "k=? AND m_n=?",
                        arrayOf(item.key, ModuleRecord.encode(item.moduleName))
                    )
                }
            }
            // Reached only when nothing threw; an exception jumps past this call and leaves the
            // transaction unmarked.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            super.endTransaction()
            lock.unlock()
        }
    }

    /**
     * Adds each increment to the stored v_c count, so a stored 5 plus 3 writes 8. Keys with no row
     * are skipped, not inserted.
     */
    fun addCounts(map: Map<String, Int>?) {
        if (map == null || map.isEmpty()) {
            return
        }
        synchronized(ConfigStore::class.java) {
            try {
                db.beginTransaction()
                val set: Set<Map.Entry<String, Int>> = map.entries
                for (entry in set) {
                    val key = entry.key
                    val value = entry.value
                    var cursor: Cursor? = null
                    try {
                        cursor = db.query(
                            "a", arrayOf("v_c"), "k=?", arrayOf(key), null, null, null
                        )
                        // Only the first matching row's count is read, while the update matches by
                        // key alone, so every row with that key gets that sum.
                        if (cursor != null && cursor.moveToFirst()) {
                            val count = cursor.getInt(0)
                            val values = ContentValues()
                            values.put("v_c", (value + count))
                            db.update("a", values, "k=?", arrayOf(key))
                        }
                    } catch (e: Exception) {
                    } finally {
                        // A failure on one key is swallowed, and the loop moves on to the next key
                        // within the same transaction.
                        closeCursor(cursor)
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
            } finally {
                super.endTransaction()
            }
        }
    }

    /**
     * Deletes by key alone, so a key is removed from every module.
     */
    fun removeKeys(keys: Set<String>) {
        if (keys.isEmpty()) {
            return
        }
        synchronized(ConfigStore::class.java) {
            try {
                db.beginTransaction()
                for (key in keys) {
                    db.delete("a", "k=? ", arrayOf(key))
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
            } finally {
                super.endTransaction()
            }
        }
    }

    /**
     * Matches both key and module, so the same key stays in other modules.
     */
    fun deleteAll(items: List<EventParam>?) {
        if (items == null || items.isEmpty()) {
            return
        }
        synchronized(ConfigStore::class.java) {
            try {
                db.beginTransaction()
                for (item in items) {
                    db.delete(
                        "a",
                        "k=? AND m_n=?",
                        arrayOf(item.key, ModuleRecord.encode(item.moduleName))
                    )
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
            } finally {
                super.endTransaction()
            }
        }
    }

    /**
     * Looks up by key alone and returns the first row's decoded value. Returns null when no row
     * exists, on any error, or when saveAll holds the lock at that moment.
     */
    @Synchronized
    fun getValue(key: String?): String? {
        var result: String? = null
        if (!lock.tryLock()) {
            return null
        }
        var cursor: Cursor? = null
        try {
            cursor = db.query("a", arrayOf("v"), "k=?", arrayOf<String?>(key), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                result = EventParam.decode(cursor.getBlob(0))
            }
            closeCursor(cursor)
            lock.unlock()
            return result
        } catch (e: Exception) {
            closeCursor(cursor)
            lock.unlock()
            return null
        } catch (th: Throwable) {
            closeCursor(cursor)
            lock.unlock()
            throw th
        }
    }

    /**
     * Runs inside the caller's transaction. Returns null both when the row is missing and when the
     * query fails.
     */
    private fun findValue(moduleName: String, key: String): String? {
        val result: String?
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "a",
                arrayOf("v"),
                "k=? AND m_n=?",
                arrayOf<String?>(key, ModuleRecord.encode(moduleName)),
                null, null, null
            )
            result = if (cursor != null && cursor.moveToFirst()) {
                EventParam.decode(cursor.getBlob(0))
            } else {
                null
            }
            closeCursor(cursor)
            return result
        } catch (e: Exception) {
            closeCursor(cursor)
            return null
        } catch (th: Throwable) {
            closeCursor(cursor)
            throw th
        }
    }

    /**
     * Maps key to decoded value for one module's rows whose ut equals since exactly. On an error,
     * the entries read so far are returned.
     */
    fun getValuesSince(moduleName: String, since: Long): Map<String, String?> {
        val map = HashMap<String, String?>()
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "a",
                arrayOf("k", "v"),
                "m_n=? AND ut=?",
                arrayOf<String?>(
                    ModuleRecord.encode(moduleName),
                    since.toString()
                ),
                null, null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map[cursor.getString(0)] =
                        EventParam.decode(cursor.getBlob(1))
                } while (cursor.moveToNext())
            }
            closeCursor(cursor)
            return map
        } catch (e: Exception) {
            closeCursor(cursor)
            return map
        } catch (th: Throwable) {
            closeCursor(cursor)
            throw th
        }
    }

    /**
     * Counts all rows of the table; returns 0 when it is empty or on error.
     */
    fun size(): Int {
        var count = 0
        var cursor: Cursor? = null
        try {
            cursor = db.query("a", arrayOf("k"), null, null, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.count
            }
            closeCursor(cursor)
            return count
        } catch (e: Exception) {
            closeCursor(cursor)
            return 0
        } catch (th: Throwable) {
            closeCursor(cursor)
            throw th
        }
    }

    /**
     * Builds one " k=? " per key joined with OR, so two keys give " k=?  OR  k=? ", and binds the
     * keys in the same order. The returned m_n values are still encoded, with duplicates removed
     * and cursor order kept.
     */
    fun findNamesByKeys(keys: Set<String?>): Set<String> {
        val builder = StringBuilder()
        for (ignored in keys) {
            if (builder.isNotEmpty()) {
                builder.append(" OR ")
            }
            builder.append(" k=? ")
        }
        val set = LinkedHashSet<String>()
        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "a",
                arrayOf("m_n"),
                builder.toString(),
                keys.toTypedArray(),
                null, null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    set.add(cursor.getString(0))
                } while (cursor.moveToNext())
            }
            cursor?.close()
            return set
        } catch (e: Exception) {
            cursor?.close()
            return set
        } catch (th: Throwable) {
            cursor?.close()
            throw th
        }
    }

    companion object
}
