package commonwealth.cw.com.tw.cwapp.viewModel

/**
 * 登入結果回調介面
 * 用於通知 View 執行 UI 操作
 */
interface OnEnterLoginResponseListener {
    // UI 相關回調
    fun onShowProgressDialog()
    fun onHideProgressDialog()
    fun onShowLoginSuccessDialog()
    fun onShowFreeReadDialog(endDate: String)
    fun onShowErrorMsgDialog(errorCode: String)
    /**
     * The LINE token is non-null; the profile fields may be null.
     */
    fun onShowLineRegistDialog(
        lineAccessToken: String,
        email: String?,
        name: String?,
        phone: String?
    )

    // 導航相關回調
    fun onNavigateVerificationMail()
    fun onNavigateSubNewsletters(isNeedShowGuide: Boolean)
    fun onNavigateSubChannelsGuide(isNeedShowGuide: Boolean, hasSubNewsLetter: Boolean)
    fun onNavigateWebRegisterRule()
    fun onNavigateIndexForOnboarding()
    fun onNavigateIndex()
    fun onNavigateEpisodeListFromArgs()
    fun onNavigateEpisodeListFromAudioService()

    // 系統操作回調
    fun onDisableNightMode()
    fun onFollowSystemNightMode()
    fun onGoogleSignOut()
    fun onFinish()

    // 提供 Toast 訊息
    fun onToast(message: String)

    /**
     * Google registration receives an id token and profile fields, while Facebook registration
     * receives no arguments.
     */
    fun onNeedGoogleRegistration(idToken:String, email:String, displayName:String?)
    fun onNeedFacebookRegistration()
}
