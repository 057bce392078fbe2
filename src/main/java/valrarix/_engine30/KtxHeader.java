/*
 * Parses the header of a KTX texture held in a ByteBuffer whose byte order the caller has already
 * set. The eleven fixed int fields are read from byte 16 onward, then the key/value block is
 * skipped by its stated length. For each mip level the code reads a 4-byte image size, records the
 * level index, size and data start position, then jumps past the image data. The buffer is left
 * positioned after the last level, and toString gives a dump for error logs.
 */
package valrarix._engine30;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class KtxHeader {
  public final int glType;
  public final int glTypeSize;
  public final int glFormat;
  public final int glInternalFormat;
  public final int glBaseInternalFormat;
  public final int pixelWidth;
  public final int pixelHeight;
  public final int pixelDepth;
  public final int arrayElements;
  public final int cubeMapFaces;
  public final int mipmapLevelCount;
  /**
   * One entry per level, so its length always equals mipmapLevelCount; a count of 0 gives an empty
   * array, and a negative count throws NegativeArraySizeException.
   */
  public final KtxMipLevel[] mipLevels;
  
  public KtxHeader(ByteBuffer buffer) {
    // Skip the 12-byte magic header and the 4-byte endianness field:
    ((Buffer) buffer).position(16);

    // Read the header fields:
    glType = buffer.getInt();
    glTypeSize = buffer.getInt();
    glFormat = buffer.getInt();
    glInternalFormat = buffer.getInt();
    glBaseInternalFormat = buffer.getInt();
    pixelWidth = buffer.getInt();
    pixelHeight = buffer.getInt();
    pixelDepth = buffer.getInt();
    arrayElements = buffer.getInt();
    cubeMapFaces = buffer.getInt();
    mipmapLevelCount = buffer.getInt();
    
    // Load mipmap offsets:
    int bytesOfKeyValueData = buffer.getInt();
    ((Buffer) buffer).position(buffer.position() + bytesOfKeyValueData);
    mipLevels = new KtxMipLevel[mipmapLevelCount];
    for (int count = 0; count < mipmapLevelCount; count++) {
      int imageSize = buffer.getInt();
      // The position is taken after the size int has been read, so it is the first byte of this
      // level's image data.
      mipLevels[count] = new KtxMipLevel(count, imageSize, buffer.position());
      ((Buffer) buffer).position(buffer.position() + imageSize);
    }
  }
    
  @Override
  public String toString() {
    String mips = "";
    // Print mip level debugging info:
    for (int count = 0; count < mipmapLevelCount; count++) {
      KtxMipLevel mipLevel = mipLevels[count];
      // Each entry starts with a newline, so the lines follow "Mipmap Levels" in the final string
      // without an extra separator.
      mips = mips + String.format("\nmip level %d offset: %d size: %d", mipLevel.level, mipLevel.offset, mipLevel.imageSize);
    }
    
    // GL enum fields are printed in hex and counts and sizes in decimal.
    return String.format("glType: %x\n" +
                         "glTypeSize: %d\n" +
                         "glFormat: %x\n" +
                         "glInternalFormat: %x\n" +
                         "glBaseInternalFormat: %x\n" +
                         "Dimensions: %dx%dx%d\n" +
                         "Array Elements: %d\n" +
                         "Cube Map Faces: %d\n" +
                         "Mipmap Levels: %d" +
                         "%s",
                         glType,
                         glTypeSize,
                         glFormat,
                         glInternalFormat,
                         glBaseInternalFormat,
                         pixelWidth,
                         pixelHeight,
                         pixelDepth,
                         arrayElements,
                         cubeMapFaces,
                         mipmapLevelCount,
                         mips
                         );
  }
}
