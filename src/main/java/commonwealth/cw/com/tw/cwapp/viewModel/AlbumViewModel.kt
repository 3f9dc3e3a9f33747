/*
 * Sends album and episode requests from the UI to AlbumRepository and passes each outcome to a
 * listener field that the caller sets. Each request method builds a new AlbumRepository from the
 * Application and gives it an anonymous callback whose success and error methods call the matching
 * listener. Listeners are read only when a callback fires, so one must be assigned before the
 * response arrives; if it is still null, that result is dropped. onClick routes view clicks to
 * onAlbumClickListener in the same way.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.AlbumRepository
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetAlbumEpisodeCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetAlbumInfoCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetEpisodeObjCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnPostMemberAlbumCallback

/**
 * mApplication is the only state passed on; every request method constructs its own
 * AlbumRepository with it.
 */
class AlbumViewModel(private val mApplication: Application):AndroidViewModel(mApplication){
    /**
     * Each listener is read when its callback runs, not when the request starts, so replacing one
     * while a request is pending sends the result to the new listener.
     */
    var onAlbumClickListener: OnAlbumClickListener? = null
    var onGetAlbumInfoListener: OnGetAlbumInfoListener? = null
    var onGetAlbumEpisodeListener: OnGetAlbumEpisodeListener? = null
    var onGetEpisodeListener: OnGetEpisodeListener? = null
    var onGetMemberAlbumListener: OnGetMemberAlbumListener? = null
    var onPostMemberAlbumListener: OnPostMemberAlbumListener? = null
    var onDeleteMemberAlbumListener: OnDeleteMemberAlbumListener? = null

    /**
     * Only clicks on R.id.layout_sub_channel are forwarded; any other view id matches no branch
     * and is ignored.
     */
    fun onClick(v: View){
        when (v.id){
            R.id.layout_sub_channel -> onAlbumClickListener?.onLayoutSubChannelCLick(v)
        }
    }

    fun getMemberAlbumList(){
        AlbumRepository(mApplication).getMemberAlbumList( object :
            OnGetMemberAlbumCallback {
            override fun onGetMemberAlbumSuccess(response: GetMemberAlbumResponse) {
                onGetMemberAlbumListener?.onGetMemberAlbumSuccess(response)
            }

            // Unlike the other error callbacks here, this one may receive a null error, and it is
            // passed on unchanged.
            override fun onGetMemberAlbumError(error: VolleyError?) {
                onGetMemberAlbumListener?.onGetMemberAlbumError(error)
            }
        })
    }

    fun postMemberAlbumList(id: String){
        AlbumRepository(mApplication).postMemberAlbumList(id, object :
            OnPostMemberAlbumCallback {
            // Post and delete both report success with a GetMemberAlbumResponse, the same type the
            // member-list fetch returns.
            override fun onPostMemberAlbumSuccess(response: GetMemberAlbumResponse) {
                onPostMemberAlbumListener?.onPostMemberAlbumSuccess(response)
            }

            override fun onPostMemberAlbumError(error: VolleyError) {
                onPostMemberAlbumListener?.onPostMemberAlbumError(error)
            }
        })
    }

    fun deleteMemberAlbumList(id: String){
        AlbumRepository(mApplication).deleteMemberAlbumList(id, object :
            OnDeleteMemberAlbumCallback {
            override fun onDeleteMemberAlbumSuccess(resp: GetMemberAlbumResponse) {
                onDeleteMemberAlbumListener?.onDeleteMemberAlbumSuccess(resp)
            }

            override fun onDeleteMemberAlbumError(error: VolleyError) {
                onDeleteMemberAlbumListener?.onDeleteMemberAlbumError(error)
            }
        })
    }

    fun getAlbumInfo(id:String){
        AlbumRepository(mApplication).getAlbumInfo(id, object :
            OnGetAlbumInfoCallback {
            // Success hands back the raw response String; any parsing is left to the listener.
            override fun onGetAlbumInfoSuccess(resp: String) {
                onGetAlbumInfoListener?.onGetAlbumInfoSuccess(resp)
            }
            override fun onGetAlbumInfoError(error: VolleyError) {
                onGetAlbumInfoListener?.onGetAlbumInfoError(error)
            }
        })
    }

    /**
     * id and page go to the repository as given; no range check happens here, so a page of 0 or a
     * negative page is forwarded too.
     */
    fun getAlbumEpisodeList(id: String, page: Int){
        AlbumRepository(mApplication).getAlbumEpisodeList(id, page, object : OnGetAlbumEpisodeCallback{
            override fun onGetAlbumEpisodeSuccess(resp: String) {
                onGetAlbumEpisodeListener?.onGetAlbumEpisodeSuccess(resp)
            }

            override fun onGetAlbumEpisodeError(error: VolleyError) {
                onGetAlbumEpisodeListener?.onGetAlbumEpisodeError(error)
            }
        })
    }

    /**
     * episode_id may be null and is forwarded as is, together with album_id, mode and
     * currentBrand.
     */
    fun getEpisode(episode_id: String?, album_id:String, mode:String, currentBrand: Brand){
        AlbumRepository(mApplication).getEpisode(episode_id, album_id, mode, currentBrand, object : OnGetEpisodeObjCallback{
            override fun onGetEpisodeSuccess(resp: EpisodeResponses) {
                onGetEpisodeListener?.onGetEpisodeSuccess(resp)
            }

            override fun onGetEpisodeError(error: VolleyError) {
                onGetEpisodeListener?.onGetEpisodeError(error)
            }

        })
    }




}
