/*
 * Maps one row of the facts table. The MD5 string is the primary key, so each MD5 holds at most
 * one fact text.
 */
package com.evvelix.dogfacts.storage

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = FactTable.TABLE_NAME)
data class FactEntity(
        @PrimaryKey @ColumnInfo(name = FactTable.COL_MD5) val md5: String,
        @ColumnInfo(name = FactTable.COL_FACT) val fact: String
) {
    companion object
}
