package commonwealth.cw.com.tw.cwapp.home.member

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityCancelWayBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnCancelWayClickListener

/**
 * How to cancel, for the stored purchase platform ("1" App Store, "2" Google Play, any other the
 * website or the carrier). Skip goes on to the reasons screen; the toolbar closes.
 */
class CancelWayActivity : BaseActivity(), OnCancelWayClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCancelWayBinding.inflate(layoutInflater)
        val viewModel = ViewModelProviders.of(this).get(CancelWayViewModel::class.java)
        val way = resources.getStringArray(when (LocalDataManger.getInstance(this).platForm) {
            "1" -> R.array.cancel_way_apple
            "2" -> R.array.cancel_way_google
            else -> R.array.cancel_way_other
        })
        // The binding reads these once, so they are set before the view model is bound.
        viewModel.cancelWayContent = way[0]
        viewModel.cancelWayContent2 = way[1]
        viewModel.cancelWayContent4 = way[2]
        viewModel.cancelWayContent6 = way[3]
        viewModel.cancelWayContent8 = way[4]
        viewModel.cancelWayContent10 = way[5]
        viewModel.onCancelWayClickListener = this
        binding.viewModel = viewModel
        setContentView(binding.root)
    }

    override fun onCancelWaySkipClick() {
        startActivity(Intent(this, CancelSubResultActivity::class.java))
        finish()
    }

    override fun onCancelWayToolbarClick() = finish()

    override fun getIsOnboarding(): Boolean {
        return false
    }
}
