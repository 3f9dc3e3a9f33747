/*
 * Delivers an add-sub-channels result: a BaseSubchannelResponse on success, a VolleyError on
 * failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse

interface OnAddMemberSubChannelsCallback {
    fun onSuccess(resp: BaseSubchannelResponse)

    fun onFailure(e: VolleyError)
}
