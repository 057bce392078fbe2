/*
 * Uploads KTX files holding a single 2D ETC1 image into the texture bound to GL_TEXTURE_2D. The
 * buffer is checked against the 12-byte signature, then its byte order is set from the endianness
 * field, and only then is KtxHeader parsed, since the header depends on that order. Non-2D or
 * non-ETC1 files, and GL errors during upload, throw RuntimeException, which TextureLoader.load
 * turns into a null result.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.opengl.ETC1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

// Loads .ktx textures into OpenGL.  Only 2D ETC1-compressed
//  textures are supported by this class.
@SuppressLint("DefaultLocale")
public class KtxTextureLoader extends TextureLoader {
	public KtxTextureLoader() {
	  // The base class builds lookup names from this, such as name_ktx and name.ktx.
	  super("ktx");
	}
	
	private static boolean isKtxHeader(ByteBuffer buffer) {
	  final byte KTX_HEADER[] = {(byte)0xAB, 0x4B, 0x54, 0x58, 0x20, 0x31, 0x31, (byte)0xBB, 0x0D, 0x0A, 0x1A, 0x0A};
    if (buffer.limit() >= KTX_HEADER.length) {
      byte[] actualHeader = new byte[KTX_HEADER.length];
      ((Buffer) buffer).position(0);
      // This relative read moves the position to 12 whenever the buffer is long enough, even if
      // the signature does not match.
      buffer.get(actualHeader);
      if (Arrays.equals(KTX_HEADER, actualHeader))
        return true;
    }
    return false;
	}
	
	// Detect byte-order and swap if we need to:
	private static void swapByteOrderIfNeeded(ByteBuffer buffer) {
	  int magicEndianTest = 0x01020304;
	  // The absolute read does not move the position. If the field reads back as 0x01020304 under
	  // the current order, the file was written in the opposite order, so the order is flipped.
	  // Any other value leaves the order unchanged.
	  if (magicEndianTest == buffer.getInt(12)) {
	    buffer.order(buffer.order() == ByteOrder.LITTLE_ENDIAN ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	  }
	}
	
	@Override
  protected LoadedTexture decode(ByteBuffer buffer, boolean loadAllMipLevels) {
    if (!isKtxHeader(buffer))
      throw new RuntimeException("Invalid .ktx format");
    swapByteOrderIfNeeded(buffer);
    KtxHeader header = new KtxHeader(buffer);
    // A plain 2D image needs at most one face, no array elements, zero depth and a nonzero height.
    if ((header.cubeMapFaces > 1) || (header.arrayElements > 0) || (header.pixelDepth > 0) || (header.pixelHeight == 0)) {
      Log2.error(" - Error: skipping non-2D texture in .ktx file:\n" + header);
      throw new RuntimeException();
    }
    // Compressed data has glType and glFormat of 0 and glTypeSize of 1.
    if (!((header.glType == 0) && (header.glTypeSize == 1) && (header.glFormat == 0) && (header.glInternalFormat == ETC1.ETC1_RGB8_OES))) {
      Log2.error(" - Error: skipping non-ETC1 texture in .ktx file:\n" + header);
      throw new RuntimeException();
    }
    int error = GL20.gl.glGetError();
    if (error != 0) {
      Log2.warn(String.format(" - TextureLoader detected error before uploading mips: 0x%x", error));
    }
    // For example, 5 levels with loadAllMipLevels false loads 1 level, and a file with 0 levels
    // uploads nothing.
    int mipLevelsToLoad = loadAllMipLevels ? header.mipLevels.length : Math.min(1, header.mipLevels.length);
    for (int count = 0; count < mipLevelsToLoad; count++) {
      KtxMipLevel mipLevel = header.mipLevels[count];
      ((Buffer) buffer).position(mipLevel.offset);
      // For example, width 256 at level 3 gives 32, and width 4 at level 3 shifts to 0, which is
      // clamped to 1.
      int w = Math.max(1, header.pixelWidth >> mipLevel.level);
      int h = Math.max(1, header.pixelHeight >> mipLevel.level);
      // The buffer was positioned at the level's offset, so GL reads imageSize bytes starting
      // there.
      GL20.gl.glCompressedTexImage2D(GL20.GL_TEXTURE_2D, mipLevel.level, header.glInternalFormat, w, h, 0, mipLevel.imageSize, buffer);
      error = GL20.gl.glGetError();
      if (error != 0) {
        Log2.warn(String.format(" - Error %d uploading mip level 0x%x to OpenGL!", error, mipLevel.level));
        throw new RuntimeException();
      }
      // Blocks until GL has completed the commands issued so far, before the next level is
      // uploaded.
      GL20.gl.glFinish();
    }
    // The pixel size is passed as both the actual and the padded size, so loadInfo reports the
    // same numbers for both.
    return new LoadedTexture(0, header.glType, header.pixelWidth, header.pixelHeight, header.pixelWidth, header.pixelHeight, false);
  }
}
