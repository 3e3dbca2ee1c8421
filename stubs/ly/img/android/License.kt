/*
 * Stand-in for the maker's licence, which unlocks Features and can't be had here. It refuses
 * every feature.
 */
package ly.img.android

object License {
    fun hasFeature(feature: Feature): Boolean = false
}
