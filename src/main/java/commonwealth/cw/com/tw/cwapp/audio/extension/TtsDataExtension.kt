/*
 * Converts TtsData items, singly or as an ordered list, into MediaMetadataCompat objects by
 * copying the id, title, audio URL and play flag into metadata keys.
 */
package commonwealth.cw.com.tw.cwapp.audio.extension

import android.support.v4.media.MediaMetadataCompat
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData

fun TtsData.toMediaMetadataCompat():  MediaMetadataCompat {
    return  MediaMetadataCompat.Builder().apply{
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)

        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audioURL)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "")
        // Stored under a custom string key rather than a standard metadata key, so readers must
        // look it up by the literal "isPlay".
        putString("isPlay", isPlay)

    }.build()

}

fun List<TtsData>.toMediaMetadataCompat() =
    map {
        it.toMediaMetadataCompat()
    }
