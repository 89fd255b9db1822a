package app.task

import android.content.Context

/** The background loader of the emoji font metadata, for the app's context. */
class QUrlSchemeHandler(val context: Context)
