package ly.img.android.pesdk.annotations

/** Marks a method that an event accessor calls when the named event is dispatched. */
@Target(AnnotationTarget.FUNCTION)
annotation class OnEvent(val value: String)
