/*
 * Shows a member's subscription details, the expiry date and the purchase platform, both read from
 * LocalDataManger when the screen is created. onCreate inflates the binding, gives the view model
 * the click listener, fetches the LocalDataManger instance, then initView copies the bound views
 * into fields and setView fills them. Layout clicks reach the listener object, which opens the FAQ
 * page, a call-service dialog or the cancel screen, or closes this screen.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.PurchaseSourceResponses
import commonwealth.cw.com.tw.cwapp.databinding.ActivityMemberSubInfoBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CallServiceDialogFragment
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity
import commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

class MemberSubInfoActivity : BaseActivity() {


    private lateinit var subInformation_expiryTime: TextView

    private lateinit var sub_from: TextView

    private lateinit var subQuestion: TextView

    private lateinit var subCallService: TextView

    private lateinit var back_btn: ImageView

    /**
     * Null until onCreate assigns it; setView tolerates null through safe calls, but comparison
     * dereferences it with !! and throws if run earlier.
     */
    private var localDataManger: LocalDataManger? = null

    private lateinit var binding: ActivityMemberSubInfoBinding

    // The binding routes the clicks through the view model, which calls these by view id.
    private val onClickListener = object : MemberSubInfoViewModel.OnClickListener {

        override fun onSubQuestionClick(v: View) {

                val intent = Intent(this@MemberSubInfoActivity, WebViewActivity::class.java)

                // The page address travels as an extra under the key "URL" for WebViewActivity to
                // load.
                intent.putExtra("URL", "http://topic.publisher.example/app/faq/")

                startActivity(intent)

        }

        // The dialog is added to this activity's fragment manager under
        // CallServiceDialogFragment.TAG.
        override fun onSubCallServiceClick(v: View) =
                CallServiceDialogFragment.newInstanceDialog().show(supportFragmentManager, CallServiceDialogFragment.TAG)

        override fun onBackClick(v: View) = finish()

        override fun onCancelSubClick(v: View) = startActivity(Intent(this@MemberSubInfoActivity, CancelWayActivity::class.java))

    }

    //Sub form response
    private val successListener = Response.Listener<JSONObject> { response ->
        // Update new data.
        val gson = Gson()
        val struct = gson.fromJson(response.toString(), PurchaseSourceResponses::class.java)
        if (struct.items[0].platform == "1") {
            sub_from.text = "App Store 訂閱"
        } else if (struct.items[0].platform == "2") {
            sub_from.text = "Google Play訂閱"
        } else if (struct.items[0].platform == "3") {
            sub_from.text = "範例網站訂閱"
        }
    }

    private val errorListener = Response.ErrorListener { error: VolleyError -> Toast.makeText(this@MemberSubInfoActivity, VolleyErrorHelper.getMessage(error, this@MemberSubInfoActivity), Toast.LENGTH_SHORT).show() }

    override fun onResume() {

        super.onResume()

    }

    override fun onPause() {

        super.onPause()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityMemberSubInfoBinding.inflate(layoutInflater)
        val viewModel = ViewModelProviders.of(this).get(MemberSubInfoViewModel::class.java)
        // The listener is set before the view model is bound, so the binding never holds a view
        // model without a click target; a recreated activity sets its own listener again.
        viewModel.onMemberInfoClickListener = onClickListener
        binding.viewModel = viewModel
        setContentView(binding.root)

        localDataManger = LocalDataManger.getInstance(this@MemberSubInfoActivity)

        // initView must run before setView, because setView writes to lateinit view fields that
        // would otherwise throw on access.
        initView();

        setView()

    }

    private fun initView() {

        subInformation_expiryTime = binding.subInformationExpiryTime

        sub_from = binding.subFrom

        subQuestion = binding.subQuestion

        subCallService = binding.subCallService

        back_btn = binding.backBtn

    }

    private fun setView() {

        // Passing 0 moves no days off the expiry date, so the later end date is shown as is.
        subInformation_expiryTime.text = comparison(0) + "到期"

        if (localDataManger?.platForm == "1") {
            sub_from.text = "App Store 訂閱"
        }
        if (localDataManger?.platForm == "2") {
            sub_from.text = "Google Play訂閱"
        }
        if (localDataManger?.platForm == "3") {
            sub_from.text = "範例網站訂閱"
        }
        // Codes 3 and 4 share the website label; any other code, or a null manager, leaves the
        // layout's own text.
        if (localDataManger?.platForm == "4") {
            sub_from.text = "範例網站訂閱"
        }

    }

    override fun getIsOnboarding(): Boolean {
        return false
    }

    //Sub form GET
    private fun queryMemberSubFrom(uid: String){
        val url = "https://api-app.publisher.example/app/purchaseSource?uid=$uid"
        val request = JsonObjectRequest(Request.Method.GET, url, null, successListener, errorListener)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Returns the later of the two stored end dates, moved back by day days only when the W date
     * is strictly later.
     */
    private fun comparison(day: Int): String {
        val x = localDataManger!!.canReadW == "Y"
        // Kotlin's or evaluates both sides, so canReadE is read even when canReadW is already "Y".
        if (x or (localDataManger!!.canReadE == "Y")) {
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val sdf2 = SimpleDateFormat("yyyy年MM月dd日")
            try {
                val w = sdf.parse(localDataManger!!.wEndDate)
                val e = sdf.parse(localDataManger!!.eEndDate)
                // Dates are compared at whole-day precision from the yyyy/MM/dd pattern.
                if (w.after(e)) {
                    val calendar = Calendar.getInstance()
                    calendar.time = w
                    // With day 3, the date moves back three calendar days, and Calendar carries
                    // the change across month and year boundaries.
                    calendar.add(Calendar.DAY_OF_MONTH, -day)  //往前推 day 天
                    var dateBef: Date? = calendar.time
                    return sdf.format(dateBef)
                } else {
                    // When the dates are equal or E is later, the stored E string is returned
                    // untouched, not reformatted and without subtracting day.
                    return  localDataManger!!.eEndDate
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // Reached when neither flag is "Y" or either date fails to parse; the stored W string is
        // returned unchanged.
        return  localDataManger!!.wEndDate

    }

}
