/*
 * Calls the owner producer on every invoke and returns that owner's ViewModelStore, so the store
 * is found at call time rather than when this object is built.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer()
        return owner.viewModelStore
    }
}
