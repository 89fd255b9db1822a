package app.fonts

import app.task.FontMetadataLoader

/** How to load the emoji font of the font provider that was found. */
class FontConfig(val loader: FontMetadataLoader)
