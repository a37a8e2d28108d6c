/*
 * Room database holding the DocBean table at schema version 5, with docDao giving access to its
 * rows.
 */
package com.solneto.wordeditor.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.solneto.wordeditor.db.entity.DocBean
import unnamed.DocDao

@Database(entities = [DocBean::class], version = 5, exportSchema = false)
abstract class DocDatabase : RoomDatabase() {
    abstract fun docDao(): DocDao
}
