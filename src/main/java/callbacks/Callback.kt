package callbacks

import functions.ResultListener
import java.io.File

/** A take-picture callback: the file to save to, and the listener told of the outcome. */
class Callback(val file: File?, val listener: ResultListener)
