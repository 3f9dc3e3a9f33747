/*
 * Groups integer request codes and a string key as compile-time constants.
 */
package commonwealth.cw.com.tw.cwapp.common

object Constants {
    const val LINE_LOGIN_REQUEST_CODE = 3000
    const val LINE_REGIST_REQUEST_CODE = 3001
    const val LINE_REGIST_REQUEST_KEY = "line_login_requlst_key"
}
