/*
 * An empty class the tests use as a plain result value.
 */
package results

class FutureResult
