/*
 * Sets up one Room database file that stores FactEntity rows and hands out its DAO.
 */
package com.evvelix.dogfacts.storage

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import com.evvelix.dogfacts.application.FactsApplication

/**
 * Storing facts in local database [Room]
 *
 */
@Database(entities = [FactEntity::class], version = 1)
abstract class FactsDatabase: RoomDatabase() {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the database is built once, on first
         * access, using the application context.
         */
        val INSTANCE: FactsDatabase by lazy {
            Room.databaseBuilder(FactsApplication.context,
                    FactsDatabase::class.java, "facts.db")
                    .build()
        }
    }

    abstract fun getFactDao(): FactDao

}
