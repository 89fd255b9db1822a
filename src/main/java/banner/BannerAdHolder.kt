/*
 * Pairs an ad event listener with its ad view state.
 */
package banner

import nativead.AdEventListener
import nativead.AdViewState

class BannerAdHolder(val listener: AdEventListener, val state: AdViewState)
