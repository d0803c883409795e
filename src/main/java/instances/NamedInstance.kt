package instances

import store.InstanceRegistry

/** An instance registered under its name until it is released. */
class NamedInstance(val name: String) {
    init {
        // A later instance with the same name replaces this one, whose release then throws.
        InstanceRegistry.instances[name] = this
    }

    fun release() = check(InstanceRegistry.instances.remove(name, this)) { "Instance $name is already released" }

    companion object {
        @JvmStatic
        fun getInstance(name: String): NamedInstance =
            InstanceRegistry.instances[name] ?: throw IllegalStateException("No instance named $name")
    }
}
