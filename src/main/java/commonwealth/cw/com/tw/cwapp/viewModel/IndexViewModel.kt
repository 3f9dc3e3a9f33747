/*
 * Exposes read-only LiveData that IndexRepository requests fill: channel headers, a registration
 * countdown and a purchase write-back. Each request method takes a Context and starts a repository
 * call. Its success and error callbacks write into private MutableLiveData, and the three requests
 * share one errorMessage stream. The countdown and purchase calls also store flags through
 * LocalDataManger, and analyzeUserStatus reads stored flags synchronously to classify the user.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.Model.ChannelsItem
import commonwealth.cw.com.tw.cwapp.Repository.IndexRepository
import commonwealth.cw.com.tw.cwapp.Responses.RegistrationRemainResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData
import commonwealth.cw.com.tw.cwapp.Responses.data.RemainTimeData
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper

import timber.log.Timber

class IndexViewModel : ViewModel() {
    private val repository = IndexRepository()

    // 頻道數據
    private val _channelsData = MutableLiveData<List<ChannelsItem>>()
    val channelsData: LiveData<List<ChannelsItem>> = _channelsData

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorMessage = MutableLiveData<String>()
    /**
     * Shared by getChannelsHeader, getCountDownTime and purchaseSuccess, so an observer cannot
     * tell which request produced a message.
     */
    val errorMessage: LiveData<String> = _errorMessage

    // 倒數計時
    private val _registrationRemainTime = MutableLiveData<String>()
    val registrationRemainTime: LiveData<String> = _registrationRemainTime

    // 回寫結果
    private val _purchaseSuccess = MutableLiveData<Boolean>()
    /**
     * Only ever set to true here; a failed write-back reports through errorMessage instead.
     */
    val purchaseSuccess: LiveData<Boolean> = _purchaseSuccess

    // 當前 Tab 頻道
    private val _currentChannelsItem = MutableLiveData<ChannelsItem>()
    val currentChannelsItem: LiveData<ChannelsItem> = _currentChannelsItem

    init {
        // Seeds a default item so getCurrentChannelsItemValue returns non-null before
        // setCurrentChannelsItem is first called.
        _currentChannelsItem.value = ChannelsItem("-1", emptyList(), "今日", "")
    }

    // Observe LoadingState
    fun getIsLoading(): LiveData<Boolean> = isLoading

    fun getChannelsHeader(context: Context) {
        // Raised before the request and cleared at the start of both callbacks, so the flag drops
        // on either outcome; setValue requires the callbacks to run on the main thread.
        _isLoading.value = true

        repository.getChannelsHeader(
            context,
            { response ->
                _isLoading.value = false
                Timber.d("IndexViewModel getChannelsHeader onResponse = $response")
                // Success needs both code "0000" and at least one item; a "0000" response with an
                // empty list falls through and publishes response.message as an error, leaving the
                // previous channel list in place.
                if (response.code == "0000" && response.items.isNotEmpty()) {
                    _channelsData.value = response.items
                } else {
                    _errorMessage.value = response.message
                }
            },
            { error ->
                _isLoading.value = false
                Timber.d("IndexViewModel getChannelsHeader onErrorResponse = ${error.toString()}")
                _errorMessage.value = VolleyErrorHelper.getMessage(error, context)
            }
        )
    }

    /**
     * 獲取註冊剩餘時間
     */
    fun getCountDownTime(context: Context) {
        // Publishes the raw remain time and stores whether registration is usable; every failure
        // path stores false, and isLoading is not touched.
        repository.getCountDownTime(
            context,
            { response ->
                try {
                    val registrationRemainResponses = Gson().fromJson(response.toString(), RegistrationRemainResponses::class.java)

                    if (registrationRemainResponses.isSuccess) {
                        // An empty items list or an element of another type throws here, and the
                        // catch below turns that into a false flag; a malformed body fails the
                        // same way one line earlier.
                        val remainTimeData: RemainTimeData = registrationRemainResponses.items[0] as RemainTimeData
                        // Set before parsing, so a non-numeric time is still published even though
                        // the flag then ends up false.
                        _registrationRemainTime.value = remainTimeData.getRemain_time()

                        val remainAfter: Int = Integer.parseInt(remainTimeData.getRemain_time())
                        // Example: "120" parses to 120 and stores true; "0" or a negative value
                        // stores false.
                        if (remainAfter > 0) {
                            LocalDataManger.getInstance(context).putRegistrationUse(true)
                        } else {
                            LocalDataManger.getInstance(context).putRegistrationUse(false)
                        }
                    } else {
                        LocalDataManger.getInstance(context).putRegistrationUse(false)
                    }

                } catch (e: Exception) {
                    LocalDataManger.getInstance(context).putRegistrationUse(false)
                }
            },
            { error ->
                LocalDataManger.getInstance(context).putRegistrationUse(false)
                _errorMessage.value = "error"
            }
        )
    }

    /**
     * 通知購買成功回寫
     */
    fun purchaseSuccess(context: Context) {
        repository.purchaseSuccess(
            context,
            { response ->
                val purchaseData = Gson().fromJson(response.toString(), PurchaseData::class.java)
                if (purchaseData.code == "0000") {
                    // Both flags are written before purchaseSuccess is set, so observers reacting
                    // to it already read "Y" from LocalDataManger.
                    LocalDataManger.getInstance(context).putPurchaseReturn("Y")
                    LocalDataManger.getInstance(context).putCanReadE("Y")
                    _purchaseSuccess.value = true
                    Timber.d("subDebug", "回寫成功")
                } else {
                    _errorMessage.value = purchaseData.msg
                }
            },
            { error ->
                _errorMessage.value = VolleyErrorHelper.getMessage(error, context)
            }
        )
    }

    fun setCurrentChannelsItem(channelsItem: ChannelsItem) {
        _currentChannelsItem.value = channelsItem
    }

    fun getCurrentChannelsItemValue(): ChannelsItem? = _currentChannelsItem.value

    /**
     * 產生該使用者類別
     * @return 回傳三種值，客群名稱(自定義)，若會員資訊沒有完整回傳空字串，若尚未登入為unknown
     */
     fun analyzeUserStatus(context: Context): String {
        var strGroupName = "unknown"
        var sharePref: LocalDataManger = LocalDataManger.getInstance(context)

        if (!sharePref.firstLogin) {
            return strGroupName //尚未登入
        }

        //任一為空值
        if (sharePref.canReadC == null || sharePref.canReadW == null || sharePref.canReadD == null
            || sharePref.canReadE == null
        ) {
            // An empty string, distinct from "unknown", marks a logged-in user with any canRead
            // value null.
            return ""
        }

        // Branches are checked in priority order and the first match wins; for example
        // webAccessMember "Y" with magazineMember "Y" yields a webAccess group, never
        // "magazine_member".
        if (sharePref.webAccessMagazineMember == "Y") { //兩者
            // Only platForm "1" or "2" gives the cwApp name, e.g. "cwApp_magazine_member"; any
            // other value, including null, gives the webAccess name.
            if (sharePref.platForm == "1" || sharePref.platForm == "2") {
                strGroupName =
                    "cwApp_magazine_member" //weAccess_magazine_member, magazine_member, webAccess_member, cwApp_member
            }
            else {
                strGroupName = "webAccess_magazine_member"
            }
        } else if (sharePref.webAccessMember == "Y") {
            if (sharePref.platForm == "1" || sharePref.platForm == "2") {
                strGroupName = "cwApp_member"
            }
            else {
                strGroupName = "webAccess_member"
            }
        } else if (sharePref.dailyAppMember == "Y") {
            strGroupName = "dailyApp_member"
        } else if (sharePref.magazineMember == "Y") { //雜誌
            strGroupName = "magazine_member"
        } else if (sharePref.canReadE == "Y" || sharePref.canReadW == "Y") { //網路
            strGroupName = "webAccess_member"
        } else {
            strGroupName = "general_member"
        }

        return strGroupName
    }
}
