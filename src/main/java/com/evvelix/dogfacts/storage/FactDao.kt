/*
 * Declares the Room queries for the facts table. It offers a one-shot read of every row, an insert
 * that overwrites, and a delete and an observed lookup, both keyed by the MD5 column.
 */
package com.evvelix.dogfacts.storage

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FactDao {

    @Query("SELECT * FROM ${FactTable.TABLE_NAME}")
    fun getAll(): Single<List<FactEntity>>

    /**
     * With REPLACE, inserting an MD5 that is already stored overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fact: FactEntity)

    @Query("DELETE FROM ${FactTable.TABLE_NAME} " +
            "where ${FactTable.COL_MD5} = :md5")
    fun deleteByMd5(md5: String)

    @Query("SELECT * FROM ${FactTable.TABLE_NAME} " +
            "where ${FactTable.COL_MD5} = :md5")
    fun getByMd5(md5: String): Flowable<List<FactEntity>>
}
