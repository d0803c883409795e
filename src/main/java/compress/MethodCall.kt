package compress

import channels.EventSink

interface ResultReplier {
    fun reply(result: Any?)
}

/** A compression call from the host, replied to on the host's sink. */
class MethodCall(val call: Call, private val sink: EventSink) : ResultReplier {
    /** The call's positional arguments. */
    class Call(val arguments: List<Any>)

    /**
     * Replies always go out as success events on the sink.
     */
    override fun reply(result: Any?) = sink.success(result)
}
