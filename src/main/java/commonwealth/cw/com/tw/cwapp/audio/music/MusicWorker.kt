package commonwealth.cw.com.tw.cwapp.audio.music

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Enqueued by [MusicService] on Android 12 and later when its notification first goes ongoing,
 * where older versions start the service explicitly. Starting it keeps the service running after
 * the browser clients unbind. It is enqueued just before the service calls startForeground, so by
 * the time it runs the service is normally in the foreground and a plain start is allowed.
 */
class MusicWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        applicationContext.startService(Intent(applicationContext, MusicService::class.java))
        return Result.success()
    }
}
