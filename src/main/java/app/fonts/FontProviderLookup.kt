package app.fonts

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.task.FontMetadataLoader

object FontProviderLookup {
    /** The config of the device's emoji font provider, or null if it has none. */
    fun find(context: Context): FontConfig? {
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.providerInfo ?: return null
        return FontConfig(FontMetadataLoader(context, Uri.parse("content://" + provider.authority + "/emojicompat-emoji-font")))
    }
}
