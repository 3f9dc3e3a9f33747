/*
 * Collapses a raw experiment value to V1 or V2: only the exact string "v2" yields V2; null or
 * anything else yields V1.
 */
package commonwealth.cw.com.tw.cwapp.welcome

object OnboardingFlowExperiment {
    const val RC_KEY = "onboarding_flow_experiment"
    const val V1 = "v1"
    const val V2 = "v2"

    @JvmStatic
    fun normalize(raw: String?): String = if (V2 == raw) V2 else V1

    @JvmStatic
    fun isV2(raw: String?): Boolean = normalize(raw) == V2
}
