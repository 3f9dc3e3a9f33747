/*
 * Callback pair that delivers either a parsed GetMemberAlbumResponse or the VolleyError, so an
 * implementer must handle both outcomes.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

interface OnPostMemberAlbumListener {
    fun onPostMemberAlbumSuccess(resp: GetMemberAlbumResponse)
    fun onPostMemberAlbumError(error: VolleyError)
}
