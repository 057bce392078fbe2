/*
 * Per-slot record owned by a BufferPool: a data buffer, a 15-byte header buffer allocated at
 * construction, and size, count, index, stride and offset fields.
 */
package valrarix._engine30;

import java.nio.ByteBuffer;

class BufferSlot {


	ByteBuffer dataBuffer;
	int count;
	int index;
	ByteBuffer headerBuffer;
	int bufferSize;
	final BufferPool owner;
	int vertexStride;
	int offset;
		
	
	BufferSlot(BufferPool owner) {
		this.owner = owner;
		headerBuffer = ByteBuffer.allocate(15);	
	}

	
} // End of Class
