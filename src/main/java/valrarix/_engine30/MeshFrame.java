package valrarix._engine30;

/**
 * GL buffers of one animation frame of a Mesh; 0 means no buffer.
 */
class MeshFrame {

	final Mesh owner;
	int positionBuffer;
	int normalBuffer;
	int tangentBuffer;

	MeshFrame(Mesh owner) {
		this.owner = owner;
	}

} // End of Class
