package valrarix._engine30;

/** Where one mip level's image lies in a .ktx file. */
class KtxMipLevel {
  public final int level;
  public final int imageSize;
  public final int offset;

  public KtxMipLevel(int level, int imageSize, int offset) {
    this.level = level;
    this.imageSize = imageSize;
    this.offset = offset;
  }
}
