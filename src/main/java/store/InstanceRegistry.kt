/*
 * Process-wide concurrent map from a name to its named instance.
 */
package store

import instances.NamedInstance
import java.util.concurrent.ConcurrentHashMap

object InstanceRegistry {
    val instances = ConcurrentHashMap<String, NamedInstance>()
}
