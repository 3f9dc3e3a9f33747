/*
 * Delivers member sub-channels as a MemberSubChannelResponse, or a VolleyError when the request
 * fails.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse

interface OnGetMemberSubChannelsCallback {
    fun onSuccess(resp: MemberSubChannelResponse)

    fun onFailure(e: VolleyError)
}
