package commonwealth.cw.com.tw.cwapp

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * One text-change callback for several EditTexts: each registered box forwards its events,
 * together with the box itself, to the callback set with setCallback. Boxes may be registered
 * before the callback is set; events before that are dropped.
 */
class GenericTextWather {

    interface TextWatcherWithInstance {
        fun beforeTextChanged(editText: EditText, s: CharSequence?, start: Int, count: Int, after: Int)
        fun onTextChanged(editText: EditText, s: CharSequence?, start: Int, before: Int, count: Int)
        fun afterTextChanged(editText: EditText, editable: Editable?)
    }

    private var callback: TextWatcherWithInstance? = null

    fun registerEditText(editText: EditText): GenericTextWather {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                callback?.beforeTextChanged(editText, s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                callback?.onTextChanged(editText, s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                callback?.afterTextChanged(editText, s)
            }
        })
        return this
    }

    fun setCallback(callback: TextWatcherWithInstance): GenericTextWather {
        this.callback = callback
        return this
    }
}
