/*
 * Wraps the app's hot-keyword, search and favorite HTTP calls together with a locally stored
 * search history. Each network method builds a URL from CwAppApi.cw_app, queues a Volley request
 * through MySingleton and reports only through its onSuccess and onError callbacks, which Volley
 * invokes later, so none of them returns data. Responses are read into response classes with one
 * shared Gson instance. Search history is kept as a JSON string array under the key HISTORY in a
 * private SharedPreferences file also named HISTORY, and the three history methods each read or
 * rewrite that whole array.
 */
package commonwealth.cw.com.tw.cwapp.search

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses
import commonwealth.cw.com.tw.cwapp.Responses.FavoriteCheckResponses
import commonwealth.cw.com.tw.cwapp.Responses.KeyWordResponses
import commonwealth.cw.com.tw.cwapp.Responses.SearchResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData
import commonwealth.cw.com.tw.cwapp.Responses.data.KeyWordItem
import commonwealth.cw.com.tw.cwapp.Responses.data.SearchItem
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.UtilityJsonObjectRequest
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper

import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchRepository(private val application: Application) {
    private val gson = Gson()
    private val localDataManger = LocalDataManger.getInstance(application)
    /**
     * Used only by deleteFavorite, to choose the subscriptStatus sent to the server.
     */
    private val paymentManager = PaymentManager(application)
    private val prefs: SharedPreferences

    init {
        prefs = application.getSharedPreferences("HISTORY", Context.MODE_PRIVATE)
    }

    fun getHotWords(
        onSuccess: (List<KeyWordItem>) -> Unit,
        onError: (String) -> Unit
    ) {
        val url = "${CwAppApi.cw_app}/popular-keyword"
        
        // A plain JsonObjectRequest with Volley's default retry policy; a successful response
        // hands result.item on, a response flagged unsuccessful hands on result.msg, and any
        // parsing exception is passed to onError as text.
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    val result = gson.fromJson(response.toString(), KeyWordResponses::class.java)
                    if (result.isSuccess) {
                        onSuccess(result.item)
                    } else {
                        onError(result.msg)
                    }
                } catch (e: Exception) {
                    onError(e.toString())
                }
            },
            Response.ErrorListener { error ->
                onError(error.toString())
            })

        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun search(
        content: String,
        page: Int,
        onSuccess: (List<SearchItem>) -> Unit,
        onError: (String) -> Unit
    ) {
        // The content is URL-encoded as UTF-8, so spaces and non-ASCII text survive in the query;
        // for example "a b" is sent as content=a+b.
        val url = "${CwAppApi.cw_app}/search?content=${URLEncoder.encode(content, "UTF-8")}&page=$page"
        
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    val result = gson.fromJson(response.toString(), SearchResponses::class.java)
                    // A response not flagged successful still reaches onSuccess, on page 1 or any
                    // later page, with null items replaced by an empty list, so onError here comes
                    // only from a parsing exception or a Volley error.
                    if (result.isSuccess) {
                        onSuccess(result.items)
                    } else {
                        // 如果是首次搜索且没有结果，仍然显示一个空结果
                        if (page == 1 && result.items?.isEmpty() != false) {
                            onSuccess(result.items ?: emptyList())
                        } else {
                            onSuccess(result.items ?: emptyList())
                        }
                    }
                } catch (e: Exception) {
                    onError(e.toString())
                }
            },
            Response.ErrorListener { error ->
                onError(error.toString())
            })

        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun checkFavorites(
        searchItems: List<SearchItem>,
        cwId: String,
        onSuccess: (List<SearchItem>) -> Unit,
        onError: (String) -> Unit
    ) {
        // An empty account id or an empty item list returns at once without calling either
        // callback, so callers must not wait for one.
        if (cwId.isEmpty()) return
        if (searchItems.isEmpty()) return

        val url = "${CwAppApi.cw_app}/favorite/check"
        
        val postData = JSONObject()
        try {
            // The request body has the form {"account": cwId, "items": [id1, id2, ...]}, one id
            // per search item in list order.
            val idList = searchItems.map { it.id }
            val arrayItemId = JSONArray(idList)
            postData.put("account", cwId)
            postData.put("items", arrayItemId)
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        val request = UtilityJsonObjectRequest(
            application, Request.Method.POST, url, postData,
            Response.Listener { response ->
                try {
                    val result = gson.fromJson(response.toString(), FavoriteCheckResponses::class.java)
                    // Only the code "0000" counts as success; any other code calls neither
                    // callback.
                    if (result.code == "0000") {
                        // Update the favorite status for items
                        result.item.forEach { checkData ->
                            searchItems.find { it.id == checkData.id }?.setIsFavorite(checkData.status)
                        }
                        onSuccess(searchItems)
                    }
                } catch (e: Exception) {
                    onError(e.toString())
                }
            },
            Response.ErrorListener { error ->
                val errorMessage = VolleyErrorHelper.getMessage(error, application)
                onError(errorMessage)
            })

        // The initial timeout is 10000 ms, with at most 2 retries and a backoff multiplier of 1.
        // Volley adds timeout × multiplier on each retry, so the attempts wait 10 s, then 20 s,
        // then 40 s.
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun addFavorite(
        id: String,
        cwId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val url = "${CwAppApi.cw_app}/favorite/add/${cwId}"
        val postData = JSONObject()
        // The items value is a string holding JSON text, so the body's items field is sent as a
        // JSON-encoded string, not as a nested array; here subscriptStatus is always "1".
        val items = "[{\"article_id\" : \"$id\",\"subscriptStatus\":\"1\"}]"
        try {
            postData.put("items", items)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        
        val request = UtilityJsonObjectRequest(
            application, Request.Method.POST, url, postData,
            Response.Listener { response ->
                val result = gson.fromJson(response.toString(), BaseResponses::class.java)
                if (result.isSuccess) {
                    onSuccess()
                } else {
                    // A non-success response reports a fixed message rather than the server's msg.
                    onError("收藏失敗")
                }
            },
            Response.ErrorListener { error ->
                val errorMessage = VolleyErrorHelper.getMessage(error, application)
                onError(errorMessage)
            })
            
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun deleteFavorite(
        id: String,
        cwId: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val url = "${CwAppApi.cw_app}/favorite/delete/${cwId}"
        // subscriptStatus is "1" when PaymentManager reports read access and "2" otherwise.
        val articleType = if(paymentManager.isHaveReadAccess) "1" else "2"
        val postData = JSONObject()
        val items = "[{\"article_id\" : \"$id\",\"subscriptStatus\":\"$articleType\"}]"
        try {
            postData.put("items", items)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        
        val request = UtilityJsonObjectRequest(
            application, Request.Method.POST, url, postData,
            Response.Listener { response ->
                val result = gson.fromJson(response.toString(), BaseResponses::class.java)
                // A non-success response calls neither callback.
                if (result.isSuccess) {
                    onSuccess()
                }
            },
            Response.ErrorListener { error ->
                val errorMessage = VolleyErrorHelper.getMessage(error, application)
                onError(errorMessage)
            })
            
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun getUserFavorites(
        cwId: String,
        onSuccess: (FavoriteInfoData) -> Unit,
        onError: (String) -> Unit
    ) {
        // The whole response body is parsed straight into FavoriteInfoData; if Gson returns null,
        // the !! throws and the catch below passes that exception to onError.
        val url = "${CwAppApi.cw_app}/favorite/restore/${cwId}"
        
        val request = UtilityJsonObjectRequest(
            application, Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    val favoriteData = gson.fromJson(response.toString(), FavoriteInfoData::class.java)
                    onSuccess(favoriteData!!)
                } catch (e: Exception) {
                    onError(e.toString())
                }
            },
            Response.ErrorListener { error ->
                onError(error.toString())
            })
            
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    // Search History Repository Methods
    fun loadHistory(): ArrayList<String> {
        // A missing key yields an empty list, so a first run needs no setup.
        val json = prefs.getString("HISTORY", null)
        val result = ArrayList<String>()
        
        if (json != null) {
            // The TypeToken keeps the List<String> element type, which a plain class literal would
            // lose at runtime.
            val listType = object : TypeToken<List<String>>() {}.type
            val items: List<String> = gson.fromJson(json, listType)
            result.addAll(items)
        }
        
        return result
    }

    fun saveHistory(text: String): ArrayList<String> {
        val history = loadHistory()
        
        // Empty text leaves the stored history untouched and returns the loaded list unchanged.
        if (text.isNotEmpty()) {
            // Remove duplicates
            val iterator = history.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == text) {
                    iterator.remove()
                }
            }
            
            // Add new item at beginning
            history.add(0, text)
            
            // Keep only the most recent items
            if (history.size > 20) { // Keep the last 20 entries
                history.removeAt(history.size - 1)
            }
            
            // Save updated history
            val json = gson.toJson(history)
            // apply() writes in the background, while the returned list already reflects the new
            // state.
            prefs.edit().putString("HISTORY", json).apply()
        }
        
        return history
    }

    fun clearHistory(): ArrayList<String> {
        val emptyList = ArrayList<String>()
        // An empty JSON array is stored instead of removing the key, so loadHistory reads back an
        // empty list.
        prefs.edit().putString("HISTORY", gson.toJson(emptyList)).apply()
        return emptyList
    }
}
