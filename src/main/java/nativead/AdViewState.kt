package nativead

import android.view.View
import android.view.ViewGroup

/**
 * The ad view of a holder and the container that hosts it.
 */
class AdViewState(var container: ViewGroup?, var adView: View?)
