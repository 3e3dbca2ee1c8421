/*
 * Checks that ColorAdjustmentSettings keeps twelve separate values and tells whether any of them
 * differs from its default. It also checks that reset leaves changed values in place while
 * setDefaultValues restores the defaults. Finally it checks that the values survive a parcel round
 * trip and that a clone changes independently of the original.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorAdjustmentSettingsTest {
    private val settings = StateHandler().getStateModel(ColorAdjustmentSettings::class.java)
    /**
     * Each property's position in this list fixes its test value.
     */
    private val all = listOf(
        ColorAdjustmentSettings::gamma, ColorAdjustmentSettings::blacks, ColorAdjustmentSettings::whites,
        ColorAdjustmentSettings::shadow, ColorAdjustmentSettings::clarity, ColorAdjustmentSettings::exposure,
        ColorAdjustmentSettings::contrast, ColorAdjustmentSettings::highlight, ColorAdjustmentSettings::sharpness,
        ColorAdjustmentSettings::saturation, ColorAdjustmentSettings::brightness, ColorAdjustmentSettings::temperature
    )

    /** Gives each value its own, so that two values sharing a slot show. */
    private fun changeAll() = all.forEachIndexed { index, property -> property.set(settings, index / 20f + 0.05f) }

    /**
     * An exact compare (delta 0) works because the same float expression produced each value:
     * index 0 expects 0.05 and index 11 expects 0.6.
     */
    private fun assertChanged(actual: ColorAdjustmentSettings) =
        all.forEachIndexed { index, property -> assertEquals(index / 20f + 0.05f, property.get(actual), 0f) }

    @Test
    fun holdsTheTwelveValuesAndTellsNonDefaults() {
        assertFalse(settings.hasNonDefaults())
        // Gamma's default is 1, so setting it to 1 leaves no non-default value.
        settings.gamma = 1f
        assertFalse(settings.hasNonDefaults())
        settings.exposure = 0.5f
        assertTrue(settings.hasNonDefaults())
        changeAll()
        assertChanged(settings)
    }

    @Test
    fun resetKeepsValuesWithoutLicenceAndSetDefaultValuesRestoresThem() {
        changeAll()
        // After reset, all twelve changed values are expected to stay as they were.
        settings.reset()
        assertChanged(settings)
        settings.setDefaultValues()
        assertFalse(settings.hasNonDefaults())
        assertEquals(1f, settings.gamma, 0f)
    }

    @Test
    fun parcelRoundTripRestoresValuesAndCloneIsIndependent() {
        changeAll()
        val parcel = Parcel.obtain()
        settings.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0)
        assertChanged(ColorAdjustmentSettings.CREATOR.createFromParcel(parcel))
        parcel.recycle()

        // The clone gets its own list of values, so restoring its defaults leaves settings
        // changed.
        val copy = settings.clone() as ColorAdjustmentSettings
        copy.setDefaultValues()
        assertChanged(settings)
        assertFalse(copy.hasNonDefaults())
    }
}
