package commonwealth.cw.com.tw.cwapp.common

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Calendar
import kotlin.math.roundToInt

object Utils {

    /** dp to whole pixels for this device's density, e.g. 16 dp at density 3 gives 48 px. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /** True for one or more ASCII digits only; "" is not a number. */
    @JvmStatic
    fun isNumber(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }

    @JvmStatic
    fun hideKeyBoard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun isEmailFormatCorrect(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A Taiwan mobile number such as 0912345678, or an international one starting with its
     * country code such as +886912345678.
     */
    @JvmStatic
    fun isPhoneFormatCorrect(phone: String): Boolean = phone.matches(Regex("09\\d{8}|\\+\\d{8,15}"))

    /**
     * True when the two times fall in different calendar months (year and month compared), so
     * the monthly free-read counts are due for a reload; e.g. 31 May and 1 June give true.
     */
    @JvmStatic
    fun compareMonth(now: Calendar, then: Calendar): Boolean =
        now.get(Calendar.YEAR) != then.get(Calendar.YEAR) || now.get(Calendar.MONTH) != then.get(Calendar.MONTH)
}
