/*
 * Shows the details of one audio episode. onCreate takes the episode id from the launching intent,
 * sets up the layout and view model, registers a result listener, shows a progress dialog and
 * requests the episode. On success the first returned episode fills the description, the
 * external-link list and, when present, a related-articles list. On failure the dialog is closed
 * and the error is logged. Tapping a link opens a browser or an email chooser, depending on the
 * link's type. Tapping a related article opens the article screen and logs an analytics event.
 */
package commonwealth.cw.com.tw.cwapp.audio

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ShareCompat
import androidx.lifecycle.ViewModelProviders
import com.android.volley.VolleyError
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentSingleActivity
import commonwealth.cw.com.tw.cwapp.Article.InterestAdapter
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.ExternalLinks
import commonwealth.cw.com.tw.cwapp.audio.adapter.ContactAdapter
import commonwealth.cw.com.tw.cwapp.databinding.ActivityEpisodeContentBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.viewModel.EpisodeContentViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetEpisodeListener2
import java.io.Serializable
import timber.log.Timber

class EpisodeContentActivity : BaseActivity() {

    private lateinit var binding: ActivityEpisodeContentBinding
    private lateinit var viewModel: EpisodeContentViewModel
    /**
     * Stays empty until onCreate reads the intent extra, and is then passed unchanged to
     * getEpisode.
     */
    private var id = ""
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var localDataManger: LocalDataManger

    private lateinit var firebaseManager: FirebaseManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localDataManger = LocalDataManger.getInstance(this)
        firebaseManager = FirebaseManager.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)

        binding = ActivityEpisodeContentBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this@EpisodeContentActivity).get(EpisodeContentViewModel::class.java)
        binding.viewModel = viewModel
        setContentView(binding.root)
        if (intent != null) {
            // The "id" extra is required: the non-null assertion throws if the activity is started
            // without it.
            id = intent.getStringExtra("id")!!
        }

        initView()
        // The listener is attached before getEpisode is called at the end of onCreate, so it is in
        // place when a result comes back.
        viewModel.onGetEpisodeListener2 = object : OnGetEpisodeListener2 {
            override fun onGetEpisodeSuccess(episodeData: EpisodeResponses) {
                hideProgressDialog()
                if (episodeData.isSuccess()) {
                    if (episodeData.isSuccess()) {
                        // Only the first element is read, so a successful response must contain at
                        // least one episode.
                        bindDataToView(episodeData.episodeData[0])
                        binding.content.text = episodeData.episodeData[0].description
                    }

                }
            }

            override fun onGetEpisodeFail(error: VolleyError) {
                hideProgressDialog()
                Timber.e("Error fetching episode: ${error.message}")
            }

        }
        // The dialog shown here is closed in both the success and the failure callback.
        setProgressDialog()
        viewModel.getEpisode(id)
    }

    private fun initView() {

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        contactAdapter = ContactAdapter()
        binding.rvContact.adapter = contactAdapter
        contactAdapter.setOnContactItemClickListener(object : ContactAdapter.OnContactItemClickListener {
            override fun onContactItemClick(v: View, position: Int, externalLink: ExternalLinks) {
                Timber.d("---> click externalLink = $externalLink")
                // The link's type string is compared with each ExternalLinkType's apiTag. A type
                // that matches neither tag does nothing when tapped.
                if (externalLink.type == ExternalLinkType.TYPE_NORMAL_LINK
                        .apiTag
                ) {
                    var madeUpLink = externalLink.link
                    // Links without a scheme are opened as http
                    if (!(madeUpLink.startsWith("http://") || madeUpLink.startsWith("https://"))) {
                        madeUpLink = "http://$madeUpLink"
                    }

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(madeUpLink))
                    startActivity(intent)
                } else if (externalLink.type == ExternalLinkType.TYPE_EMAIL_LINK
                        .apiTag
                ) {
                    // An email-type link's own link value is not used. The recipient and subject
                    // are fixed, and the body is filled with the app version and the device model
                    // followed by the OS release in parentheses.
                    ShareCompat.IntentBuilder.from(this@EpisodeContentActivity)
                        .setType("message/rfc822")
                        .addEmailTo("feedback@mail.example")
                        .setSubject("天下雜誌 意見回饋")
                        .setText(
                            String.format("APP版本:%1\$s \n系統資訊:%2\$s", Utility.getVersion(this@EpisodeContentActivity),
                                Build.MODEL + "(" + Build.VERSION.RELEASE + ")"))
                        .setChooserTitle("Send mail")
                        .startChooser()
                }
            }

        })

    }

    private fun bindDataToView(episodeData: EpisodeData) {

        binding.content.text = episodeData.description
        val externalLinks = episodeData.external_links
        // The new links are handed to the adapter, and the full refresh on the next line redraws
        // the list.
        contactAdapter.addExternalLinks(externalLinks.toMutableList())
        contactAdapter.notifyDataSetChanged()
        // The contact list is hidden when there are no links, so an empty section takes up no
        // space.
        if (episodeData.external_links.isNotEmpty()) {
            binding.rvContact.visibility = View.VISIBLE
        } else {
            binding.rvContact.visibility = View.GONE
        }
        if (episodeData.external_articles.isEmpty()) {
            binding.interestRelative.visibility = View.GONE
        } else {
            binding.interestRelative.visibility = View.VISIBLE
            // A new adapter is created on every bind, built from this episode's related articles.
            val interestAdapter = InterestAdapter(this, episodeData.external_articles)
            binding.audioContentInterestRecycle.setHasFixedSize(true)
            // Turning off nested scrolling keeps this list from scrolling independently of the
            // page around it.
            binding.audioContentInterestRecycle.isNestedScrollingEnabled = false
            binding.audioContentInterestRecycle.adapter = interestAdapter
            interestAdapter.setOnItemClickListener { view, position ->
                try {
                    if (Utility.canPressed()) {
                        // Only the id is set, so the article screen receives an Article that
                        // carries just its id.
                        val article = Article()
                        article.id = episodeData.external_articles[position].id
                        val intent = Intent(this, ArticleContentSingleActivity::class.java)
                        intent.putExtra("article_source", "audio_interests")
                        // The cast picks the Serializable overload of putExtra.
                        intent.putExtra("article", article as Serializable)
                        startActivity(intent)

                        // The event pairs the episode's title and id with the tapped article's
                        // title and id, plus the audio brand label.
                        val bundle = Bundle()
                        bundle.putString("title", episodeData.title)
                        bundle.putString("id", episodeData.id)
                        bundle.putString("article_title", episodeData.external_articles[position].title)
                        bundle.putString("article_id", episodeData.external_articles[position].id)
                        bundle.putString("brand", getString(R.string.title_audio))

                        firebaseEvent("audio_interests_article_click", bundle)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Forwards the event name and parameters unchanged to the shared FirebaseManager.
     */
    private fun firebaseEvent(eventName: String, bundle: Bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle)
    }

    override fun getIsOnboarding(): Boolean = false
}
