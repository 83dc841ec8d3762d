package com.evvelix.dogfacts.storage

/**
 * Table and column names of the facts schema (see FactsDatabase_Impl).
 */
object FactTable {
    const val TABLE_NAME = "facts"
    const val COL_MD5 = "md5"
    const val COL_FACT = "fact"
}
