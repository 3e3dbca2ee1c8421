/*
 * Holds twelve Float color adjustments for the editor state, each a property delegated to the base
 * class's value() helper with its own event name and the shared PREVIEW_DIRTY name. reset() runs
 * the base reset first, then writes every default back through the setters, but only when the
 * ADJUSTMENTS feature is present. Parceling goes through CREATOR and the protected Parcel
 * constructor, which hands all restoring to the base class.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This class is able to keep all ColorAdjusment settings
 */
open class ColorAdjustmentSettings : ImglySettings {
    /*
     * The Events List
     */
    @ImglyEvents
    object Event {
        /**
         * Prefixes every event name, so GAMMA becomes "ColorAdjustmentSettings.GAMMA".
         */
        private const val CLASS = "ColorAdjustmentSettings"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
        /**
         * Passed alongside each property's own event, so changing any of the twelve adjustments
         * names this event too.
         */
        const val PREVIEW_DIRTY = "$CLASS.PREVIEW_DIRTY"
        const val TEMPERATURE = "$CLASS.TEMPERATURE"
        const val SATURATION = "$CLASS.SATURATION"
        const val BRIGHTNESS = "$CLASS.BRIGHTNESS"
        const val HIGHLIGHT = "$CLASS.HIGHLIGHT"
        const val SHARPNESS = "$CLASS.SHARPNESS"
        const val CONTRAST = "$CLASS.CONTRAST"
        const val EXPOSURE = "$CLASS.EXPOSURE"
        const val CLARITY = "$CLASS.CLARITY"
        const val SHADOW = "$CLASS.SHADOW"
        const val BLACKS = "$CLASS.BLACKS"
        const val WHITES = "$CLASS.WHITES"
        const val GAMMA = "$CLASS.GAMMA"
    }

    /**
     * Default constructor.
     */
    constructor() : super()

    override fun reset() {
        super.reset()
        // Without the ADJUSTMENTS feature, no defaults are reassigned here, and the properties
        // keep whatever the base reset left.
        if (isAllowedWithLicensed()) {
            setDefaultValues()
        }
    }

    protected fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.ADJUSTMENTS)

    /**
     * Assigns through the delegated setters rather than any backing field, so each assignment goes
     * through value()'s handling together with that property's events.
     */
    fun setDefaultValues() {
        gamma = DEFAULT_GAMMA
        blacks = DEFAULT_BLACKS
        whites = DEFAULT_WHITES
        shadow = DEFAULT_SHADOW
        clarity = DEFAULT_CLARITY
        exposure = DEFAULT_EXPOSURE
        contrast = DEFAULT_CONTRAST
        highlight = DEFAULT_HIGHLIGHT
        sharpness = DEFAULT_SHARPNESS
        saturation = DEFAULT_SATURATION
        brightness = DEFAULT_BRIGHTNESS
        temperature = DEFAULT_TEMPERATURE
    }


    /**
     * Gamma is the only adjustment whose default is 1 rather than 0; every property here passes
     * RevertStrategy.PRIMITIVE.
     */
    var gamma by value(DEFAULT_GAMMA, Event.GAMMA, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var blacks by value(DEFAULT_BLACKS, Event.BLACKS, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var whites by value(DEFAULT_WHITES, Event.WHITES, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var shadow by value(DEFAULT_SHADOW, Event.SHADOW, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var clarity by value(DEFAULT_CLARITY, Event.CLARITY, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var exposure by value(DEFAULT_EXPOSURE, Event.EXPOSURE, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var contrast by value(DEFAULT_CONTRAST, Event.CONTRAST, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var highlight by value(DEFAULT_HIGHLIGHT, Event.HIGHLIGHT, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var sharpness by value(DEFAULT_SHARPNESS, Event.SHARPNESS, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var saturation by value(DEFAULT_SATURATION, Event.SATURATION, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var brightness by value(DEFAULT_BRIGHTNESS, Event.BRIGHTNESS, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    var temperature by value(DEFAULT_TEMPERATURE, Event.TEMPERATURE, Event.PREVIEW_DIRTY, revertStrategy = RevertStrategy.PRIMITIVE)

    /**
     * Adds nothing to the base copy, so the adjustment values are copied however ImglySettings
     * copies its delegated values.
     */
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Used only by CREATOR; reading the values back from the parcel is left to the base
     * constructor.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    companion object {
        // Float literals make each delegated property infer the Float type.
        const val DEFAULT_GAMMA = 1F
        const val DEFAULT_BLACKS = 0F
        const val DEFAULT_WHITES = 0F
        const val DEFAULT_SHADOW = 0F
        const val DEFAULT_CLARITY = 0F
        const val DEFAULT_EXPOSURE = 0F
        const val DEFAULT_CONTRAST = 0F
        const val DEFAULT_HIGHLIGHT = 0F
        const val DEFAULT_SHARPNESS = 0F
        const val DEFAULT_SATURATION = 0F
        const val DEFAULT_BRIGHTNESS = 0F
        const val DEFAULT_TEMPERATURE = 0F

        @JvmField
        val CREATOR: Parcelable.Creator<ColorAdjustmentSettings> = object : Parcelable.Creator<ColorAdjustmentSettings> {
            override fun createFromParcel(source: Parcel): ColorAdjustmentSettings {
                return ColorAdjustmentSettings(source)
            }

            // Returns an array of nulls of the requested size, which the Parcelable.Creator
            // contract allows.
            override fun newArray(size: Int): Array<ColorAdjustmentSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
