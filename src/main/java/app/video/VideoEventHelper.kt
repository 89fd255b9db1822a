package app.video

/** The part of a video player that posts its events to a listener. */
class VideoEventHelper
