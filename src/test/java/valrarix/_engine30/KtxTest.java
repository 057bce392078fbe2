/*
 * Checks KtxTextureLoader. decode reads hand-built headers: a 4x4 single-level texture decodes in
 * either byte order, and each of these throws: six faces, another internal format, a nonzero
 * glType, or a corrupted identifier. load reads a raw resource and gives null when the name is
 * missing.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KtxTest {
	private static final byte[] ID = {(byte) 0xAB, 0x4B, 0x54, 0x58, 0x20, 0x31, 0x31, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

	/** A 4x4 KTX with one level of 8 bytes, written in the given byte order. */
	private static ByteBuffer ktx(ByteOrder order, int glType, int internalFormat, int faces) {
		// 76 bytes in all: the 12-byte identifier, thirteen 4-byte header fields, a 4-byte image
		// size and 8 bytes of level data. The 0x04030201 field is written in the chosen order, so
		// the reader can tell which order the file uses.
		ByteBuffer b = ByteBuffer.allocate(76).order(order);
		b.put(ID).putInt(0x04030201).putInt(glType).putInt(1).putInt(0).putInt(internalFormat)
			.putInt(0x1907).putInt(4).putInt(4).putInt(0).putInt(0).putInt(faces).putInt(1).putInt(0)
			.putInt(8).put(new byte[8]);
		// Wrapping the array again gives a big-endian buffer at position 0, so decode cannot rely
		// on the order set above.
		return ByteBuffer.wrap(b.array());
	}

	private static LoadedTexture decode(ByteBuffer b) {
		return new KtxTextureLoader().decode(b, false);
	}

	@Test
	public void decodesEtc1WrittenInEitherByteOrder() {
		for (ByteOrder order : new ByteOrder[] {ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
			LoadedTexture t = decode(ktx(order, 0, 0x8D64, 1));
			assertEquals(4, t.width);
			assertEquals(4, t.height);
		}
	}

	@Test
	public void rejectsCubeMapNonEtc1AndBadIdentifier() {
		ByteOrder le = ByteOrder.LITTLE_ENDIAN;
		assertThrows(RuntimeException.class, () -> decode(ktx(le, 0, 0x8D64, 6)));
		assertThrows(RuntimeException.class, () -> decode(ktx(le, 0, 0x1907, 1)));
		assertThrows(RuntimeException.class, () -> decode(ktx(le, 0x1401, 0x8D64, 1)));
		ByteBuffer bad = ktx(le, 0, 0x8D64, 1);
		// Overwrites the second identifier byte, leaving the rest of the header valid.
		bad.put(1, (byte) 'X');
		assertThrows(RuntimeException.class, () -> decode(bad));
	}

	@Test
	public void loadReadsRawNameKtxAndGivesNullWhenMissing() {
		AndroidResources.init(RuntimeEnvironment.getApplication());
		// The raw resource "star" decodes to width 4; an unknown name gives null rather than
		// throwing.
		assertEquals(4, new KtxTextureLoader().load("star", false).width);
		assertNull(new KtxTextureLoader().load("no_such_texture", false));
	}
}
