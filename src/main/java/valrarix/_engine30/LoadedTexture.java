package valrarix._engine30;

/** What a TextureLoader uploaded: the GL handle, the pixel type and the real and padded sizes. */
public class LoadedTexture {
  public final int textureHandle;
  public final int glType;
  public final int width;
  public final int height;
  public final int paddedWidth;
  public final int paddedHeight;
  public final boolean hasAlpha;

  public LoadedTexture(int textureHandle, int glType, int width, int height, int paddedWidth, int paddedHeight, boolean hasAlpha) {
    this.textureHandle = textureHandle;
    this.glType = glType;
    this.width = width;
    this.height = height;
    this.paddedWidth = paddedWidth;
    this.paddedHeight = paddedHeight;
    this.hasAlpha = hasAlpha;
  }
}
