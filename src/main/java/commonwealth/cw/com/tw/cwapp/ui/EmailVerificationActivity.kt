/*
 * Drives a four-box verification code screen: focus moves forward as numeric input arrives, steps
 * back on backspace in an empty box, and the button sends the four strings to
 * EmailVerificationViewModel. The view model reports back through an OnVerificationErrorListener
 * installed in onCreate. Each callback becomes error styling, a progress dialog, a timed message
 * popup or a three-button dialog. onVerificationError and onVerificationNormal switch the shared
 * look between red borders with a visible error message and gray borders with the message hidden.
 * A successful check stores a verify status, shows a popup and finishes with RESULT_OK once that
 * popup closes itself.
 */
package commonwealth.cw.com.tw.cwapp.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.databinding.DataBindingUtil

import commonwealth.cw.com.tw.cwapp.GenericTextWather
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.databinding.ActivityEmalVerificationBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationVMFactory
import commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnVerificationErrorListener

class EmailVerificationActivity : BaseActivity() {
    /**
     * Reports true to BaseActivity for its onboarding query.
     */
    override fun getIsOnboarding(): Boolean {
        return true
    }

    private lateinit var binding: ActivityEmalVerificationBinding
    /**
     * Created lazily through EmailVerificationVMFactory on first access.
     */
    private val viewModel: EmailVerificationViewModel by viewModels { EmailVerificationVMFactory }
    /**
     * Holds the handler of the most recent showPopup call; each call replaces it.
     */
    private var handler: Handler?=null

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a reference to the activity, because inside the anonymous listener below `this`
        // would mean the listener object.
        val me = this

        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(me))


        binding = DataBindingUtil.setContentView<ActivityEmalVerificationBinding>(
            this,
            R.layout.activity_emal_verification
        )
        // Setting the lifecycle owner lets LiveData bound in the layout update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // init runs before the listener is assigned, so any callback fired during init would find
        // no listener yet.
        viewModel.init(this)
        viewModel.onVerificationErrorListener = object : OnVerificationErrorListener {
            override fun onFormatError() {
                onVerificationError()
            }

            override fun onShowProgressDialog() {
                setProgressDialog()
            }

            override fun onHideProgressDialog() {
                hideProgressDialog()
            }

            override fun onVerificationError(msg: String) {
                showPopup(msg)
            }

            override fun onVerificationSuccess() {
                // Stores status value 3 through LocalDataManger before the success popup is shown.
                LocalDataManger.getInstance(me)!!.putVerifyStatus(3);
                // 認證成功
                val msg = getString(R.string.verify_success)
                // The popup cancels itself after 2000 ms, so the result is set and the screen
                // closes only after the message has been shown for that time.
                showPopup(msg).setOnCancelListener {
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onErrorThreeTimes() {
                // Shows the three-button dialog.
                showDialog()
            }

            override fun onClickBack() {
                onBackPressed()
            }
        }


        binding.btVerification.setOnClickListener {
            // All four boxes must be non-empty before anything is sent; if any one is empty, only
            // the error styling is shown.
            if (binding.edText1.text == null || binding.edText1.text!!.length == 0
                || binding.edText2.text == null || binding.edText2.text!!.length == 0
                || binding.edText3.text == null || binding.edText3.text!!.length == 0
                || binding.edText4.text == null || binding.edText4.text!!.length == 0
            )
                onVerificationError()
            else{
                val code = arrayOf(binding.edText1.text.toString(), binding.edText2.text.toString(),
                    binding.edText3.text.toString(), binding.edText4.text.toString())
                // The four box texts are spread as separate string arguments, in box order 1 to 4.
                viewModel.sendVerificationCode(this, *code)
            }
        }

        //focus
        binding.edText1.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus)
                // Focusing any box clears the error styling, so a fresh attempt starts from the
                // normal look.
                onVerificationNormal()
        }

        binding.edText2.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus)
                onVerificationNormal()
        }

        binding.edText3.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus)
                onVerificationNormal()
        }

        binding.edText4.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus)
                onVerificationNormal()
        }


        //監控輸入狀態
        GenericTextWather()
            .registerEditText(binding.edText1)
            .registerEditText(binding.edText2)
            .registerEditText(binding.edText3)
            .registerEditText(binding.edText4)
            .setCallback(object : GenericTextWather.TextWatcherWithInstance {
                override fun beforeTextChanged(editText: EditText, s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                @SuppressLint("WrongConstant")
                override fun onTextChanged(editText: EditText, s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any edit also resets the error styling.
                    onVerificationNormal()
                }

                override fun afterTextChanged(editText: EditText, editable: Editable?) {
                    // When a box holds text that Utils.isNumber accepts, focus moves to the next
                    // box; the last box hides the keyboard instead. Focus is cleared before the
                    // next box requests it.
                    if (editText.id == R.id.ed_text_1 ){
                        if (Utils.isNumber("$editable")){
                            binding.edText1.clearFocus()
                            binding.edText2.requestFocus()
                        }
                    }else if ( editText.id == R.id.ed_text_2){
                        if (Utils.isNumber("$editable")){
                            binding.edText2.clearFocus()
                            binding.edText3.requestFocus()
                        }
                    }else if( editText.id == R.id.ed_text_3){
                        if (Utils.isNumber("$editable")){
                            binding.edText3.clearFocus()
                            binding.edText4.requestFocus()
                        }
                    }else if( editText.id == R.id.ed_text_4){
                        if (Utils.isNumber("$editable")){
                            // The last box has no next box, so the keyboard is hidden and focus
                            // dropped.
                            Utils.hideKeyBoard(binding.edText4)
                            binding.edText4.clearFocus()
                        }
                    }
                }
            })
    }

    // Backspace on an empty box moves focus back to the previous box
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every delete key press reaching the activity is consumed here, whatever box has focus,
        // so it never reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (binding.edText4.hasFocus()){
                // Focus moves back only when the focused box is empty; a box with text keeps
                // focus.
                when (binding.edText4.text.toString().length) {
                    0 ->
                    {
                        binding.edText4.clearFocus()
                        binding.edText3.requestFocus()
                        // Returning at once stops the next check from seeing the newly focused
                        // box. Without it, one press would step back through several empty boxes.
                        return true
                    }

                }
            }
            if (binding.edText3.hasFocus()){
                when (binding.edText3.text.toString().length) {
                    0 ->
                    {
                        binding.edText3.clearFocus()
                        binding.edText2.requestFocus()
                        return true
                    }

                }
            }
            // As the last check, this branch needs no early return: nothing after it can move
            // focus again.
            if (binding.edText2.hasFocus()){
                when (binding.edText2.text.toString().length) {
                    0 ->
                    {
                        binding.edText2.clearFocus()
                        binding.edText1.requestFocus()
                    }

                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the error message and red borders on all four boxes; onVerificationNormal undoes
     * exactly these changes.
     */
    fun onVerificationError(){
        binding.tvVerificationError.visibility = View.VISIBLE
        binding.edText1.setBackgroundResource(R.drawable.deep_red_border)
        binding.edText2.setBackgroundResource(R.drawable.deep_red_border)
        binding.edText3.setBackgroundResource(R.drawable.deep_red_border)
        binding.edText4.setBackgroundResource(R.drawable.deep_red_border)
    }

    @SuppressLint("ResourceType")
    private fun onVerificationNormal(){
        binding.tvVerificationError.visibility = View.GONE
        binding.edText1.setBackgroundResource(R.drawable.warm_gray_border)
        binding.edText2.setBackgroundResource(R.drawable.warm_gray_border)
        binding.edText3.setBackgroundResource(R.drawable.warm_gray_border)
        binding.edText4.setBackgroundResource(R.drawable.warm_gray_border)
    }

    override fun onStop() {
        super.onStop()
        // Clearing focus on every box and hiding the keyboard keeps the soft keyboard from staying
        // open after the screen stops.
        binding.edText1.clearFocus()
        binding.edText2.clearFocus()
        binding.edText3.clearFocus()
        binding.edText4.clearFocus()
        Utils.hideKeyBoard(binding.edText1)
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch and has three actions.
     * bt_top closes the screen with no result set. bt_medium opens the contact popup. bt_cancel
     * sets RESULT_OK and closes the screen.
     */
    fun showDialog(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_style_dialog_two_btn)
        dialog.findViewById<CardView>(R.id.bt_top).setOnClickListener {
            dialog.cancel()
            finish()
        }
        dialog.findViewById<CardView>(R.id.bt_medium).setOnClickListener {
            dialog.cancel()
            showContactPopup()
        }
       dialog.findViewById<ConstraintLayout>(R.id.bt_cancel).setOnClickListener {
            dialog.cancel()
           setResult(RESULT_OK)
            finish()
        }
        // The width is 85 percent of the screen width, truncated: on a 1080 px wide screen, 1080 ×
        // 0.85 gives 918 px.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
    }

    /**
     * Shows a non-cancelable message dialog and returns it, so callers can attach a cancel
     * listener. The dialog closes itself after 2000 ms through a main-looper handler.
     */
    private fun showPopup(msg:String ):Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_msg_popup)

        dialog.findViewById<AppCompatTextView>(R.id.tv_msg).text = msg

        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()

        dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed(
            {
                // cancel, not dismiss, is used so that any OnCancelListener the caller set fires.
                dialog.cancel()
            }, 2000
        )

        return dialog
    }

    /**
     * Offers contact options in a dialog that cannot be dismissed by back or outside touch. The
     * email option opens a mail chooser with the app version and device model and release in the
     * body. The phone option opens the dialer.
     */
    private fun showContactPopup() :Dialog{
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_fragment_call_service)
        dialog.findViewById<TextView>(R.id.service_email).setOnClickListener {
            ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("service@magazine.example")
                .setSubject("範例刊物 意見回饋")
                .setText(
                    String.format(
                        "APP版本:%1\$s \n系統資訊:%2\$s",
                        Utility.getVersion(this), Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                    )
                )
                .setChooserTitle("Send mail")
                .startChooser()
        }
        dialog.findViewById<TextView>(R.id.service_phone).setOnClickListener {
            // If starting the dial intent throws, for example when no app handles ACTION_DIAL, the
            // same mail chooser as the email option opens instead.
            try {
                val intent =  Intent(Intent.ACTION_DIAL, Uri.parse("tel:02-5550-0100"))
                startActivity(intent);
            }catch (e:Exception){
                ShareCompat.IntentBuilder.from(this)
                    .setType("message/rfc822")
                    .addEmailTo("service@magazine.example")
                    .setSubject("範例刊物 意見回饋")
                    .setText(
                        String.format(
                            "APP版本:%1\$s \n系統資訊:%2\$s",
                            Utility.getVersion(this), Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                        )
                    )
                    .setChooserTitle("Send mail")
                    .startChooser()
            }
        }
        // Only this button closes the contact dialog, since back and outside touches are disabled.
        dialog.findViewById<Button>(R.id.service_cancel).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
        return dialog
    }

}
