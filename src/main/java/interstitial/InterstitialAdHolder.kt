/*
 * Holds the event listener and the view state for one ad.
 */
package interstitial

import nativead.AdEventListener
import nativead.AdViewState

class InterstitialAdHolder(val listener: AdEventListener, val state: AdViewState)
