/*
 * Shows a list of episodes so the user can pick which article their TTS feedback is about, and
 * returns the chosen id to the caller. The list is built from MusicData.episodeDatas with an
 * "unknown" placeholder at index 0, and the entry matching the incoming playingId is preselected.
 * Clicking a row, tapping close or pressing back all end in closeWithResult. That call returns the
 * current playingId with RESULT_OK and logs the starting and chosen id and title to Firebase.
 */
package commonwealth.cw.com.tw.cwapp.tts

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.databinding.ActivityTtsQuestionnaireArticleSelectorBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import timber.log.Timber

class TtsQuestionnaireArticleSelectorActivity : BaseActivity() {
    override fun getIsOnboarding(): Boolean = false
    
    val TAG = "TtsQuestionnaireArticleSelectorActivity"
    private val viewModel: TtsQuestionnaireArticleSelectorViewModel by viewModels()
    private lateinit var binding: ActivityTtsQuestionnaireArticleSelectorBinding

    /**
     * playingId follows the current choice, while initPlayingId and initTitle keep the starting
     * values so the Firebase event can compare before and after.
     */
    public var playingId = ""
    public var initPlayingId = ""
    public var initTitle = ""
    public var selectedTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tts_questionnaire_article_selector)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        intent.getStringExtra("playingId")?.let {
            playingId = it
            initPlayingId = it
            Timber.d("$TAG playingId: $playingId")
        }

        val adapter = TtsQuestionnaireArticleSelectorAdapter()
        val episodeDatas = arrayListOf<EpisodeData>()
        var selectIndex = 0
        // Placeholder entry for an unknown article
        episodeDatas.add(EpisodeData("-1", "", "", "", "", "", "", ""))
        MusicData.episodeDatas?.let {
            episodeDatas.addAll(it)
        }
        // If playingId is given but matches no episode, selectIndex stays 0 and initTitle and
        // selectedTitle stay empty.
        if (playingId.isNotEmpty()) {
            episodeDatas.forEachIndexed { index, episodeData ->
                if (episodeData.id == playingId) {
                    initTitle = episodeData.title
                    selectedTitle = episodeData.title
                    selectIndex = index
                }
            }
        } else {
            initTitle = getString(R.string.text_tts_questionnaire_selector_unknown)
            selectedTitle = getString(R.string.text_tts_questionnaire_selector_unknown)
        }
        adapter.episodeDatas = episodeDatas
        adapter.selectedIndex = selectIndex
        adapter.notifyDataSetChanged()
        binding.rvQuestionnaireArticleSelector.adapter = adapter
        adapter.onItemClickListener = object : TtsQuestionnaireArticleSelectorAdapter.OnItemClickListener{
            override fun onItemClick(episodeData: EpisodeData, position: Int) {
                playingId = episodeData.id
                // Picking the placeholder returns "-1" as playingId and uses the localized unknown
                // title in the analytics event.
                selectedTitle = if (episodeData.id == "-1") getString(R.string.text_tts_questionnaire_selector_unknown) else episodeData.title

                closeWithResult()
            }
        }

        binding.ivClose.setOnClickListener {
            closeWithResult()
        }
    }

    /**
     * Back does not call super, and closeWithResult finishes the activity itself, so the caller
     * still gets a result.
     */
    override fun onBackPressed() {
        closeWithResult()
    }

    /**
     * Always reports RESULT_OK. If nothing was picked, the returned playingId is the one the
     * activity was started with.
     */
    fun closeWithResult() {
        val intent = Intent()
        intent.putExtra("playingId", playingId)
        setResult(RESULT_OK, intent)
        FirebaseManager.getInstance(this).sendTtsFeedbackArticleSelected(initPlayingId, initTitle, playingId, selectedTitle)
        finish()
    }
}
