/*
 * Names channels.EventSink MessageSink in this package.
 */
package channel

typealias MessageSink = channels.EventSink
