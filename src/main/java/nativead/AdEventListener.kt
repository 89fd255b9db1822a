package nativead

/**
 * Receives the ad events that AdListenerAdapter forwards to an ad holder.
 */
interface AdEventListener {
    fun onAdLoaded()

    fun onAdFailedToLoad(code: Int, message: String)

    fun onAdClicked()

    fun onAdOpened()

    fun onAdClosed()

    fun onAdImpression()
}
