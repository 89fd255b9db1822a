package app.player

import app.analytics.AnalyticsCollector

/** Tells the analytics of the player's media-period queue. */
class QueueUpdater(val analytics: AnalyticsCollector)
