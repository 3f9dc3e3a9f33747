/*
 * A function object whose invoke always returns the fragment passed to the constructor.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val viewModelsFragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return viewModelsFragment
    }
}
