package app.lifecycle

import kotlin.jvm.internal.Lambda

// Default for the lifecycle owner local; fails when no owner was provided
class MissingLifecycleOwner(arity: Int) : Lambda<Nothing>(arity), Function0<Nothing> {
    override fun invoke(): Nothing {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }

    /**
     * One shared instance serves as the default; arity 0 matches Function0.
     */
    companion object {
        @JvmField
        val DEFAULT: MissingLifecycleOwner = MissingLifecycleOwner(0)
    }
}
