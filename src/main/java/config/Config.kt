/*
 * Holds a process-wide debug switch, off until set.
 */
package config

object Config {
    var debug = false
}
