/*
 * Shows the signed-in member's subscription level, reading limit, subscription number,
 * LeaderCampus account, id, email and name, all read from LocalDataManger and refreshed on every
 * resume. onCreate attaches the view model to the binding and installs its click listener, which
 * handles back, member centre, LeaderCampus login and logout. Logout first unsubscribes from the
 * push topic; for a "google" login type it waits for Google sign-out to complete, and for any
 * other type it goes straight to logoutSchedule. logoutSchedule logs the event with data captured
 * before local data is cleared, then updates Firebase user properties and returns to
 * IndexActivity.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.messaging.FirebaseMessaging

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityMemberInforBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity
import commonwealth.cw.com.tw.cwapp.login.LeaderCampusLoginActivity
import commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnMemberInfoClickListener

class MemberInforActivity : BaseActivity() {
      private var intent1: Intent? = null
      private var binding: ActivityMemberInforBinding? = null
      private var viewModel: MemberInfoViewModel? = null
      /**
       * Built only when a "google" login type logs out.
       */
      private var mGoogleSignInClient: GoogleSignInClient? = null

      private var localDataManger: LocalDataManger? = null
      private var firebaseManager: FirebaseManager? = null
      /**
       * The bundle is filled before clearAll so the logged event carries the account id and member
       * status of the user who is leaving. The property calls that follow run after clearAll and
       * read the cleared state: if loginId is then null, no login property is sent.
       */
      private fun logoutSchedule() {
            val bundle = Bundle()
            bundle.putString("account", localDataManger?.cwId)
            bundle.putString("member", analyzeUserStatus())
            fireBaseEvent("logout_click", bundle)
            //清除本地訊號端及登入資訊
            localDataManger!!.clearAll()
            sendUserPropertyIsLogin()
            sendUserPropertyMember()
            sendUserId()
            // Clears the userid property with an empty string, separate from sendUserId, which
            // passes null.
            firebaseManager?.sendUserPropertyUserid("")
            //切換深色模式
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            //回到首頁
            startActivity(Intent(this@MemberInforActivity, IndexActivity::class.java))
            // Called right after startActivity so the custom animations apply to this transition.
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            finish()
      }

      override fun onResume() {
            super.onResume()
            // Runs on every resume, so values stored while another screen, such as the
            // LeaderCampus login, was in front appear on return.
            setView()
      }

      override fun onPause() {
            super.onPause()
      }

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Both managers must exist before EdgeToEdgeUtil dereferences localDataManger and
            // before any click can reach logoutSchedule.
            firebaseManager = FirebaseManager.getInstance(this)
            localDataManger = LocalDataManger.getInstance(this)

            // 應用 Edge-to-Edge 邊距處理
            EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger!!)

            binding = ActivityMemberInforBinding.inflate(layoutInflater)
            viewModel = ViewModelProviders.of(this).get<MemberInfoViewModel>(MemberInfoViewModel::class.java)
            // The view model is attached to the binding before setContentView, so the layout's
            // click bindings resolve to it.
            binding!!.setViewModel(viewModel)
            setContentView(binding!!.root)
            viewModel!!.onMemberInfoClickListener = object : OnMemberInfoClickListener {
                  override fun onBackButtonClick(view: View) {
                        finish()
                  }

                  override fun onLogoutClick(view: View) {
                        // Runs on every logout path, before any login-type branch.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("registration_event")
                        when( localDataManger?.getLoginType()){
                              "google"->{
                                    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                          .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                                          .requestEmail()
                                          .build()
                                    mGoogleSignInClient = GoogleSignIn.getClient(this@MemberInforActivity, gso)
                                    val task = mGoogleSignInClient?.signOut()
                                    // The activity-scoped listener fires on completion whether
                                    // sign-out succeeded or failed, so logoutSchedule runs in both
                                    // cases.
                                    task?.addOnCompleteListener(this@MemberInforActivity){
                                          logoutSchedule()
                                    }
                              }

                              else-> logoutSchedule()
                        }
                  }
                  override fun onMemberCentreClick(view: View) {
                        val intent = Intent(this@MemberInforActivity, WebViewActivity::class.java)
                        intent.putExtra("URL", "https://www.publisher.example/member")
                        startActivity(intent)
                  }

                  // Acts only when no LeaderCampus account is stored; otherwise the click does
                  // nothing. With an empty UUID the login screen gets needLeaderCampusAccount "N",
                  // and with any stored UUID it gets "Y".
                  override fun onSubLeaderCampusClick(view: View) {
                        if( ( localDataManger!!).getLeaderCampusAccount().equals("") ){
                              val intent = Intent(
                                    this@MemberInforActivity,
                                    LeaderCampusLoginActivity::class.java
                              )
                              intent.putExtra("isHaveLoginCw", "Y")
                              if( localDataManger!!.getLeaderCampusUserUUid().equals("") ){
                                    intent.putExtra("needLeaderCampusAccount","N")
                              }else{
                                    intent.putExtra("needLeaderCampusAccount","Y")
                              }
                              startActivity(intent)
                        }
                  }
            }//end viewModel.setOnMemberInfoClickListener
      }

      /**
       * The first matching flag wins. For example, a user with both WebAccessMember and
       * MagazineMember set to "Y" is shown as 全閱讀訂戶 with no reading limit. CanReadW "Y" gives the
       * same result when no member flag is set.
       */
      private fun setView() {
            //依會員權限顯示等級與閱讀限制
            if (( localDataManger!!).getWebAccessMagazineMember() == "Y") {
                  binding!!.memberLevel.text = "全閱讀+紙本雜誌訂戶"
                  binding!!.memberStatus.text = "無閱讀篇數限制"
            } else if ( localDataManger!!.getWebAccessMember() == "Y") {
                  binding!!.memberLevel.text = "全閱讀訂戶"
                  binding!!.memberStatus.text = "無閱讀篇數限制"
            } else if ( localDataManger!!.getDailyAppMember() == "Y") {
                  binding!!.memberLevel.text = "每日報訂戶"
                  binding!!.memberStatus.text = "有閱讀篇數限制"
            } else if ( localDataManger!!.getMagazineMember() == "Y") {
                  binding!!.memberLevel.text = "紙本雜誌訂戶"
                  binding!!.memberStatus.text = "有閱讀篇數限制"
            }

            else if ( localDataManger!!.getCanReadW().equals("Y")) {
                  binding!!.memberLevel.text = "全閱讀訂戶"
                  binding!!.memberStatus.text = "無閱讀篇數限制"
            } else {
                  binding!!.memberLevel.text = "一般會員"
                  binding!!.memberStatus.text = "有閱讀篇數限制"
            }
            // The subscription title and number are shown only for a non-empty subscription number
            // and are hidden together otherwise.
            if (( localDataManger!!).getCwSubno()!= "") {
                  binding!!.subTitle.visibility = View.VISIBLE
                  binding!!.subNumber.text =  localDataManger!!.getCwSubno()
                  binding!!.subNumber.visibility = View.VISIBLE
            } else {
                  binding!!.subTitle.visibility = View.GONE
                  binding!!.subNumber.visibility = View.GONE
            }
            //顯示LeaderCampus 帳號
            if (( localDataManger!!).getLeaderCampusAccount().equals("")) {
                  binding!!.subLeadercampusAccount.visibility = View.GONE
            }else{                      binding!!.subLeadercampusAccount.visibility = View.VISIBLE
                  binding!!.subLeadercampusAccount.text =  localDataManger!!.getLeaderCampusAccount()
            }
            binding!!.accountNumber.text =  localDataManger!!.getCwId()
            binding!!.email.text =  localDataManger!!.getFBUserEmail()
            binding!!.name.text =  localDataManger!!.getFBUserName()
      }

      override fun getIsOnboarding(): Boolean {
            return false
      }

      /**
       * Sends the first-login flag as the string "true" or "false" under the "login" property.
       */
      private fun sendUserPropertyIsLogin() {
            if( localDataManger!!.loginId == null ) return
            val firstLogin = ( localDataManger!!).getFirstLogin()
            val loginValue = firstLogin.toString()
            firebaseManager!!.sendUserProperty("login", loginValue)

      }

      private fun sendUserPropertyMember() {
            val member = analyzeUserStatus()
            // An empty status means one of the CanRead values was null, so no member property is
            // sent.
            if (member == "") return else {
                  Log.e("status", member)
                  firebaseManager!!.sendUserProperty("member", member)

            }
      }

      private fun sendUserId() {
            firebaseManager!!.sendUserId(null)

      }
      /**
       * 依閱讀權限分析用戶等級:
       * 每日報訂戶 Daily app member
       * 紙本電子雜誌訂戶 Magazine member
       * 數位訂戶 Web access member
       * 數位 Plus+ 訂戶 Web access magazine member
       * 一般會員
       *
       */
      private fun analyzeUserStatus(): String {
            // Returns "unknown" when the first-login flag is false, and "" when any of the four
            // CanRead values is null. Otherwise the flags are checked in the same priority order
            // as setView, and platform "1" or "2" selects the cwApp_ prefix. For example,
            // WebAccessMember "Y" with platform "3" gives "webAccess_member", while with platform
            // "1" it gives "cwApp_member". Daily app, magazine and fallback results ignore the
            // platform. CanReadE or CanReadW set to "Y" without any member flag also gives
            // "webAccess_member".
            if (!( localDataManger!!).getFirstLogin()) return "unknown"
            if ( localDataManger!!.getCanReadC() == null) return ""
            if ( localDataManger!!.getCanReadW() == null) return ""
            if ( localDataManger!!.getCanReadD() == null) return ""
            if ( localDataManger!!.getCanReadE() == null) return ""
            if (( localDataManger!!).getWebAccessMagazineMember() == "Y") {
                  if (( localDataManger!!).getPlatForm() == "1" ||
                        ( localDataManger!!).getPlatForm() == "2") {
                        return "cwApp_magazine_member"
                  } else {
                        return "webAccess_magazine_member"
                  }
            } else if (( localDataManger!!).getWebAccessMember() == "Y") {
                  if (( localDataManger!!).getPlatForm() == "1" ||
                        ( localDataManger!!).getPlatForm() == "2"
                  ) {
                        return "cwApp_member"
                  } else {
                        return "webAccess_member"
                  }
            } else if (( localDataManger!!).getDailyAppMember() == "Y") {
                  return "dailyApp_member"
            } else if (( localDataManger!!).getMagazineMember() == "Y") {
                  return "magazine_member"
            }
            else if (localDataManger!!.getCanReadE() == "Y" || localDataManger!!.getCanReadW() == "Y") {
                  return "webAccess_member"
            } else {
                  return "general_member"
            }
      }
      private fun fireBaseEvent(eventname: String, bundle: Bundle) {
            // The event is skipped when firebaseManager is null.
            firebaseManager?.sendFirebaseLogEvent(eventname,bundle )

      }
}
