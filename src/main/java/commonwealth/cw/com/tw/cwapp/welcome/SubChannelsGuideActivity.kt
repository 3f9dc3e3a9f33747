/*
 * Onboarding screen that loads the sub-channel list, lets the user toggle sub channels in a
 * wrapping grid, and then sends them on to the next onboarding or home screen. onCreate starts one
 * request for all sub channels. When firstLogin is set, a second request follows that pre-selects
 * the member's saved sub channels. Confirm either saves the selection to the server first
 * (firstLogin) or passes the selected ids as extras. Skip moves on without any selection. "More
 * options" opens UpdateSubChannelActivity for a result, and the returned ids are forwarded the
 * same way. The confirm button's enabled state and text colour are kept in line with whether any
 * adapter item is selected.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import commonwealth.cw.com.tw.cwapp.Channel.UpdateSubChannelActivity
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.SubChannelsItem
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubChannelsGuideBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import timber.log.Timber

class SubChannelsGuideActivity : BaseActivity() {
    lateinit var binding:ActivitySubChannelsGuideBinding

    override fun getIsOnboarding(): Boolean {
        return true
    }

    /**
     * Read from the launching intent in onCreate. When true, a successful submit or an empty
     * result goes to IndexActivity instead of SubNewslettersActivity.
     */
    private var hasSubNewsLetter = false
    /**
     * Set once in onCreate and used only by the "more options" click, which can only fire after
     * onCreate has registered it.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    companion object{
        val TAG = "SubChannelsGuideActivity"
    }
    /**
     * Created lazily through SubChannelsGuideVMFactory and bound to the layout, so the layout can
     * read it once onCreate has run.
     */
    private val viewModel: SubChannelsGuideViewModel by viewModels {
        SubChannelsGuideVMFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(this))
        binding=DataBindingUtil.setContentView(this, R.layout.activity_sub_channels_guide)
        binding.lifecycleOwner = this
        binding.viewModel=viewModel

        // Sets the starting colour before anything is selected. The item click listener and the
        // member pre-selection later switch it to white once at least one item is selected.
        if (isDarkMode()) {
            binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
        } else {
            binding.btConfirm.setTextColor(Color.WHITE)
        }

        // The flag is stored as soon as this screen is created, so skipping or leaving still
        // counts onboarding as played.
        LocalDataManger.getInstance(this).putHasPlayedOnboarding(true)

        val subChannelsAdapter = SubChannelsAdapter()
        binding.rvSubChannelsGuide.adapter = subChannelsAdapter
        // Lays items out left to right and wraps them onto new rows, stretching items in each row
        // to the same height.
        val manager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.STRETCH
        }
        binding.rvSubChannelsGuide.layoutManager = manager

        subChannelsAdapter.onItemClickListener = object : SubChannelsAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View, subChannel: SubChannelsItem
            ) {
                // The selection lives on the item object itself. notifyDataSetChanged redraws
                // every row because the click does not report a position.
                subChannel.selected = !subChannel.selected
                subChannelsAdapter.notifyDataSetChanged()

                // Confirm is enabled as soon as at least one sub channel is selected
                val isAnySelected = subChannelsAdapter.subChannels.any { it.selected }
                if (isAnySelected) {
                    binding.btConfirm.setTextColor(Color.WHITE)
                } else {
                    if (isDarkMode()) {
                        binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
                    } else {
                        binding.btConfirm.setTextColor(Color.WHITE)
                    }
                }
                // For example, selecting the first item enables confirm and makes its text white.
                // Deselecting the last selected item disables it and restores the dark or light
                // starting colour.
                binding.btConfirm.isEnabled = isAnySelected
            }

        }

        // Both flags default to false when the caller did not supply them. They are captured here
        // as a local and a field, so the later reassignments of the activity's intent do not
        // change them.
        val isNeedShowGuide=intent.getBooleanExtra("isNeedShowGuide",false)
        hasSubNewsLetter=intent.getBooleanExtra("hasSubNewsLetter",false)
        Timber.d("$TAG isNeedShowGuide = $isNeedShowGuide")

        binding.layoutSkip.setOnClickListener {

            // Skip with the guide sends SDK 33 and above to SubNewslettersActivity and older
            // versions to PushHintActivity. Without the guide, it goes to IndexActivity if
            // newsletters are already subscribed and to SubNewslettersActivity otherwise. The
            // assignments here replace the activity's own intent property, and no selection is
            // forwarded.
            if (isNeedShowGuide){
                if (Build.VERSION.SDK_INT>32){
                    intent= Intent(this, SubNewslettersActivity::class.java)
                    intent.putExtra("isNeedShowGuide",isNeedShowGuide)
                }else {
                    intent = Intent(this, PushHintActivity::class.java)
                    intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                }
            }else{

                if (hasSubNewsLetter){
                    intent = Intent(this, IndexActivity::class.java)
                }else{
                    intent = Intent(this, SubNewslettersActivity::class.java)
                    intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                }
            }

            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

            // Analytics receive an empty name list for skip.
            FirebaseManager.getInstance(this).sendOnboardingSubChannelClick("skip","")

            finish()
        }

        binding.btConfirm.setOnClickListener {

            // The filter keeps adapter order, so ids and titles line up. Selected titles "A" and
            // "B" are logged and sent as "A,B".
            val selectedSubChannels=subChannelsAdapter.subChannels
                .filter { it.selected }
            val selectedSubChannelIds = selectedSubChannels
                .map { it.subchannel_id }

            val selectedSubChannelNames = selectedSubChannels
                .map { it.subchannel_title }
                .joinToString(",")
            Timber.d("$TAG selectedSubChannelNames = $selectedSubChannelNames")

            FirebaseManager.getInstance(this).sendOnboardingSubChannelClick("submit",selectedSubChannelNames)

            // On first login the selection is saved to the server before leaving. The screen only
            // moves on when the response code is "0000". Any other code or a request error shows a
            // toast, and the user stays here with the selection intact.
            if (LocalDataManger.getInstance(this).firstLogin){

                showProgressBar(true)
                viewModel.updateMemberSubChannels(this,
                    selectedSubChannelIds.toMutableList(),
                    listener = { updateMemberSubChannelsResponse ->
                        showProgressBar(false)
                        if (updateMemberSubChannelsResponse.code == "0000"){
                            val intentNewslettersActivity =
                                Intent(this, SubNewslettersActivity::class.java)
                            val intentIndexActivity = Intent(this, IndexActivity::class.java)
                            startActivity(if (hasSubNewsLetter) intentIndexActivity else intentNewslettersActivity)
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            finish()
                        }else{
                            Toast.makeText(this,
                                getString(R.string.text_error_msg) , Toast.LENGTH_SHORT).show()
                        }
                    },
                    errorListener = {
                        showProgressBar(false)
                        Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
                    })

            }else {
                // This local intent shadows the activity's intent property, so unlike the skip
                // handler, this branch leaves the activity's own intent unchanged.
                lateinit var intent: Intent

                intent = Intent()
                if (isNeedShowGuide) {
                    if (Build.VERSION.SDK_INT > 32) {
                        intent = Intent(
                            this,
                            SubNewslettersActivity::class.java
                        )
                        // Ids are attached only when at least one is selected, so a receiver finds
                        // the extra missing rather than empty.
                        if (selectedSubChannelIds.isNotEmpty())
                            intent.putStringArrayListExtra(
                                "selectedSubChannelIds",
                                ArrayList(selectedSubChannelIds)
                            )
                    } else {
                        intent = Intent(
                            this,
                            PushHintActivity::class.java
                        )
                        if (selectedSubChannelIds.isNotEmpty())
                            intent.putStringArrayListExtra(
                                "selectedSubChannelIds",
                                ArrayList(selectedSubChannelIds)
                            )
                        intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                    }

                } else {
                    intent = Intent(this, SubNewslettersActivity::class.java)
                    if (selectedSubChannelIds.isNotEmpty())
                        intent.putStringArrayListExtra(
                            "selectedSubChannelIds",
                            ArrayList(selectedSubChannelIds)
                        )
                    intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                }

                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                finish()
            }
        }

        // The progress overlay stays up until the whole chain ends. That means after the single
        // request, or after the member request when firstLogin is set. A non-"0000" code or an
        // error listener call hides it and shows a toast.
        showProgressBar(true)
        viewModel.getSubChannels(
            this,
            listener = { subChannelsResponse ->
                if (subChannelsResponse.code == "0000"){
                    Timber.d("$TAG subChannels: $subChannelsResponse")
                    // Replaces the adapter list with a mutable copy, so the selection flags
                    // toggled later belong to these item objects.
                    subChannelsAdapter.subChannels =
                        subChannelsResponse.items.toMutableList()
                    subChannelsAdapter.notifyDataSetChanged()

                    if (LocalDataManger.getInstance(this).firstLogin){
                        viewModel.getMemberSubChannels(this,
                            listener = { memberSubChannelsResponse ->
                                showProgressBar(false)
                                if (memberSubChannelsResponse.code == "0000"){
                                    Timber.d("$TAG memberSubChannels: $memberSubChannelsResponse")
                                    // Every saved id is compared against every listed sub channel,
                                    // and matches are marked selected. For example, saved ids "3"
                                    // and "7" against a list holding ids 1 to 10 select exactly
                                    // the items with ids 3 and 7. A repeated id only sets true
                                    // again, and ids not in the list are ignored.
                                    memberSubChannelsResponse.items.forEach {
                                        it.subchannel_ids.forEach { subchannelId ->
                                            subChannelsAdapter.subChannels.forEach { subChannel ->
                                                if (subchannelId == subChannel.subchannel_id){
                                                    subChannel.selected = true
                                                }
                                            }
                                        }
                                    }

                                    // Confirm is enabled only if some item was pre-selected. The
                                    // colour is changed only in that case, so otherwise the
                                    // starting colour stays.
                                    binding.btConfirm.isEnabled = subChannelsAdapter.subChannels.any { it.selected }
                                    if (binding.btConfirm.isEnabled) binding.btConfirm.setTextColor(Color.WHITE)
                                    subChannelsAdapter.notifyDataSetChanged()

                                }else{
                                    Toast.makeText(this,
                                        getString(R.string.text_error_msg) , Toast.LENGTH_SHORT).show()
                                }
                            },
                            errorListener = {
                                showProgressBar(false)
                                Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
                            })

                    }else{
                        showProgressBar(false)
                    }

                }else{
                    showProgressBar(false)
                    Toast.makeText(this,
                        getString(R.string.text_error_msg) , Toast.LENGTH_SHORT).show()
                }
            },
            errorListener = {
                showProgressBar(false)
                Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
            })

        // AndroidX requires this registration before the activity reaches STARTED, which is why it
        // happens in onCreate. A result other than RESULT_OK does nothing. The user then stays
        // here with all selections already cleared by the "more options" click.
        startForResult=registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ){ result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val selectedSubChannelIds=result.data?.getStringArrayListExtra("selectedSubChannelIds")
                val selectedAlbumIds=result.data?.getStringArrayListExtra("albumIds")

                Timber.d("$TAG selectedSubChannelIds = $selectedSubChannelIds")
                Timber.d("$TAG albumIds = $selectedAlbumIds")

                // Both lists missing is treated like a submit with no choices and routed by
                // hasSubNewsLetter. An empty but present list takes the other branch and just adds
                // no extra for it.
                if (selectedSubChannelIds==null && selectedAlbumIds==null) {
                    val intentNewslettersActivity =
                        Intent(this@SubChannelsGuideActivity, SubNewslettersActivity::class.java)
                    val intentIndexActivity =
                        Intent(this@SubChannelsGuideActivity, IndexActivity::class.java)
                    startActivity(if (hasSubNewsLetter) intentIndexActivity else intentNewslettersActivity)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                }else{
                    lateinit var intent: Intent

                    intent = Intent()
                    // Routing matches the confirm handler's non-first-login branch, except that
                    // album ids returned by the launched screen are forwarded too. Each list is
                    // attached only when non-empty.
                    if (isNeedShowGuide){
                        if (Build.VERSION.SDK_INT>32){
                            intent= Intent(this, SubNewslettersActivity::class.java)
                            if (!selectedSubChannelIds.isNullOrEmpty())
                                intent.putStringArrayListExtra("selectedSubChannelIds",selectedSubChannelIds)
                            if (!selectedAlbumIds.isNullOrEmpty())
                                intent.putStringArrayListExtra("albumIds",selectedAlbumIds)
                        }else {
                            intent = Intent(this, PushHintActivity::class.java)
                            if (!selectedSubChannelIds.isNullOrEmpty())
                                intent.putStringArrayListExtra("selectedSubChannelIds",selectedSubChannelIds)
                            intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                            if (!selectedAlbumIds.isNullOrEmpty())
                                intent.putStringArrayListExtra("albumIds",selectedAlbumIds)
                        }

                    }else{
                        intent = Intent(this, SubNewslettersActivity::class.java)
                        if (!selectedSubChannelIds.isNullOrEmpty())
                            intent.putStringArrayListExtra("selectedSubChannelIds",selectedSubChannelIds)
                        intent.putExtra("isNeedShowGuide", isNeedShowGuide)
                        if (!selectedAlbumIds.isNullOrEmpty())
                            intent.putStringArrayListExtra("albumIds",selectedAlbumIds)
                    }

                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                }
            }
        }

        // The current selection is handed to the update screen with mode 1 and the onboarding
        // flag. All local selections are then cleared and confirm is disabled, because the final
        // choice comes back through startForResult.
        binding.layoutMoreOption.setOnClickListener {

            Timber.d("$TAG layoutMoreOption click")
            val intent = Intent(this@SubChannelsGuideActivity, UpdateSubChannelActivity::class.java)

            val selectedSubChannelIds = subChannelsAdapter.subChannels.filter { it.selected }.map { it.subchannel_id }
            intent.putStringArrayListExtra("selectedSubChannelIds", ArrayList(selectedSubChannelIds))
            intent.putExtra("mode", 1)
            intent.putExtra("isOnboarding", true)

            subChannelsAdapter.subChannels.forEach { it.selected = false }
            subChannelsAdapter.notifyDataSetChanged()

            startForResult.launch(intent)

            if (isDarkMode()) {
                binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
            }else{
                binding.btConfirm.setTextColor(Color.WHITE)
            }

            binding.btConfirm.isEnabled = false
        }

    }

    /**
     * Because && binds tighter than ||, this reads as stored status "YES", or (canReadW or
     * canReadE is "Y" and the system is in night mode). For example, status "NO" with canReadW "Y"
     * and system night gives true. With both canRead values not "Y", it gives false even at night.
     */
    fun isDarkMode(): Boolean {

        val isDarkMode = ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES)

        return (LocalDataManger.getInstance(this).darkModeStatus == "YES") ||
                (LocalDataManger.getInstance(this).canReadW=="Y" || LocalDataManger.getInstance(this).canReadE=="Y") && isDarkMode
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    fun showProgressBar(isShow: Boolean) {
        if (isShow) {
            binding.layoutProgress.visibility = View.VISIBLE
        } else {
            binding.layoutProgress.visibility = View.GONE
        }
    }
}
