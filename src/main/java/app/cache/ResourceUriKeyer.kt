package app.cache

import app.bitmap.BitmapOptions

import android.content.res.Configuration
import android.net.Uri

class ResourceUriKeyer : UriKeyer {
    override fun key(
        o: Any,
        options: BitmapOptions
    ): String {
        // Any non-Uri argument throws ClassCastException here.
        val uri = o as Uri
        // Resource URIs get the night mode appended so day and night variants are cached apart
        return if (uri.scheme == "android.resource") {
            // The mask keeps only the night bits, so other uiMode changes share one key.
            uri.toString() + "-" + (options.context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK)
        } else uri.toString()
    }
}
