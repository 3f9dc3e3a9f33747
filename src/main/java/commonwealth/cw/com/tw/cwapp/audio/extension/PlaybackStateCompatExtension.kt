package commonwealth.cw.com.tw.cwapp.audio.extension

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Buffering, playing and paused count as prepared.
 */
val PlaybackStateCompat.isPrepared: Boolean
    get() = (state == PlaybackStateCompat.STATE_BUFFERING) ||
            (state == PlaybackStateCompat.STATE_PLAYING) ||
            (state == PlaybackStateCompat.STATE_PAUSED)

/**
 * Buffering counts as playing, so a pause button shows while the player waits for data.
 */
val PlaybackStateCompat.isPlaying: Boolean
    get() = (state == PlaybackStateCompat.STATE_BUFFERING) ||
            (state == PlaybackStateCompat.STATE_PLAYING)

/**
 * While playing, the last reported position is moved on by the time since that report, scaled by
 * the playback speed. In any other state the reported position is returned as it is.
 */
val PlaybackStateCompat.currentPlayBackPosition: Long
    get() = if (state == PlaybackStateCompat.STATE_PLAYING) {
        val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
        (position + (timeDelta * playbackSpeed)).toLong()
    } else {
        position
    }
