/*
 * Delivers a sub-channel deletion result; here both the response and the error may be null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

interface OnDeleteMemberSubChannelsCallback {
    fun onSuccess(resp: GetMemberAlbumResponse?)

    fun onFailure(e: VolleyError?)
}
