/*
 * Receives one visit's dwell time, already rounded to whole seconds.
 */
package commonwealth.cw.com.tw.cwapp.welcome.base

/** 引導卡片可見（>=500ms）滿足時長後的 dismiss 回調（秒 >= 1）。 */
fun interface OnboardingDwellDismissListener {
    fun onDismiss(timeSeconds: Int)
}
