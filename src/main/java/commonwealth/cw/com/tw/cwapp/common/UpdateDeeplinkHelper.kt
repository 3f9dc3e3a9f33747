package commonwealth.cw.com.tw.cwapp.common

import android.content.Context
import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import org.json.JSONObject
import timber.log.Timber

/**
 * Records the content of a freshly generated Branch share link on the link itself, through the
 * Branch link API (CwAppApi.BRANCH_IO_BASE_URL, PUT ?url=<link>), so the link carries the fields
 * MainActivity reads when it is opened: type, the id ("audio_id" for an episode, type "6", else
 * "article_id"), share_url / url, and the $og_ title, description and image. Fire and forget:
 * the answer is only logged.
 */
class UpdateDeeplinkHelper {

    fun updateDeeplink(
        context: Context?, url: String?, shareUrl: String?, title: String?, type: String?,
        id: String?, description: String?, imageUrl: String?
    ) = updateDeeplink(context, url, shareUrl, title, type, id, "", description, imageUrl)

    /** The episode form: albumId is stored as "album_id" when not empty. */
    fun updateDeeplink(
        context: Context?, url: String?, shareUrl: String?, title: String?, type: String?,
        id: String?, albumId: String?, description: String?, imageUrl: String?
    ) {
        if (context == null || url.isNullOrEmpty()) return

        val data = JSONObject()
        data.put("type", type)
        data.put(if (type == "6") "audio_id" else "article_id", id)
        if (!albumId.isNullOrEmpty()) data.put("album_id", albumId)
        data.put("share_url", shareUrl)
        data.put("url", shareUrl)
        data.put("\$desktop_url", shareUrl)
        data.put("\$og_title", title)
        data.put("\$og_description", description)
        data.put("\$og_image_url", imageUrl)

        val body = JSONObject()
        body.put("branch_key", BRANCH_KEY)
        body.put("branch_secret", BRANCH_SECRET)
        body.put("data", data)

        val requestUrl = Uri.parse(CwAppApi.BRANCH_IO_BASE_URL).buildUpon()
            .appendQueryParameter("url", url).build().toString()
        val request = JsonObjectRequest(Request.Method.PUT, requestUrl, body,
            Response.Listener { response -> Timber.d("updateDeeplink %s -> %s", url, response) },
            Response.ErrorListener { error -> Timber.d("updateDeeplink %s failed: %s", url, error.toString()) })
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    companion object {
        // Placeholders, like the code's other keys.
        private const val BRANCH_KEY = "BRANCH_KEY"
        private const val BRANCH_SECRET = "BRANCH_SECRET"
    }
}
