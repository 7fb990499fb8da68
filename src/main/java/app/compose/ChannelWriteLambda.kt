/*
 * The constructor used fixes kind and what the shared fields hold, and invoke casts them back by
 * kind. Kind 0 ignores its argument, runs the key's offset animation and places the layout scope
 * at the result. Kind 1 writes each ByteBuffer it gets to a channel and adds to a shared total
 * that is kept from passing offset.
 */
package app.compose

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.WritableByteChannel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import layout.LayoutPlacement
import layout.LayoutScope
import layout.PlacementScope
import unit.IntOffset

// kind 0 places a layout at its animated offset, kind 1 writes buffers to a channel up to a byte limit
class ChannelWriteLambda : Lambda<Any?>, Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val offset: Long
    /**
     * Kind 1 keeps the shared LongRef byte total here; kind 0 keeps its SlideModifier.
     */
    @JvmField val written: Any?
    @JvmField val channel: Any?

    constructor(offset: Long, written: Ref.LongRef, channel: FileChannel) : super(1) {
        kind = 1
        this.offset = offset
        this.written = written
        this.channel = channel
    }

    constructor(key: SlideModifier, renderScope: LayoutScope, offset: Long) : super(1) {
        kind = 0
        written = key
        channel = renderScope
        this.offset = offset
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val key = written as SlideModifier
                val animation = key.offsetAnimation
                val callback = ChannelReadCallback(key, offset)
                val line = animation.animate(key.transitionSpec, callback)
                val renderScope = channel as LayoutScope
                val position = (line.value as IntOffset).packedValue
                PlacementScope.place(renderScope, position, 0f, LayoutPlacement.DefaultZIndex)
                return Unit
            }
            else -> {
                val buffer: ByteBuffer = p1 as ByteBuffer
                val written: Ref.LongRef = written as Ref.LongRef

                // Allowance left before the total reaches offset: offset 100 with 90 already
                // written gives 10.
                val writeFromOffset = offset - written.element

                // With 30 bytes remaining and an allowance of 10, the limit drops to position + 10
                // and ten bytes go out. The old limit then comes back, so the other 20 stay
                // unread.
                if (writeFromOffset < buffer.remaining()) {
                    val limit = buffer.limit()

                    (buffer as Buffer).limit(buffer.position() + writeFromOffset.toInt())
                    // Loops because one channel write can take fewer bytes than remain.
                    while (buffer.hasRemaining()) (channel as WritableByteChannel).write(buffer)

                    (buffer as Buffer).limit(limit)
                    // Adds the allowance so the total lands exactly on offset.
                    written.element += writeFromOffset
                } else {
                    var count: Long = 0
                    while (buffer.hasRemaining()) count += (channel as WritableByteChannel).write(buffer).toLong()
                    written.element += count
                }
                return Unit
            }
        }
    }
}
