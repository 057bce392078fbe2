/*
 * Checks Mesh.readMesh on the raw text mesh plane_16x16 and on BMDL binaries built here. It also
 * checks that Mesh.deleteBuffers releases every GL buffer loadData made, counted through the
 * BufferCountingGLES20 shadow. The binary builder writes, in order, a header, a WIND chunk of
 * three indices, a texture-coordinate chunk whose tag is a parameter, a VERT chunk of shorts with
 * a scale, and a NORM chunk of bytes. From version 5 it adds an empty TAGS chunk. A wrong chunk
 * tag or an unknown text header makes readMesh return null.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MeshTest {
	private static MeshData read(byte[] b) {
		return Mesh.readMesh("m", new ByteArrayInputStream(b));
	}

	/** A BMDL of the given version: one frame, one triangle of three vertices; from version 5 with
	 * an empty TAGS chunk, from version 9 with a float scale of 64. */
	private static byte[] bmdl(int version, String texTag) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("BMDL");
		out.writeInt(version); out.writeInt(0); out.writeInt(1);
		out.write(new byte[16]);
		out.writeBytes("WIND"); out.writeInt(1); out.write(new byte[8]);
		out.writeShort(2); out.writeShort(1); out.writeShort(456); out.write(new byte[4]);
		// texTag is written where the texture-coordinate chunk's tag belongs, so passing anything
		// but "TEXT" tests rejection.
		out.writeBytes(texTag); out.writeInt(3); out.write(new byte[8]);
		for (float f : new float[] {0, 1, 0.5f, 0.25f, 1, 0}) out.writeFloat(f);
		out.write(new byte[4]);
		out.writeBytes("VERT"); out.writeInt(3);
		// Before version 9 the scale is an int, written as 0; from version 9 it is the float 64.
		if (version < 9) out.writeInt(0); else out.writeFloat(64);
		out.write(new byte[4]);
		// Positions are stored as shorts and divided by the scale. 256 gives 2 when the int 0 is
		// read as 128, and gives 4 with the float 64.
		for (int s : new int[] {256, -128, 0, 0, 64, 0, 0, 0, 128}) out.writeShort(s);
		out.write(new byte[4]);
		out.writeBytes("NORM"); out.writeInt(3); out.write(new byte[8]);
		out.write(new byte[] {0, 127, 0, 0, 127, 0, 0, -127, 0});
		if (version >= 5) { out.write(new byte[4]); out.writeBytes("TAGS"); out.writeInt(0); out.write(new byte[8]); }
		return bytes.toByteArray();
	}

	@Test
	public void readsTextAndBinaryMeshes() throws IOException {
		AndroidResources.init(RuntimeEnvironment.getApplication());
		MeshData plane = read(AndroidResources.readRaw("plane_16x16"));
		assertEquals("m", plane.name);
		assertEquals(4, plane.getVertexCount());
		assertArrayEquals(new float[] {-8, 0, -8, -8, 0, 8, 8, 0, 8, 8, 0, -8}, plane.positions, 0);
		assertArrayEquals(new short[] {0, 1, 2, 0, 2, 3}, plane.indices);
		assertArrayEquals(new byte[] {0, 127, 0, 0, 127, 0, 0, 127, 0, 0, 127, 0}, plane.normals);
		assertArrayEquals(new float[] {0, 1, 0, 0, 1, 0, 1, 1}, plane.texCoords, 0);

		MeshData bin = read(bmdl(4, "TEXT"));
		assertEquals(3, bin.getVertexCount());
		// Indices come back in the order written, 456 included.
		assertArrayEquals(new short[] {2, 1, 456}, bin.indices);
		assertArrayEquals(new float[] {0, 1, 0.5f, 0.25f, 1, 0}, bin.texCoords, 0);
		// scale 0 means 128
		assertArrayEquals(new float[] {2, -1, 0, 0, 0.5f, 0, 0, 0, 1}, bin.positions, 0);
		assertArrayEquals(new byte[] {0, 127, 0, 0, 127, 0, 0, -127, 0}, bin.normals);

		MeshData floatScale = read(bmdl(9, "TEXT"));
		// With the float scale of 64 each position is double its version 4 value; the normals are
		// read the same either way.
		assertArrayEquals(new float[] {4, -2, 0, 0, 1, 0, 0, 0, 2}, floatScale.positions, 0);
		assertArrayEquals(new byte[] {0, 127, 0, 0, 127, 0, 0, -127, 0}, floatScale.normals);
	}

	@Test
	@Config(shadows = BufferCountingGLES20.class)
	public void deletingAMeshFreesEveryBufferItMade() {
		// The third array is null, yet the assertion below still expects eight buffers, tangents
		// among them.
		MeshData data = new MeshData(new float[] {0, 0, 0, 1, 0, 0, 0, 0, 1}, new byte[] {0, 127, 0, 0, 127, 0, 0, 127, 0}, null,
				new byte[12], new byte[12], new float[] {0, 0, 1, 0, 0, 1}, new byte[12], new short[] {0, 1, 2}, 1);
		Mesh mesh = new Mesh();
		mesh.loadData(data, true);
		assertEquals("positions, normals, tangents, indices, texcoords, skin indices and weights, colours", 8, BufferCountingGLES20.live.size());
		mesh.deleteBuffers();
		// live is a static set, so the count of eight holds only if no earlier test in the same
		// run left buffers in it.
		assertTrue(BufferCountingGLES20.live.isEmpty());
	}

	@Test
	public void rejectsWrongChunkTagOrUnknownEncoding() throws IOException {
		// "TEXX" where "TEXT" is expected makes the binary read give null, and so does a text mesh
		// starting with "XMDL".
		assertNull(read(bmdl(4, "TEXX")));
		assertNull(read("XMDL 1\nvertex 0\n".getBytes("ascii")));
	}
}
