/*
 * Lays out and draws single-byte text, drawing the character mesh once per glyph with offsets into
 * a 16-by-16 texture atlas. The constructor reads per-character widths from a raw resource of
 * "code=width" lines. setText replaces characters above 255 with spaces and runs layoutText, which
 * can wrap and truncate to maxWidth and maxHeight and records width and height. draw binds the
 * "type" shader and the font texture, then sets translation, scale and atlas-offset uniforms for
 * each character, stepping down in negative z at line breaks. loadShaders loads the shaders and
 * texture that draw fetches, so it runs first.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Locale;

public class FontText {
	
	
	protected String meshName = "mesh_character";
	protected String typeName = "type";
	protected String fontName = "arial_narrow";
	private int frame = 0;
	
	/**
	 * Width of each character code 0–255 in glyph units before scale.x; setText keeps every char
	 * in this range, so indexing by char stays in bounds.
	 */
	private final float[] charWidths = new float[256];
	private String text;
	protected char[] chars;
	private float charSpacing;
	private float lineSpacing;
	protected Color2 color;
	private Vector3 scale;
	private float maxWidth;
	private float maxHeight;
	private float width;
	private float height;	
	
	
	public FontText(String text, String fontDefResource, float scale, Context context) {
		
		// Initialize members.
		this.text = "Text goes here...";
		this.chars = this.text.toCharArray(); 
		this.charSpacing = 0;
		this.lineSpacing = 0;
		this.color = new Color2(1f, 1f, 1f, 1f);
		this.scale = new Vector3(1f, 1f, 1f);
		this.maxWidth = 0f;
		this.maxHeight = 0f;
		
		// Load font widths.
		if (!this.loadFontWidths(fontDefResource, scale, context)) {
			Log2.error("ERROR: Failed to read font widths!");
			// Any failure, including a parse error after some lines were already stored, resets
			// every width to one fallback value, so text still lays out as monospace.
			for(int i = 0; i < charWidths.length; i++)
				charWidths[i] = 0.9411765f;
		}
		
		// Set the text.
		this.setText(text);
		this.fontName = fontDefResource;
		
	}

	
	/**
	 * Returns false when the raw resource is missing or any line fails to parse; lines without
	 * "=", such as blank ones, are skipped.
	 */
	private boolean loadFontWidths(String fontDefResource, float fontScale, Context context) {	
		Resources resources = context.getResources();
		int identifier = resources.getIdentifier(fontDefResource, "raw", context.getPackageName());
		try {
			if(identifier==0) {
				return false;
			} else {
				
				// Get resource stream.
				InputStream stream = resources.openRawResource(identifier);			
				
				// Read raw bytes, then close the stream.
				byte[] buffer = AndroidResources.readAll(stream);
				stream.close();
				
				// Convert bytes to a lower-case string.
				String content = new String(buffer).toLowerCase(Locale.ENGLISH);			
				
				// Tokenize String by line.
				String[] lines = content.split("\n");
			
				// Parse font tokens.
				for(String line : lines) {
					line = line.trim();
					if(line.contains("=")) {
						String[] tokens = line.split("=");
						// A code outside 0–255 or a non-numeric token throws, and the catch below
						// turns that into a false return.
						int ascii = Integer.parseInt(tokens[0]);
						float width = Float.parseFloat(tokens[1]);
						
						// Pad the width by half a unit.
						width += 0.5f;
						
						// Store the width relative to the font scale.
						this.charWidths[ascii] = width / (0.0625f * fontScale);
					}
				}
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Recomputes width and height from chars. When either limit is positive, it also rewrites
	 * chars with inserted line breaks and truncation. Both '\n' and '\r' start a new line, so
	 * "\r\n" counts as two lines.
	 */
	private void layoutText() {
		
		// Calculate width and height.
		float width = 0;
		int lines = 1;		
		float scaledSpacing = this.charSpacing * this.scale.x;
				
		if (this.maxWidth > 0 || this.maxHeight > 0) {
			
			// Store chars in a linked list for easy splice.
			LinkedList<Character> charList = new LinkedList<Character>();
			for(int i = 0; i < this.chars.length; i++)
				charList.add(this.chars[i]);
								
			// Scan for splice points.
			float currWidth = 0;
			for(int i = 0; i < charList.size(); i++) {
				char c = charList.get(i);
				if(c == '\n' || c == '\r') {
					if(this.maxHeight > 0) {
						// Checks whether one more line would exceed maxHeight; if so, everything
						// from this break onward is dropped. With scale.z 1, lineSpacing 0.5 and 2
						// lines, the next line needs 3 + 1.5 = 4.5.
						float newHeight = (lines + 1) * scale.z + ((lines + 1) * (this.lineSpacing * scale.z));
						if(newHeight > this.maxHeight) {
							while(charList.size() > i)
								charList.remove(i);
							break;
						}
					}
					currWidth = 0;
					lines++;
				} else {
					float incWidth = (this.charWidths[c] * this.scale.x);
					if(this.maxWidth > 0 && currWidth + incWidth > this.maxWidth) {
						// Looks back on the current line for a space or tab to break at. Reaching
						// a line break or the start of the text first leaves -1, so the line is
						// broken right before the overflowing character.
						int spliceIndex = -1;
						for(int j = i - 1; j >= 0; j--) {
							char cc = charList.get(j);
							if(cc == ' ' || cc == '\t') {
								spliceIndex = j; 
								break;
							} else if(cc == '\n' || cc == '\r') {
								spliceIndex = -1;
								break;
							}
						}
						if(spliceIndex > -1) {
							charList.remove(spliceIndex);
							i = spliceIndex;
						}
						if(this.maxHeight > 0) {
							float newHeight = (lines + 1) * scale.z + ((lines + 1) * (this.lineSpacing * scale.z));
							if(newHeight > this.maxHeight) {
								while(charList.size() > i)
									charList.remove(i);
								break;
							}
						}
						// The newline goes where the removed space was or, without one, before the
						// overflowing character. Either way the loop's next index is the first
						// character of the new line, which is measured again from currWidth 0.
						charList.add(i, '\n');
						lines++;
						currWidth = 0;
					} else {
						currWidth += incWidth;
						currWidth += scaledSpacing;
					}
				}
				if(currWidth > width)
					width = currWidth;
			}
			// Copies the edited list back, so after wrapping chars can differ from text in length
			// and content.
			this.chars = new char[charList.size()];
			for(int i = 0; i < chars.length; i++) 
				chars[i] = charList.get(i);
		} else {
			float currWidth = 0;
			int numChars = chars.length;
			for (int i = 0; i < numChars; i ++) {
				char c = chars[i];			
				if(c=='\n'||c=='\r') {
					currWidth = 0f;
					lines ++;
				} else {
					currWidth += (this.charWidths[c] * this.scale.x);
					currWidth += scaledSpacing;
				}
				if (currWidth > width)
					width = currWidth;
			}
		}
		
		// Store width and height.
		this.width = width - scaledSpacing;
		// Each line counts scale.z plus lineSpacing × scale.z: 3 lines with scale.z 2 and
		// lineSpacing 0.25 give 6 + 1.5 = 7.5.
		this.height = lines * scale.z + (lines * (this.lineSpacing * this.scale.z));
		
	}
	
	public float getWidth() {
		return this.width;
	}
	
	public void setColor(float r,float g, float b, float a) {
		this.color.set(r, g, b, a);
	}
	
	public void loadShaders(SubsystemGroup context) {
		context.meshes.get(meshName);
		context.shaders.load("type", "typewriter_vs", "typewriter_ps");
		context.shaders.load("type_a", "typewriter_vs", "typewriter_alpha_ps");
		context.textures.load(this.fontName, false, true);
	}
	
	/**
	 * Draws the text at (x, y, z) turned by rotation about that point, in its own colour.
	 */
	public void draw(SubsystemGroup context, float x, float y, float z, Rotation rotation, boolean centered) {
		context.resetTransform();
		context.translate(x, y, z);
		context.rotate(rotation.angle, rotation.x, rotation.y, rotation.z);
		draw(context, 0, 0, 0, (Color2) null, centered);
	}
	

	public void draw(SubsystemGroup context, float x, float y, float z, Color2 color, boolean centered) {
		
		// Find character geometry.
		Mesh mesh = context.meshes.get(this.meshName);
		
		// Find the typewriter program.
		ShaderProgram program = context.shaders.get(this.typeName);
		
		// Set the typewriter program and texture (diffuse sampler).
		context.useShader(program);
		// Points s_diffuse at unit 0 and makes that unit active, so the font texture bound next
		// lands on it.
		program.setTexture(15, 0);
		context.textures.bind(this.fontName);
		
		// Set tint color.
		if(color == null) {
			context.resetColor();
		} else {
			context.setColor(color.alpha, color.red, color.green, color.blue);
		}
		
		// Position.
		context.translate(x, y, z);
		
		// Bind the matrices.
		context.updateMatrices();

		// Prepare to draw.
		mesh.renderFrame(program, this.frame, -1, 0.0f);
				
		// Apply color
		applyColor(context, program);
				
		// Determine origin.
		float characterSpacing = (this.charSpacing * scale.x);
		// Centering shifts the start left by half the width from layoutText, so it matches the
		// current chars only after setText has run.
		float startX = centered ? (this.getWidth() * -0.5f) : 0.0f;
		float newZ = 0.0f;
		float linePitch = scale.z + (this.lineSpacing * scale.z);
		float x2 = startX;
		
		// Step through characters.
		
		int charCount = this.chars.length; 
		for(int i = 0; i < charCount; i ++) {	
			
			
			char c = this.chars[i];		
			
			// Handle CR/LF.			
			if(c == '\n' || c == '\r') {
				newZ -= linePitch;
				x2 = startX;
			} else {					
				
				// Determine character width.
				float charWidth = this.charWidths[c];
				float scaledCharWidth = (charWidth * scale.x);
			
				// Update program shader parameters (translation, scale, glyph offset).
				program.setVec3(32, x2, 0, newZ);					
				program.setVec3(34, scaledCharWidth, 0, scale.z);
				// Atlas cell centre: column c % 16 and row c / 16, each 1/16 wide, plus half a
				// cell. For 'A' (65) that is column 1, row 4, giving 0.09375 and 0.28125. The
				// unscaled width goes in the third component.
				program.setVec3(33,
						(c % 16) * 0.0625f + 0.03125f, 
						(c / 16) * 0.0625f + 0.03125f, 
						charWidth);
				
				// Allow subclasses to apply additional parameters.
				this.drawChar(context, program, c, i);
				
				// Draw the character.
				mesh.draw();
				
				// Increment x2.
				x2 += (scaledCharWidth + characterSpacing);
				
			}
			
		}

		// Unbind mesh.
		mesh.unbindBuffers();	
		
	}

	protected void applyColor(SubsystemGroup context, ShaderProgram program) {
		program.setVec4(42, this.color);
	}

	
	/**
	 * Empty hook, called with each drawn character and its index in chars; after wrapping, that
	 * index may differ from the position in text.
	 */
	protected void drawChar(SubsystemGroup context, ShaderProgram program, int character, int charIndex) {
	}

	
	/**
	 * Always starts again from the raw text, so any earlier wrapping is discarded before
	 * layoutText runs.
	 */
	public void setText(String text) {
		this.text = text;
		this.chars = text.toCharArray();
		for(int i = 0; i < this.chars.length; i++)
			if(this.chars[i] < 0 || this.chars[i] > 255)
				this.chars[i] = ' ';
		this.layoutText();
	}
	
	
	
} // End of Class
