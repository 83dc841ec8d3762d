/*
 * Data class holding one nullable value; covariant in T.
 */
package com.evvelix.dogfacts.application

data class Optional<out T>(val value: T?)
