/*
 * Names any Future, whatever its result type, ResultFuture in this package.
 */
package async

typealias ResultFuture = java.util.concurrent.Future<*>
