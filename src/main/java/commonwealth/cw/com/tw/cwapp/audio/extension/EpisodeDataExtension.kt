/*
 * Converts episode data into MediaMetadataCompat entries, and the list overload maps each element
 * the same way and keeps their order.
 */
package commonwealth.cw.com.tw.cwapp.audio.extension

import android.support.v4.media.MediaMetadataCompat

import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData

fun EpisodeData.toMediaMetadataCompat() =
    MediaMetadataCompat.Builder().run {
        // The id is stored as text through toString, while title and description each fill two
        // keys and album_image_url fills both the art and the icon URI.
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id.toString())
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, album_image_url)
        putString("android.media.metadata.MEDIA_URI", audio_url)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, album_image_url)

        // 自訂成員
        putString("subscribe_only", subscribe_only)
        // These custom keys hold the neighbouring episode ids as strings, so whatever reads the
        // metadata must use these exact key names.
        putString("next_id", next_id)
        putString("previous_id", previous_id)

        build()
    }

fun List<EpisodeData>.toMediaMetadataCompat() =
    map { it.toMediaMetadataCompat() }
