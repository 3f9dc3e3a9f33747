/*
 * Turns player-control clicks and several album and episode network requests into calls on
 * nullable listener fields that the caller assigns. onClick sends every recognised control to one
 * listener. Each request method builds a new BannerEpisodeRepository from the application and
 * passes it an anonymous callback. That callback forwards the response object or the VolleyError
 * to the listener for that operation. The listener field is read only when the callback runs, so
 * whichever listener is set at that moment is notified. If it is null, the result is dropped
 * through the safe call.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.BannerEpisodeRepository
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetEpisodeObjCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberAlbumListCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetPodcastAlbumsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnPostMemberAlbumCallback

class BannerEpisodeViewModel(private val mApplication: Application) : AndroidViewModel(mApplication) {

    /**
     * Single receiver for all eight player controls handled in onClick; while null, those clicks
     * do nothing.
     */
    var onBannerEpisodeClickListener : OnBannerEpisodeClickListener? = null
    var onMemberAlbumListListener : OnGetMemberAlbumListListener? = null
    var onMemberAlbumClickListener : OnDeleteMemberAlbumClickListener? = null
    var onPostMemberAlbumClickListener : OnPostMemberAlbumCLickListener? = null
    var onGetEpisodeClickListener : OnGetEpisodeClickListener? = null
    var onGetPodcastAlbumsListener : OnGetPodcastAlbumsListener? = null

    /**
     * Chooses the listener method by view id, so for example a view whose id is R.id.iv_play ends
     * in onPlayClick; any other id matches no branch and is ignored.
     */
    fun onClick(view: View){

        when(view.id){
            R.id.rewind_15sec ->{onBannerEpisodeClickListener?.onRewindClick(view)}
            R.id.tv_previous ->{onBannerEpisodeClickListener?.onPreviousClick(view)}
            R.id.iv_play ->{onBannerEpisodeClickListener?.onPlayClick(view)}
            R.id.iv_next ->{onBannerEpisodeClickListener?.onNextClick(view)}
            R.id.forward_30sec ->{onBannerEpisodeClickListener?.onForwardClick(view)}
            R.id.tv_change_speed ->{onBannerEpisodeClickListener?.onChangeSpeedClick(view)}
            R.id.iv_share ->{onBannerEpisodeClickListener?.onShareClick(view)}
            R.id.layout_sub_channel -> {onBannerEpisodeClickListener?.onSubChannelClick(view)}
        }
    }

    fun deleteMemberAlbumList(album_id: String) {
        // A fresh repository is built for every call, so this class keeps no repository state
        // between requests.
        val bannerEpisodeRepository = BannerEpisodeRepository(mApplication)
        bannerEpisodeRepository.deleteMemberAlbumList(album_id,
        object: OnDeleteMemberAlbumCallback {
            override fun onDeleteMemberAlbumSuccess(getMemberAlbumResponse: GetMemberAlbumResponse) {
                // Success and failure go to the same listener, onMemberAlbumClickListener, through
                // different methods.
                onMemberAlbumClickListener?.onDeleteMemberSuccess(getMemberAlbumResponse)
            }

            override fun onDeleteMemberAlbumError(error: VolleyError) {
                onMemberAlbumClickListener?.onDeleteMemberFail(error)
            }
        })
    }

    fun postMemberAlbumList(album_id: String){
        // Same pattern as deleteMemberAlbumList, but results go to onPostMemberAlbumClickListener
        // instead.
        val bannerEpisodeRepository = BannerEpisodeRepository(mApplication)
        bannerEpisodeRepository.postMemberAlbumList(album_id,
        object: OnPostMemberAlbumCallback {
            override fun onPostMemberAlbumSuccess(getMemberAlbumResponse: GetMemberAlbumResponse) {
                onPostMemberAlbumClickListener?.onPostMemberSuccess(getMemberAlbumResponse)
            }
            override fun onPostMemberAlbumError(error: VolleyError) {
                onPostMemberAlbumClickListener?.onPostMemberFail(error)
            }
        })
    }

    /**
     * All four arguments may be null and are handed to the repository unchanged; this method does
     * no checking of its own.
     */
    fun getEpisode(episodeId: String?, album_id: String?, mode: String?, currentBrand: Brand?) {
        BannerEpisodeRepository(mApplication).apply {
            getEpisode(episodeId, album_id, mode, currentBrand, object: OnGetEpisodeObjCallback{
                override fun onGetEpisodeSuccess(episodeResponses: EpisodeResponses) {
                    onGetEpisodeClickListener?.onGetEpisodeSuccess(episodeResponses)
                }

                override fun onGetEpisodeError(error: VolleyError) {
                    onGetEpisodeClickListener?.onGetEpisodeFail(error)
                }
            })
        }
    }

    fun getMemberAlbumList(album_id: String , hasNoAlbumTitle : Boolean) {
        BannerEpisodeRepository(mApplication).apply {
            // Only hasNoAlbumTitle and the callback are passed to the repository, and the flag
            // comes back through the success callback to the listener unchanged.
            getMemberAlbumList(hasNoAlbumTitle,
                object : OnGetMemberAlbumListCallback {
                    override fun onGetMemberAlbumListSuccess(getMemberAlbumResponse: GetMemberAlbumResponse, hasNoAlbumTitle : Boolean) {
                        onMemberAlbumListListener?.onGetMemberAlbumListSuccess(getMemberAlbumResponse , hasNoAlbumTitle)
                    }

                    override fun onGetMemberAlbumListFail(error: VolleyError) {
                        onMemberAlbumListListener?.onGetMemberAlbumListFail(error)
                    }
                })
        }
    }

    fun getPodcastAlbums(page:Int, ids:List<String>){
        BannerEpisodeRepository(mApplication).apply {
            // The application is passed where a Context is needed. page and ids come back in the
            // success callback and are forwarded, so the listener receives them alongside the
            // album list.
            getPodcastAlbums(mApplication as Context,page,ids,object : OnGetPodcastAlbumsCallback {
                override fun onGetPodcastAlbumsSuccess(albumListResponses: AlbumListResponses, page:Int, ids:List<String>) {
                    onGetPodcastAlbumsListener?.onGetPodcastAlbumsSuccess(albumListResponses,page,ids)
                }

                override fun onGetPodcastAlbumsFail(error: VolleyError) {
                    onGetPodcastAlbumsListener?.onGetPodcastAlbumsFail(error)
                }
            })
        }
    }
}
