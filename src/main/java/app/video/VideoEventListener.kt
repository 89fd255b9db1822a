package app.video

/** Receives a video player's events. */
interface VideoEventListener {
    fun onComplete()
}
