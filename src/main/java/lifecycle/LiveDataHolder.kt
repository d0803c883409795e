package lifecycle

import androidx.lifecycle.C_2

class LiveDataHolder(val liveData: C_2)
