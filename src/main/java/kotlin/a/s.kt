/*
 * Declares an empty, open, internal class with no members.
 */
package kotlin.a

internal open class s
