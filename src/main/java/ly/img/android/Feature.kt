package ly.img.android

/** The features that a licence can unlock. */
enum class Feature {
    /**
     * The only feature here; settings ask for it through hasFeature.
     */
    ADJUSTMENTS
}
