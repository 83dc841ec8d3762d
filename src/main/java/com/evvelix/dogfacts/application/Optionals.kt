/*
 * of wraps any value, null included, in an Optional.
 */
package com.evvelix.dogfacts.application

object Optionals { fun <T> of(o: T): Optional<T> = Optional(o) }
