/*
 * Empty result type with no state.
 */
package output

class OutputFileResults
