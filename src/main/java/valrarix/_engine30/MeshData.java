package valrarix._engine30;

import java.util.LinkedHashMap;

/**
 * Vertex data of a mesh as read from a file, before it is uploaded: positions (3 floats per vertex
 * per frame), normals (3 signed bytes per vertex per frame), tangents (4 signed bytes per vertex per
 * frame), skin indices and weights and colors (4 bytes per vertex), texture coordinates (2 floats
 * per vertex) and triangle indices.
 */
public class MeshData {

	public String name;
	public LinkedHashMap tags;
	public final float[] positions;
	public final byte[] normals;
	public byte[] tangents;
	public final byte[] skinIndices;
	public final byte[] skinWeights;
	public final float[] texCoords;
	public final byte[] colors;
	public final short[] indices;
	public final int frameCount;

	public MeshData(float[] positions, byte[] normals, byte[] tangents, byte[] skinIndices, byte[] skinWeights, float[] texCoords, byte[] colors, short[] indices, int frameCount) {
		this.positions = positions;
		this.normals = normals;
		this.tangents = tangents;
		this.skinIndices = skinIndices;
		this.skinWeights = skinWeights;
		this.texCoords = texCoords;
		this.colors = colors;
		this.indices = indices;
		this.frameCount = frameCount;
	}

	public int getVertexCount() {
		return positions == null ? 0 : positions.length / 3 / frameCount;
	}

	/**
	 * Fills tangents from each triangle's texture direction, per frame, as unit vectors scaled to
	 * signed bytes with w = 127.
	 */
	public void generateTangents() {
		int vertexCount = getVertexCount();
		tangents = new byte[vertexCount * 4 * frameCount];
		for(int f = 0; f < frameCount; f++) {
			float[] sum = new float[vertexCount * 3];
			int base = f * vertexCount * 3;
			for(int i = 0; i + 2 < indices.length; i += 3) {
				int a = indices[i], b = indices[i + 1], c = indices[i + 2];
				float du1 = texCoords[b * 2] - texCoords[a * 2], dv1 = texCoords[b * 2 + 1] - texCoords[a * 2 + 1];
				float du2 = texCoords[c * 2] - texCoords[a * 2], dv2 = texCoords[c * 2 + 1] - texCoords[a * 2 + 1];
				float det = du1 * dv2 - du2 * dv1;
				float r = det == 0 ? 0 : 1.0f / det;
				for(int k = 0; k < 3; k++) {
					float e1 = positions[base + b * 3 + k] - positions[base + a * 3 + k];
					float e2 = positions[base + c * 3 + k] - positions[base + a * 3 + k];
					float t = (e1 * dv2 - e2 * dv1) * r;
					sum[a * 3 + k] += t;
					sum[b * 3 + k] += t;
					sum[c * 3 + k] += t;
				}
			}
			for(int v = 0; v < vertexCount; v++) {
				float length = Vector3.length(sum[v * 3], sum[v * 3 + 1], sum[v * 3 + 2]);
				int out = (f * vertexCount + v) * 4;
				for(int k = 0; k < 3; k++)
					tangents[out + k] = (byte) (length == 0 ? (k == 0 ? 127 : 0) : sum[v * 3 + k] / length * 127);
				tangents[out + 3] = 127;
			}
		}
	}

} // End of Class
