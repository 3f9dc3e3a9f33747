/*
 * Connects the cancellation reasons screen to CancelSubResultViewModel. In onCreate the activity
 * registers itself as both the click listener and the send listener before the view model is
 * handed to the binding. The layout's yes and no buttons then call back into this activity, and
 * the result of the send comes back through onSuccess or onError, each shown as a short toast.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.android.volley.VolleyError
import commonwealth.cw.com.tw.cwapp.databinding.ActivityCancelSubResultBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnCancelSubResultClickListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnSendCancelSubListener
import org.json.JSONObject

/**
 * Asks why the member cancels. Yes sends the checked reasons, joined by "、", as the remark;
 * no closes the screen.
 */
class CancelSubResultActivity : BaseActivity(), OnCancelSubResultClickListener, OnSendCancelSubListener {

    private lateinit var binding: ActivityCancelSubResultBinding

    private lateinit var viewModel: CancelSubResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCancelSubResultBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this).get(CancelSubResultViewModel::class.java)
        viewModel.cancelSubResultClickListener = this
        viewModel.onSendCancelSubListener = this
        binding.viewModel = viewModel
        setContentView(binding.root)
    }

    override fun onCancelSubYesClick(v: View) {
        // The six check boxes are read in this order. If the second and fifth are checked, the
        // remark is their two texts joined by one "、". If none is checked, an empty remark is
        // still sent.
        val reasons = listOf(binding.cancelSubCheck1, binding.cancelSubCheck2, binding.cancelSubCheck3,
                binding.cancelSubCheck4, binding.cancelSubCheck5, binding.cancelSubCheck6)
        viewModel.sendCancelSub(reasons.filter { it.isChecked }.joinToString("、") { it.text })
    }

    override fun onCancelSubNoClick(v: View) = finish()

    override fun onSuccess(obj: JSONObject) {
        // optString gives "" when "msg" is absent, and the screen stays open either way.
        Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_SHORT).show()
    }

    override fun onError(error: VolleyError) {
        Toast.makeText(this, VolleyErrorHelper.getMessage(error, this), Toast.LENGTH_SHORT).show()
    }

    override fun getIsOnboarding(): Boolean {
        return false
    }
}
