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

@RunWith(RobolectricTestRunner.class)
public class MeshTest {
	private static MeshData read(byte[] b) {
		return Mesh.readMesh("m", new ByteArrayInputStream(b));
	}

	/** Version 4 BMDL: one frame, one triangle of three vertices, ending after NORM. */
	private static byte[] bmdl(String texTag) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("BMDL");
		out.writeInt(4); out.writeInt(0); out.writeInt(1);
		out.write(new byte[16]);
		out.writeBytes("WIND"); out.writeInt(1); out.write(new byte[8]);
		out.writeShort(2); out.writeShort(1); out.writeShort(456); out.write(new byte[4]);
		out.writeBytes(texTag); out.writeInt(3); out.write(new byte[8]);
		for (float f : new float[] {0, 1, 0.5f, 0.25f, 1, 0}) out.writeFloat(f);
		out.write(new byte[4]);
		out.writeBytes("VERT"); out.writeInt(3); out.writeInt(0); out.write(new byte[4]);
		for (int s : new int[] {256, -128, 0, 0, 64, 0, 0, 0, 128}) out.writeShort(s);
		out.write(new byte[4]);
		out.writeBytes("NORM"); out.writeInt(3); out.write(new byte[8]);
		out.write(new byte[] {0, 127, 0, 0, 127, 0, 0, -127, 0});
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

		MeshData bin = read(bmdl("TEXT"));
		assertEquals(3, bin.getVertexCount());
		assertArrayEquals(new short[] {2, 1, 456}, bin.indices);
		assertArrayEquals(new float[] {0, 1, 0.5f, 0.25f, 1, 0}, bin.texCoords, 0);
		// scale 0 means 128
		assertArrayEquals(new float[] {2, -1, 0, 0, 0.5f, 0, 0, 0, 1}, bin.positions, 0);
		assertArrayEquals(new byte[] {0, 127, 0, 0, 127, 0, 0, -127, 0}, bin.normals);
	}

	@Test
	public void rejectsWrongChunkTagOrUnknownEncoding() throws IOException {
		assertNull(read(bmdl("TEXX")));
		assertNull(read("XMDL 1\nvertex 0\n".getBytes("ascii")));
	}
}
