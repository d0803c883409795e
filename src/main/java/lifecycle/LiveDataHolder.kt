/*
 * Holds a LiveData whose values are ValueHolder objects.
 */
package lifecycle

import androidx.lifecycle.LiveData
import impl.ValueHolder

class LiveDataHolder(val liveData: LiveData<ValueHolder>)
