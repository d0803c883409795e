/*
 * Names completion.Completer ResultReceiver in this package.
 */
package futures

typealias ResultReceiver = completion.Completer
