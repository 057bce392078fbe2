package valrarix._engine30;

/** Owner of BufferSlots; nothing in this program allocates from it. */
class BufferPool {
}
