package ru.dorletro.market

import androidx.fragment.app.FragmentActivity

/**
 * The app's activity. A FragmentActivity, because staff sign-in shows the biometric prompt on it.
 * Its start-up (content, stores, links) comes with the start issue.
 */
class MainActivity : FragmentActivity() {
    companion object {
        /** Read by the image loader's factory (ImageLoaderProvider). */
        @JvmField var initMarker: Int = 0
    }
}
