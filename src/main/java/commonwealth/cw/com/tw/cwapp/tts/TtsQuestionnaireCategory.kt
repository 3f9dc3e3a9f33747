/*
 * Pairs a category label with a mutable selected flag that rows toggle in place.
 */
package commonwealth.cw.com.tw.cwapp.tts

data class TtsQuestionnaireCategory(
    val category: String,
    var isSelected: Boolean,
)
