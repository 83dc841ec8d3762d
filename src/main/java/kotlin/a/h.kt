package kotlin.a

/**
 * Returns the size of the receiver if it is a [Collection], otherwise the given default value.
 */
internal open class h() {

    companion object {
        @JvmStatic
        fun <T> a(receiver: Iterable<T>, defaultValue: Int): Int {
            return if (receiver is Collection<*>)
                receiver.size
            else defaultValue
        }
    }
}
