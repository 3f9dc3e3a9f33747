/*
 * Extends MusicService with a routine that looks up the episode matching a media ID in the shared
 * MusicData lists and hands it to playback preparation. For audio type "1" it records the
 * episode's ID in LocalDataManger. It then calls getMyCwEpisode or getCwEpisode with a
 * neighbouring episode ID, or falls back to preparePlaylist. Other types go straight to
 * preparePlaylist after refreshing focus_id. Finally it posts a runnable on a Handler that logs
 * state; while canReadW is "N" the runnable reposts itself every 200 ms and pauses subscriber-only
 * episodes past a fixed preview position, read through the playbackPosition extension.
 */
package commonwealth.cw.com.tw.cwapp.audio.music

import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import commonwealth.cw.com.tw.cwapp.audio.extension.toMediaMetadataCompat
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import timber.log.Timber

/**
 * Prepares playback of the episode with the given media ID from the current episode lists.
 *
 * @param mediaId The media ID of the episode to prepare.
 * @param playWhenReady Played immediately after prepare.
 *
 */
internal fun MusicService.prepareFromMediaId(playWhenReady: Boolean, mediaId: String) {
    // Only the non-"1" branch assigns this; the "1" branch works with nowEpisode instead.
    var newMedia: MediaMetadataCompat? = null
    if (MusicData.audioType == "1") {
        // Null when no episode ID matches mediaId, and the `!!` throws if episodeDatas itself is
        // null.
        val nowEpisode = MusicData.episodeDatas!!.firstOrNull { it.id.toString() == mediaId }
            ?.toMediaMetadataCompat()
        if (nowEpisode != null) {
            if (nowEpisode.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).isNullOrEmpty().not()) {
                // The ID is stored only when the converted metadata carries a non-empty media ID.
                LocalDataManger.getInstance(this).putMediaPlayIngId(nowEpisode.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            }
        }

        if(MusicData.isFromMyCw){
            val playEpisode = MusicData.cwEpisodeDatas!!.firstOrNull { it.id.toString() == mediaId }
            // An unmatched ID gives index -1, which makes hasNext true for any non-empty list and
            // selects element 0.
            val index = MusicData.cwEpisodeDatas!!.indexOf(playEpisode)
            // For a list of 3 with index 1, both flags are true and the next branch wins, passing
            // element 2's id.
            val hasNext = index < MusicData.cwEpisodeDatas!!.size - 1
            val hasPrevious = index > 0
            // The next neighbour is preferred over the previous one; the final Boolean passed is
            // true for next and false for previous.
            when {
                hasNext -> {
                    getMyCwEpisode(nowEpisode, MusicData.cwEpisodeDatas!![index + 1].id!!, playWhenReady, true)
                }

                hasPrevious -> {
                    getMyCwEpisode(nowEpisode, MusicData.cwEpisodeDatas!![index - 1].id.toString(), playWhenReady, false)
                }

                else -> {
                    Timber.d("$TAG onPrepareFromMediaId 4")
                    val nowPlayList = MusicData.episodeDatas!!.toMediaMetadataCompat()
                    preparePlaylist(
                        nowPlayList
                        , nowEpisode, playWhenReady, 0
                    )
                }
            }

        }else{
            if (MusicData.episodeDatas.isNullOrEmpty()) {
                Timber.d("$TAG MusicData.episodeDatas is empty or null")
            } else {
                if (MusicData.episodeDatas!!.last().next_id.isNullOrEmpty().not()) {
                    Timber.d("$TAG onPrepareFromMediaId 2")
                    Timber.d("next_id = ${MusicData.episodeDatas!![0].next_id}")
                    // `nowEpisode!!` requires mediaId to have matched an episode, otherwise this
                    // throws.
                    getCwEpisode(nowEpisode, nowEpisode!!.getString("next_id"), playWhenReady, true, MusicData.play_mode)
                } else if (MusicData.episodeDatas!!.first().previous_id.isNullOrEmpty().not()) {
                    Timber.d("$TAG onPrepareFromMediaId 3")
                    getCwEpisode(nowEpisode, nowEpisode!!.getString("previous_id"), playWhenReady, false, MusicData.play_mode)
                } else {
                    Timber.d("$TAG onPrepareFromMediaId 4")
                    val nowPlayList = MusicData.episodeDatas!!.toMediaMetadataCompat()
                    preparePlaylist(
                        nowPlayList
                        , nowEpisode, playWhenReady, 0
                    )
                }
            }
        }
    } else {
        newMedia = MusicData.episodeDatas!!.firstOrNull { it.id.toString() == mediaId }?.toMediaMetadataCompat()
        val nowPlayList = MusicData.episodeDatas!!.toMediaMetadataCompat()
        // focus_id is refreshed from local storage before the playlist is prepared.
        MusicData.focus_id = LocalDataManger.getInstance(this).focusId
        preparePlaylist(nowPlayList, newMedia, playWhenReady, 0)
    }

    // Handler() binds to the calling thread's Looper, so every check runs on that thread.
    var handler = Handler()
    var runnable: Runnable? = null
    // Declared before assignment so the lambda can repost itself by reference.
    runnable = Runnable {
        // Any failure while building this log string is swallowed.
        try {
            LocalDataManger.getInstance(this)!!
                .putTestString(
                    "Ms,canRead =" + LocalDataManger.getInstance(this)!!
                        .canReadW + ",MusicData.episodeDatas.id =" + MusicData.episodeDatas!![0].id + ",lastPlayingId =" + lastPlayingId+ ",status ="+MusicData.episodeDatas!![0].subscribe_only
                            + ",current =" + mediaSession.controller.playbackState.playbackPosition
                )
        } catch (e: Exception) {
        }

        // Subscriber-only episodes are paused after the free preview when the user cannot read them
        if(LocalDataManger.getInstance(this)!!.canReadW == "N"){
            try {
                if (MusicData.episodeDatas != null) {
                    // The repost happens before the checks, so polling continues even when a later
                    // check throws.
                    handler.postDelayed(runnable!!, 200)
                    if (MusicData.episodeDatas!!.get(0).id != null && MusicData.episodeDatas!!.get(0).id != "" && lastPlayingId != null) {
                        for (i in MusicData.episodeDatas!!) {
                            if (lastPlayingId.equals(i.id)) {
                                // 121 * 1000 = 121 000 ms, so the pause fires once the position
                                // passes 121 seconds.
                                if (i.subscribe_only == "1" && mediaSession.controller.playbackState.playbackPosition > 121 * 1000) {
                                    mediaSession.controller.transportControls.pause()
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){
                CwLog.d("sub_Only_service",e.toString())
            }
        }
    }
    handler.post(runnable!!)
}

/**
 * Current playback position, extrapolated from the last update while playing.
 */
private val PlaybackStateCompat.playbackPosition: Long
    get() = if (state == PlaybackStateCompat.STATE_PLAYING) {
        // With position 10 000 ms, 500 ms elapsed since the last update and speed 1.0, the result
        // is 10 500 ms.
        val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
        (position + (timeDelta * playbackSpeed)).toLong()
    } else {
        // In any state other than playing, the stored position is returned as is.
        position
    }
