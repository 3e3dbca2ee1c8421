package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.License
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of a settings model. Each [value] is kept in this object, in declaration order, and each
 * assignment dispatches its events through the [StateHandler] that the settings are bound to.
 */
abstract class ImglySettings : Parcelable, Cloneable {
    /**
     * Slot i holds the i-th value() declared; a var so clone can give the copy its own list.
     */
    private var values = ArrayList<Any?>()
    private val initials = ArrayList<Any?>()
    /**
     * Non-null only after reading a parcel; value() then starts each slot from it.
     */
    private val restored: List<Any?>?
    internal var stateHandler: StateHandler? = null

    constructor() {
        restored = null
    }

    /** Reads the values back; each [value] that the subclass declares then starts from its own. */
    constructor(parcel: Parcel) {
        restored = ArrayList<Any?>().also { parcel.readList(it, javaClass.classLoader) }
    }

    protected fun <T> value(
        initial: T,
        vararg events: String,
        revertStrategy: RevertStrategy
    ): ReadWriteProperty<ImglySettings, T> {
        // The slot is fixed by declaration order, so that order must match between writing and
        // reading a parcel.
        val index = values.size
        initials.add(initial)
        // A parcel with fewer values than declared makes this index throw.
        values.add(if (restored != null) restored[index] else initial)
        return object : ReadWriteProperty<ImglySettings, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: ImglySettings, property: KProperty<*>) = thisRef.values[index] as T

            override fun setValue(thisRef: ImglySettings, property: KProperty<*>, value: T) {
                thisRef.values[index] = value
                // Dispatched after the store, so listeners read the new value; every assignment
                // dispatches, even an unchanged value, and unbound settings dispatch nothing.
                events.forEach { thisRef.stateHandler?.dispatch(it) }
            }
        }
    }

    /**
     * Element-wise equals: a value set back to its initial counts as default again.
     */
    fun hasNonDefaults(): Boolean = values != initials

    open fun reset() {}

    protected fun hasFeature(feature: Feature): Boolean = License.hasFeature(feature)

    /** An unbound copy with values of its own. */
    public override fun clone(): Any = (super.clone() as ImglySettings).also {
        it.values = ArrayList(values)
        // The copy starts unbound, so its changes dispatch no events.
        it.stateHandler = null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(values)

    override fun describeContents() = 0
}
