package valrarix._engine30;

/**
 * A named attachment point of a mesh: position, normal and tangent for each tag frame.
 */
class MeshTag {

	private String name;
	private final float[] positions;
	private final float[] normals;
	private final float[] tangents;

	MeshTag(int frameCount) {
		positions = new float[frameCount * 3];
		normals = new float[frameCount * 3];
		tangents = new float[frameCount * 3];
	}

	void setName(String name) {
		this.name = name;
	}

	void setPosition(float x, float y, float z, int frame) {
		set(positions, x, y, z, frame);
	}

	void setNormal(float x, float y, float z, int frame) {
		set(normals, x, y, z, frame);
	}

	void setTangent(float x, float y, float z, int frame) {
		set(tangents, x, y, z, frame);
	}

	private static void set(float[] values, float x, float y, float z, int frame) {
		values[frame * 3] = x;
		values[frame * 3 + 1] = y;
		values[frame * 3 + 2] = z;
	}

} // End of Class
