package kotlin.a

/**
 * Returns a [List] view backed by the given array.
 */
internal open class d() {

    companion object {
        @JvmStatic
        public fun <T> a(receiver: Array<T>): List<T> = receiver.asList()
    }
}
