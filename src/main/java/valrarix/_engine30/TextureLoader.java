package valrarix._engine30;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Subclasses supply the file extension and the format decoding; this class finds the bytes and
 * turns a failure anywhere into a null result.
 */
public abstract class TextureLoader {
  private final String extension;

  public TextureLoader(String textureExtension) {
    this.extension = textureExtension;
  }

  // Reads all the bytes of the named texture into a direct buffer:
  private ByteBuffer readBuffer(String name) throws IOException {
    InputStream is;

    // Tries to load from (in order):
    // 1. res/raw/<name>_<extension>
    // 2. assets/<name>.<extension>
    // 3. the app's private files: <name>.<extension>
    try {
      is = AndroidResources.openRaw(name + "_" + extension);
    } catch (Exception e1) {
      // Raw resource names can't contain a dot, which is why the first lookup joins with an
      // underscore and the later ones use a real extension.
      String fileName = name + "." + extension;
      try {
        is = AndroidResources.openAsset(fileName);
      } catch (Exception e2) {
        Context context = AndroidResources.getContext();
        is = null;
        try {
          is = context.openFileInput(fileName);
        } catch (Exception e3) {
        }
      }
    }
    // The whole file is read to its end; if all three lookups failed, is is still null here and
    // the NullPointerException is thrown to the caller.
    byte[] bytes = AndroidResources.readAll(is);
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    ((Buffer) buffer).position(0);
    try {
      is.close();
    } catch (Exception e) {
    }
    return buffer;
  }

  // Load a texture of this type; returns null if it could not be read or decoded:
  public LoadedTexture load(String name, boolean loadAllMipLevels) {
    // Every exception, including I/O and decode failures, ends up as a null return.
    try {
      ByteBuffer byteBuffer = readBuffer(name);
      return decode(byteBuffer, loadAllMipLevels);
    } catch (Exception e) {
    }
    return null;
  }
  
  protected abstract LoadedTexture decode(ByteBuffer buffer, boolean loadAllMipLevels);

  // Loads the texture and reports its size.  Sets the two numbers in widthHeight
  //  to the actual image width/height, and the two numbers in paddedWidthHeight
  //  to the padded width/height:
  public boolean loadInfo(String name, int resId, int[] widthHeight, int[] paddedWidthHeight, boolean loadAllMipLevels) {
    boolean result = false;
    LoadedTexture info = load(name, loadAllMipLevels);
    if (info != null) {
      widthHeight[0] = info.width;
      widthHeight[1] = info.height;
      paddedWidthHeight[0] = info.paddedWidth;
      paddedWidthHeight[1] = info.paddedHeight;
      result = true;
    }
    
    return result;
  }
}
