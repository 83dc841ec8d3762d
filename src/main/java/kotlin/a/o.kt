package kotlin.a

import java.io.Serializable

/**
 * An empty read-only [Map].
 */
internal object o : Serializable, Map<Any?, Nothing> {

    /**
     * Returns true if the specified [key] is present in this map.
     */
    public override fun containsKey(key: Any?): Boolean = false

    /**
     * Returns true if the specified [value] is present in this map.
     */
    public override fun containsValue(value: Nothing): Boolean = false

    /**
     * Returns the value corresponding to the given [key],
     * or `null` if such a key is not present in the  map.
     */
    public override operator fun get(key: Any?): Nothing? = null

    public override val size: Int
        get() = 0

    /** Returns `true` if this map has no entries. */
    public override fun isEmpty(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = emptySet<Any?>() as Set<Map.Entry<Any?, Nothing>>

    @Suppress("UNCHECKED_CAST")
    override val keys: Set<Any?>
        get() = emptySet<Any?>() as Set<Any?>

    @Suppress("UNCHECKED_CAST")
    override val values: Collection<Nothing>
        get() = emptyList<Nothing>() as Collection<Nothing>

    public override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    public override fun hashCode(): Int = 0

    public override fun toString(): String = "{}"

}
