package ly.img.android.pesdk.annotations

/** Marks an object that holds event names; the event accessors are generated from it. */
@Target(AnnotationTarget.CLASS)
annotation class ImglyEvents
