/*
 * Shows an onboarding screen with three choices: article, magazine and audio. A tap logs a
 * tutorial_view event naming the chosen item, sets a matching flag in LocalDataManger, then opens
 * IndexActivity with a shortCutType extra and finishes. A separate tutorial_view event with type
 * start is logged when the screen is created.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

class NewUserGuildActivity : BaseActivity() {
    val SHORT_CUT_TYPE_ARTICLE = 1
    val SHORT_CUT_TYPE_MAGAZINE = 2
    /**
     * Overrides the BaseActivity hook to mark this screen as part of onboarding.
     */
    override fun getIsOnboarding(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataUtil = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataUtil)
        setContentView(R.layout.activity_user_guild)
        val article = findViewById<FrameLayout>(R.id.bt_article)
        val magazine = findViewById<FrameLayout>(R.id.bt_magazine)
        val tts = findViewById<FrameLayout>(R.id.bt_audio)
        // The article button sends shortCutType 4, the magazine button 2 through its constant, and
        // the audio button 5.
        article.setOnClickListener { v: View? ->
            val b = Bundle()
            b.putString("item", "todayarticle")
            sendFirebaseEvent("tutorial_view", b)
            LocalDataManger.getInstance(this).putIsFromUserGuideArticle(true)
            toNextPage(4)
        }
        magazine.setOnClickListener { v: View? ->
            val b = Bundle()
            b.putString("item", "magazine")
            sendFirebaseEvent("tutorial_view", b)
            LocalDataManger.getInstance(this).putIsFromGuideMagazine(true)
            toNextPage(SHORT_CUT_TYPE_MAGAZINE)
        }
        tts.setOnClickListener { v: View? ->
            val b = Bundle()
            b.putString("item", "podcast")
            sendFirebaseEvent("tutorial_view", b)
            LocalDataManger.getInstance(this).putIsFromGuideTts(true)
            toNextPage(5)
        }

        // Logged on every onCreate, so a recreation such as a rotation logs the start event again.
        val b = Bundle()
        b.putString("type", "start")
        sendFirebaseEvent("tutorial_view", b)
    }

    /**
     * Finishing right after startActivity drops this screen from the back stack, so pressing back
     * in IndexActivity does not return to the guide.
     */
    private fun toNextPage(shortCutType: Int) {
        val intent = Intent(this, IndexActivity::class.java)
        intent.putExtra("shortCutType", shortCutType)
        startActivity(intent)
        finish()
    }

    /**
     * Routes every tutorial event through the FirebaseManager instance for this context.
     */
    private fun sendFirebaseEvent(key: String, bundle: Bundle) {
        FirebaseManager.getInstance(this).sendFirebaseLogEvent(key, bundle)
    }
}
