/*
 * Marker annotation with BINARY retention: kept in class files but invisible to runtime
 * reflection.
 */
package com.evvelix.dogfacts.application

@Retention(AnnotationRetention.BINARY)
annotation class DontObfuscate
