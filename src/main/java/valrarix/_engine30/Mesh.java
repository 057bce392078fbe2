/*
 * Loads meshes from a tagged binary format or a line-based text format into MeshData, uploads them
 * into GL buffer objects, and draws them. readMesh peeks at the four-byte tag, rewinds the stream
 * and hands it to one of two readers, and either reader yields null on any parse failure. loadData
 * builds position, normal and optional tangent buffers for each animation frame, plus index,
 * texcoord, skin and color buffers shared by all frames, and keeps their ids in fields.
 * renderFrame points shader attributes at one frame, optionally blended with a second, and binds
 * the index buffer; draw issues the indexed triangle call and unbindBuffers clears the bindings.
 * render and renderBlend run those three steps in that order, and deleteBuffers releases the ids
 * loadData created.
 */
package valrarix._engine30;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Once loaded, an instance holds only GL buffer ids and counts; of the MeshData it keeps just the
 * tags map.
 */
public class Mesh {
	
	/**
	 * GL buffer ids stay 0 until loadData creates them; skin and color ids stay 0 when the data
	 * has no such arrays, which renderFrame tests with > 0.
	 */
	private int texCoordBuffer;
	private int skinIndexBuffer;
	/**
	 * One entry per animation frame, each with its own position, normal and tangent buffers; the
	 * index, texcoord, skin and color buffers are shared by every frame.
	 */
	protected MeshFrame[] frames;
	protected int indexBuffer;
	protected int skinWeightBuffer;
	protected int colorBuffer;
	/**
	 * Set to indices.length / 3 by loadData; draw uses indexCount instead.
	 */
	protected int triangleCount;
	protected int indexCount;
	/**
	 * GL component type of both the position and texcoord attributes: GL_FLOAT until loadData
	 * switches to half floats.
	 */
	protected int positionType;
	protected int vertexCount;
	/**
	 * Keyed by tag name; LinkedHashMap keeps the tags in the order the file lists them.
	 */
	protected LinkedHashMap tags;
	public String name;
	private static MeshTag defaultTag = null;
	
	public Mesh() {
		texCoordBuffer = 0;
		skinIndexBuffer = 0;
		indexBuffer = 0;
		skinWeightBuffer = 0;
		colorBuffer = 0;
		positionType = GL20.GL_FLOAT;
		tags = null;
		// Static, so only the first constructor call builds it: a one-frame tag at the origin with
		// normal +Z and tangent +X, shared by every instance.
		if(defaultTag == null) {
			defaultTag = new MeshTag(1);
			defaultTag.setPosition(0, 0, 0, 0);
			defaultTag.setNormal(0, 0, 1, 0);
			defaultTag.setTangent(1, 0, 0, 0);
		}
	}
	
	/**
	 * Each chunk is framed as a 4-byte tag, an int count, 8 skipped bytes, the payload and 4
	 * skipped bytes, after which the next tag is read into bytes. WIND, TEXT, VERT and NORM are
	 * required in that order, COLR and SKIN are optional, and any missing required tag throws.
	 */
	private static MeshData readBinaryMesh(InputStream stream) {
		MeshData data = null;
	    float[] positions, texCoords;
	    byte[] tangents = null;
	    byte[] colors = null;
	    short[] indices;
	    byte[] normals = null;
	    LinkedHashMap tags = new LinkedHashMap();
	    byte[] bytes;
	    bytes = new byte[4];
	    byte[] weights = null;
	    byte[] skinIndices = null;
	    int numTags = 0;
	    int numTagFrames = 0;
		try {
			DataInputStream dis = new DataInputStream(stream);
			dis.skip(4); // skip encoding tag
		    
		    // After the encoding tag the header holds the version, an int that is read and
		    // dropped, and the vertex frame count.
		    int version = dis.readInt();
			dis.readInt();
			int frameCount = dis.readInt();   
			Log2.log("Mesh Frames: "+frameCount);
			// From version 11 the header stores its own tag-frame count followed by 8 spare bytes;
			// older headers have 12 spare bytes, and their tags carry one sample per vertex frame.
			if(version >= 11)
			{
				numTagFrames = dis.readInt();
				dis.skip(8);
			}
			else
			{
				dis.skip(12);
				numTagFrames = frameCount;
			}
			Log2.log("Tag Frames: "+numTagFrames);

			// Steps over the rest of the header so that the next four bytes are the first chunk
			// tag.
			dis.skip(4);
			dis.readFully(bytes, 0, 4);
			
			
			if(bytes[0] == 'W' && bytes[1] == 'I' && bytes[2] == 'N' && bytes[3] == 'D')
			{
				int count = dis.readInt();
				// Each triangle contributes three 16-bit indices, so the payload is count * 6
				// bytes.
				indices = new short[count*3];
				dis.skip(8);
				
				byte data_short[] = new byte[indices.length*2];
				dis.readFully(data_short);
				int pos = 0;
				for(int i=0; i<indices.length; i++)
				{
					// Big-endian 16-bit value: bytes 0x01 0x02 give 258, while 0xFF 0xFF give -1,
					// which GL later reads as 65535 through GL_UNSIGNED_SHORT.
					short index = (short) (((data_short[pos]<<8)) + (data_short[pos+1]&0xFF));
					indices[i] = index;
					pos += 2;
				}
				
				dis.skip(4);
				dis.readFully(bytes, 0, 4);
			}
			else
			{
				Log2.log(" - invalid chunk tag: "+bytes+", expected WIND");
				throw new Exception();
			}

			if(bytes[0] == 'T' && bytes[1] == 'E' && bytes[2] == 'X' && bytes[3] == 'T')
			{
				int count = dis.readInt();
				texCoords = new float[count*2];
				dis.skip(8);
				byte data_short[] = new byte[texCoords.length*4];
				dis.readFully(data_short);
				int pos = 0;
				for(int i=0; i<texCoords.length; i++)
				{
					// Builds each big-endian float from four bytes of a single bulk read, which
					// yields the same value readFloat would give.
					texCoords[i] = Float.intBitsToFloat(data_short[pos]<<24
					                                  | (data_short[pos+1] & 0xff)<<16
					                                  | (data_short[pos+2] & 0xff)<<8
					                                  | (data_short[pos+3] & 0xff));
					pos+=4;
				}
				
				dis.skip(4);
				dis.readFully(bytes, 0, 4);
			}
			else
			{
				Log2.log(" - invalid chunk tag: "+bytes+", expected TEXT");
				throw new Exception();
			}

			// When there is no COLR chunk, the tag bytes still hold the next tag and fall through
			// to the SKIN test unchanged.
			if(bytes[0] == 'C' && bytes[1] == 'O' && bytes[2] == 'L' && bytes[3] == 'R')
			{
				int count = dis.readInt();
				colors = new byte[count*4];
				dis.skip(8);
				dis.readFully(colors);
				dis.skip(4);
				dis.readFully(bytes, 0, 4);
			}

			if(bytes[0] == 'S' && bytes[1] == 'K' && bytes[2] == 'I' && bytes[3] == 'N')
			{
				int count = dis.readInt();
				// Eight bytes per vertex, four influences each, split below into skin indices then
				// weights.
				byte[] skinData = new byte[count*8];
				Log2.debug("  - contains skin data");
				dis.skip(8);
				dis.readFully(skinData);

				weights = new byte[count*4];
				skinIndices = new byte[count*4];
				
				// each 8-byte record holds 4 bytes for skin indices followed by 4 bytes for weights
				for(int i=0; i<skinData.length; i+=8)
				{
					// Each 8-byte input record becomes 4 bytes in each output array, so the output
					// offset is half the input offset: i = 8 gives ai = 4.
					int ai = i/2;
					skinIndices[ai] = skinData[i];
					skinIndices[ai+1] = skinData[i+1];
					skinIndices[ai+2] = skinData[i+2];
					skinIndices[ai+3] = skinData[i+3];
					weights[ai] = skinData[i+4];
					weights[ai+1] = skinData[i+5];
					weights[ai+2] = skinData[i+6];
					weights[ai+3] = skinData[i+7];
				}

				dis.skip(4);
				dis.readFully(bytes, 0, 4);
			}

			if(bytes[0] == 'V' && bytes[1] == 'E' && bytes[2] == 'R' && bytes[3] == 'T')
			{
				int count = dis.readInt();
				// Positions for every frame sit in one array, frame after frame, with three values
				// per vertex.
				positions = new float[count*3*frameCount];
				float scale;
				// Before version 9 the scale is stored as an int, with 0 meaning 128; later
				// versions store a float.
				if(version < 9) {
					int rawScale = dis.readInt();
					scale = (rawScale == 0 ? 128 : (float) rawScale);
					dis.skip(4);
				}
				else {
					scale = dis.readFloat();
					dis.skip(4);
				}
				byte data_short[] = new byte[positions.length*2];
				dis.readFully(data_short);

				int pos = 0;
				for(int i=0; i<positions.length; i++)
				{
					// Signed 16-bit fixed point divided by scale: with scale 128, bytes 0x01 0x00
					// give 256 / 128 = 2.0, and 0xFF 0x80 give -128 / 128 = -1.0.
					float val = (float) ((data_short[pos]<<8)) + (data_short[pos+1]&0xFF);
					positions[i]=(val/scale);
					pos += 2;
				}

				dis.skip(4);
				dis.readFully(bytes, 0, 4);
			}
			else {
				Log2.log(" - invalid chunk tag: "+bytes+", expected VERT");
				throw new Exception();
			}

			if(bytes[0] == 'N' && bytes[1] == 'O' && bytes[2] == 'R' && bytes[3] == 'M')
			{
				int count = dis.readInt();
				// Three signed bytes per vertex per frame, copied as stored.
				normals = new byte[count*3*frameCount];
				dis.skip(8);
				dis.readFully(normals);

				// Files below version 5 end after NORM, with no tangents and no tags.
				if(version >= 5)
				{
					dis.skip(4);
					dis.readFully(bytes, 0, 4);
					// TANG is only recognised from version 10 and holds four bytes per vertex per
					// frame; if it is absent, the bytes already read must be TAGS.
					if(version >= 10 && (bytes[0] == 'T' && bytes[1] == 'A' && bytes[2] == 'N' && bytes[3] == 'G'))
					{
						Log2.debug("  - contains tangents");
						count = dis.readInt();
						tangents = new byte[count*4*frameCount];
						dis.skip(8);
						dis.readFully(tangents);
						dis.skip(4);
						dis.readFully(bytes, 0, 4);
					}
					// For version 5 and above the TAGS chunk is mandatory, even when it holds zero
					// tags.
					if(bytes[0] == 'T' && bytes[1] == 'A' && bytes[2] == 'G' && bytes[3] == 'S')
					{
						numTags = dis.readInt();
						dis.skip(8);

						for(int i=0; i<numTags; i++)
						{
							// Each tag has a 16-byte name followed by one sample per tag frame:
							// position, then normal, then tangent as three floats each.
							MeshTag tag = new MeshTag(numTagFrames);
							byte[] nameBytes = new byte[16];
							dis.readFully(nameBytes, 0, 16);
							for(int j=0; j<numTagFrames; j++)
							{
								tag.setPosition(dis.readFloat(), dis.readFloat(), dis.readFloat(), j);
								float x = dis.readFloat(), y = dis.readFloat(), z = dis.readFloat();
								tag.setNormal(x, y, z, j);
								// Before version 8 no tangent is stored, so x, y, z still hold the
								// normal and the normal becomes the tangent.
								if(version >= 8) {
									x = dis.readFloat();
									y = dis.readFloat();
									z = dis.readFloat();
								}
								tag.setTangent(x, y, z, j);
							}
							// The map key keeps the file's case after trimming, while the tag's
							// own name is lowercased.
							String tagName = (new String(nameBytes)).trim();
							tag.setName(tagName.toLowerCase(Locale.ENGLISH));
							tags.put(tagName, tag);
						}
					}
					else
					{
						Log2.log(" - invalid chunk tag: "+ (new String(bytes)) +", expected TAGS");
						throw new Exception();
					}
					
				}
			}
			else {
				Log2.log(" - invalid chunk tag: "+ bytes +", expected NORM");
				throw new Exception();
			}
			
			data = new MeshData(positions, normals, tangents, skinIndices, weights, texCoords, colors, indices, frameCount);
			// Tags are attached only when at least one was read; otherwise MeshData keeps its own
			// value for the field.
			if(tags.size() > 0)
				data.tags = tags;
		    
		} catch (Exception e) {
			Log2.log(" - ERROR reading model!");
		}
		
		return data;

	}
	
	public static MeshData readMesh(String meshName, InputStream stream) {
		MeshData data = null;
	    boolean isBinary = false;
	    
		try {
			
			byte[] bytes = new byte[4];
			// Only the four-byte encoding tag is read here, to choose between the two readers.
			stream.read(bytes, 0, bytes.length);

			if(bytes[0] == 'T' && bytes[1] == 'M' && bytes[2] == 'D' && bytes[3] == 'L') {
				isBinary = false;
			}
			else if(bytes[0] == 'B' && bytes[1] == 'M' && bytes[2] == 'D' && bytes[3] == 'L') {
				isBinary = true;
			}
			else {
				Log2.log("MeshManager: ERROR, encoding tag is neither binary nor text: " + meshName);
				return null;
			}

			// Rewinds so that each reader sees the tag again: the binary reader skips it, and the
			// text reader reads its version from the tmdl line. If reset throws, the catch below
			// returns null.
			stream.reset();

		} catch (Exception e) {
			Log2.log("MeshManager: ERROR reading " + meshName);
			return null;
		}
		
	    
	    if (isBinary)
	    	data = readBinaryMesh(stream);
	    else
	    	data = readTextMesh(stream);
		
	    if(data != null) {
			data.name = meshName;
		}

		return data;
	}
	
	/**
	 * Each keyword line opens a section and gives its element count in parts[1]; the lines after
	 * it that have more than two tokens fill that section in order. parts[0] of a data line is
	 * never read.
	 */
	private static MeshData readTextMesh(InputStream stream) {
		MeshData data;
	    float[] positions = null;
	    byte[] normals = null;
	    byte[] tangents = null;
	    float[] texCoords = null;
	    byte[] colors = null;
	    short[] indices = null;
	    byte[] weights = null;
	    byte[] skinIndices = null;
	    int version = 0;
	    LinkedHashMap tags = new LinkedHashMap();
	    String current_tag_name = "";
	    MeshTag current_tag = null;
		int current_tag_vert_position = 0;
	    
	    int val = 0;
	    int current_data = 0;

	    int position_current_index = 0;
	    int tc_current_index = 0;
	    int normal_current_index = 0;
	    int color_current_index = 0;
	    int index_current_index = 0;
	    int tangent_current_index = 0;
	    int weight_current_index = 0;

	    float scale = 127.0f;

		int num_frames = 1;
		int num_tag_frames = 1;
		String line = "";
		String[] parts;
		int line_index = 0;
	    
		try {
			// The whole file comes from a single read of available() bytes, so the stream must
			// report its full remaining length.
			byte[] data_bytes = new byte[stream.available()];
			stream.read(data_bytes);
			// Lowercasing the whole input lets the keyword tests match any case, and it also makes
			// tag names lowercase.
			String input_data = new String(data_bytes, "ascii").toLowerCase(Locale.ENGLISH);
			String[] data_lines = input_data.split("\n");
			
			for(int i=0; i<data_lines.length; i++)
			{
				line_index++;
				line = data_lines[i].trim();
				parts = line.split("\\s");

				// The tests run in order and use contains: numframes must come before frame, and
				// numtagframes before tag, because their text includes those words.
				if(line.contains("vertex"))
				{
					// The vertex, normal and tangent arrays are allocated on their first header
					// only, so repeated headers keep filling the same array through the running
					// index. numframes must therefore appear before the first vertex line, or the
					// array is sized for one frame.
					positions = (positions == null ? new float[Integer.parseInt(parts[1]) * 3 * num_frames] : positions);
					current_data = 1;
				}
				else if(line.contains("normal"))
				{
					normals = (normals == null ? new byte[Integer.parseInt(parts[1]) * 3 * num_frames] : normals);
					current_data = 4;
				}
				else if(line.contains("tangent"))
				{
					tangents = (tangents == null ? new byte[Integer.parseInt(parts[1]) * 4 * num_frames] : tangents);
					current_data = 7;
				}
				else if(line.contains("skindata"))
				{
					int num_skin_verts = Integer.parseInt(parts[1]);
					weights = (weights == null ? new byte[num_skin_verts * 4] : weights);
					skinIndices = (skinIndices == null ? new byte[num_skin_verts * 4] : skinIndices);
					current_data = 8;
				}
				else if(line.contains("tc"))
				{
					// Unlike vertex data, tc, color and winding headers allocate a fresh array
					// every time.
					texCoords = new float[Integer.parseInt(parts[1]) * 2];
					current_data = 2;
				}
				else if(line.contains("color"))
				{
					colors = new byte[Integer.parseInt(parts[1]) * 4];
					current_data = 3;
				}
				else if(line.contains("winding"))
				{
					indices = new short[Integer.parseInt(parts[1]) * 3];
					current_data = 5;
				}
				else if(line.contains("tmdl")) {
					version = Integer.parseInt(parts[1]);
				}
				else if(line.contains("numframes")) {
					num_frames = Integer.parseInt(parts[1]);
				}
				else if(line.contains("numtagframes")) {
					num_tag_frames = Integer.parseInt(parts[1]);
				}
				else if(line.contains("tag"))
				{
					// Joins the remaining tokens with single spaces, so "tag left hand" becomes
					// the name "left hand"; a tag with the same name replaces the earlier one in
					// the map.
					current_tag_name = "";
					for(int j=1; j<parts.length; j++) {
						current_tag_name += (current_tag_name.contentEquals("") ? "" : " ")+parts[j];
					}
					// The tag is sized from the latest numtagframes line, which defaults to 1.
					current_tag = new MeshTag(num_tag_frames);
					current_tag.setName(current_tag_name);
					tags.put(current_tag_name, current_tag);
					current_tag_vert_position = 0;
					current_data=6;
				}
				else if(line.contains("frame"))
				{
					// frame markers carry no data
				}
				else {
					// Lines with two tokens or fewer, blank lines included, are ignored.
					if(parts.length > 2)
					{
						switch(current_data)
						{
						case 1: // positions
							positions[position_current_index] = Float.parseFloat(parts[1]);
							positions[position_current_index+1] = Float.parseFloat(parts[2]);
							positions[position_current_index+2] = Float.parseFloat(parts[3]);
							position_current_index+=3;
							break;
						case 2: // tc coords
							texCoords[tc_current_index] = Float.parseFloat(parts[1]);
							texCoords[tc_current_index+1] = Float.parseFloat(parts[2]);
							tc_current_index+=2;
							break;
						case 3: // colors, 4-byte
							// Parsed as short and then cast, so 255 is stored as byte -1, which
							// keeps the bit pattern 0xFF.
							short val1 = Short.parseShort(parts[1]);
							short val2 = Short.parseShort(parts[2]);
							short val3 = Short.parseShort(parts[3]);
							short val4 = Short.parseShort(parts[4]);
							colors[color_current_index] = (byte)val1;
							colors[color_current_index+1] = (byte)val2;
							colors[color_current_index+2] = (byte)val3;
							colors[color_current_index+3] = (byte)val4;
							color_current_index+=4;
							break;
						case 4: // normals
							// Unit components are scaled by 127 and truncated: 1.0 gives 127, -1.0
							// gives -127, and 0.5 gives 63.
							val = (int) (Float.parseFloat(parts[1]) * scale);
							normals[normal_current_index] = (byte)val;
							val = (int) (Float.parseFloat(parts[2]) * scale);
							normals[normal_current_index+1] = (byte)val;
							val = (int) (Float.parseFloat(parts[3]) * scale);
							normals[normal_current_index+2] = (byte)val;
							normal_current_index+=3;
							break;
						case 5: // indices
							indices[index_current_index] = Short.parseShort(parts[1]);
							indices[index_current_index+1] = Short.parseShort(parts[2]);
							indices[index_current_index+2] = Short.parseShort(parts[3]);
							index_current_index+=3;
							break;
						case 6:
							{
								float p0 = Float.parseFloat(parts[1]);
								float p1 = Float.parseFloat(parts[2]);
								float p2 = Float.parseFloat(parts[3]);
								float n0 = Float.parseFloat(parts[4]);
								float n1 = Float.parseFloat(parts[5]);
								float n2 = Float.parseFloat(parts[6]);
								// current_tag_vert_position counts the sample lines under the
								// current tag, one per tag frame.
								current_tag.setPosition(p0, p1, p2, current_tag_vert_position);
								current_tag.setNormal(n0, n1, n2, current_tag_vert_position);
								if(version >= 8) {
									current_tag.setTangent(Float.parseFloat(parts[7]), Float.parseFloat(parts[8]), Float.parseFloat(parts[9]), current_tag_vert_position);
								}
								else {
									// Without version 8 tangent columns, or without any tmdl line
									// (version stays 0), the normal is reused as the tangent.
									current_tag.setTangent(n0, n1, n2, current_tag_vert_position);
								}
								current_tag_vert_position++;
							}
							
							break;
						case 7:
							val = (int) (Float.parseFloat(parts[1]) * scale);
							tangents[tangent_current_index] = (byte)val;
							val = (int) (Float.parseFloat(parts[2]) * scale);
							tangents[tangent_current_index+1] = (byte)val;
							val = (int) (Float.parseFloat(parts[3]) * scale);
							tangents[tangent_current_index+2] = (byte)val;
							val = (int) (Float.parseFloat(parts[4]) * scale);
							tangents[tangent_current_index+3] = (byte)val;
							tangent_current_index+=4;
							break;
						case 8:
							// Skin indices use Byte.parseByte, so values above 127 throw and the
							// whole mesh fails; weights go through short, so up to 255 is
							// accepted.
							skinIndices[weight_current_index] = Byte.parseByte(parts[1]);
							skinIndices[weight_current_index+1] = Byte.parseByte(parts[2]);
							skinIndices[weight_current_index+2] = Byte.parseByte(parts[3]);
							skinIndices[weight_current_index+3] = Byte.parseByte(parts[4]);
							weights[weight_current_index] = (byte)Short.parseShort(parts[5]);
							weights[weight_current_index+1] = (byte)Short.parseShort(parts[6]);
							weights[weight_current_index+2] = (byte)Short.parseShort(parts[7]);
							weights[weight_current_index+3] = (byte)Short.parseShort(parts[8]);
							weight_current_index+=4;
							break;
						default:
							break;
						}
					}
				}

			}

			// Checked only when assertions are enabled: for 100 vertices over 2 frames, the
			// position index reaches 600, and 600 / 2 / 3 = 100 matches the 200 texcoord values /
			// 2.
			assert tc_current_index/2 == position_current_index/num_frames/3;
			assert tc_current_index/2 == normal_current_index/num_frames/3;
			assert tc_current_index == texCoords.length;

			
			data = new MeshData(positions, normals, tangents, skinIndices, weights, texCoords, colors, indices, num_frames);
			if(tags.size() > 0)
				data.tags = tags;
			
		} catch (Exception e) {
			// Reports the 1-based line count and the trimmed text of the line being parsed when
			// the failure happened.
			Log2.log("ERROR reading model, line "+line_index+", "+line);
			data = null;
		}
		return data;
		
	}

	public int getLastFrame()
	{
		// frames is set only by a loadData call with a nonzero vertex count.
		return this.frames.length-1;
	}
	
	/**
	 * Uploads data into GL buffers and records their ids and counts. Per-frame buffers are created
	 * inside the frame loop; the shared buffers are created after it.
	 */
	public synchronized void loadData(MeshData data, boolean generateTangents) {

	    int vals_per_vertex = 3;

		this.tags = data.tags;

	    int numIndices = data.indices.length;
		
	    int vb_id_temp_size = 8; // room for two buffer ids
	    
		this.triangleCount = numIndices/3;
	    
		this.vertexCount = data.getVertexCount();
		
		this.name = (data.name != null ? data.name : "CreatedFromData");
		
		// With zero vertices, only tags, triangleCount, vertexCount and name are set, and no
		// buffers or frames are created.
		if(this.vertexCount == 0) {
			return;
		}

		this.frames = new MeshFrame[data.frameCount];

		short[] half_float_data = null;
		
		int vertsPerVec = 1;
		
		int texCoordBufferSize;
		int totalPositionBuffer;
		int indexBufferSize;
		
		// Four bytes per vertex, used for tangents, skin indices, skin weights and colors; each of
		// those arrays must not be longer than this, or put overflows.
		int totalAttributeBufferSize = 4*this.vertexCount;
		
		boolean use_half_floats = GL20.gl.isHalfFloatSupported() && useHalfFloat();
		
		this.positionType = use_half_floats ? 36193 : GL20.GL_FLOAT; // GL_HALF_FLOAT_OES
		
		// For 100 vertices, positions take 300 components: 600 bytes as half floats or 1200 as
		// floats. Normals always take 300 bytes, and texcoords take 200 components.
		int totalPositionCount = vertsPerVec*vals_per_vertex*vertexCount;
		int componentSize = use_half_floats ? 2 : 4;
		
		int normalBufferSize = vertsPerVec*vals_per_vertex*vertexCount;
		totalPositionBuffer = totalPositionCount * componentSize;
		texCoordBufferSize = 2*vertexCount*componentSize;
		indexBufferSize = numIndices * 2;

		if(use_half_floats)	{
			// A single scratch array holding one frame of positions, later reused for texcoords;
			// those fit only while texCoords.length does not exceed 3 * vertexCount.
			half_float_data = new short[vertsPerVec*vals_per_vertex*vertexCount];
		}

		// Tangents are generated only when asked for and absent, so the per-frame tangent upload
		// below always has data.
		if(generateTangents && data.tangents == null) {
			Log2.debug("  - No tangents in data, generating");
			data.generateTangents();
		}
		
		// Room for two ints, enough for the ids of every glGenBuffers call below.
		ByteBuffer temp_buffer_int_b = ByteBuffer.allocateDirect(vb_id_temp_size);
        temp_buffer_int_b.order(ByteOrder.nativeOrder());

        ByteBuffer totalPositionByteBuffer = ByteBuffer.allocateDirect(totalPositionBuffer);
        totalPositionByteBuffer.order(ByteOrder.nativeOrder());

        ByteBuffer normalVertexByteBuffer = ByteBuffer.allocateDirect(normalBufferSize);
        normalVertexByteBuffer.order(ByteOrder.nativeOrder());
        
        IntBuffer temp_int_array = temp_buffer_int_b.asIntBuffer();

        for(int j=0; j<data.frameCount; j++) {
        	this.frames[j] = new MeshFrame(this);
        	MeshFrame frame = this.frames[j];
        	if(use_half_floats) {
        		// Offset of frame j in the positions array, which stores all frames one after
        		// another.
        		int p = j * vertsPerVec*vals_per_vertex*vertexCount;
            	for(int i=0; i<vertsPerVec*vals_per_vertex*vertexCount; i++) {
            		half_float_data[i] = Utility.floatToHalf( data.positions[ p+i ] );
            	}
            	// The short or float view starts at the byte buffer's position 0 and leaves that
            	// position unchanged, so each frame overwrites the previous one.
            	totalPositionByteBuffer.asShortBuffer().put(half_float_data, 0, vertsPerVec*vals_per_vertex*vertexCount);
        	}
        	else {
        		totalPositionByteBuffer.asFloatBuffer().put( data.positions, j*vertsPerVec*vals_per_vertex*vertexCount, vertsPerVec*vals_per_vertex*vertexCount );
        	}
        	((Buffer) totalPositionByteBuffer).position(0);
        	
        	// This relative put advances the buffer's position, so it is reset to 0 before
        	// glBufferData reads the buffer and before the next frame writes into it; glBufferData
        	// copies the bytes, which is why one buffer can serve every frame.
        	normalVertexByteBuffer.put( data.normals, j*vertsPerVec*vals_per_vertex*vertexCount, vertsPerVec*vals_per_vertex*vertexCount );
        	((Buffer) normalVertexByteBuffer).position(0);
        	
    		// Two ids per frame: index 0 for positions and index 1 for normals.
    		GL20.gl.glGenBuffers(2, temp_int_array);
            frame.positionBuffer = temp_int_array.get(0);
            GL20.gl.glBindBuffer( GL20.GL_ARRAY_BUFFER, frame.positionBuffer );
            GL20.gl.glBufferData( GL20.GL_ARRAY_BUFFER, totalPositionBuffer, totalPositionByteBuffer, GL20.GL_STATIC_DRAW );
            
            frame.normalBuffer = temp_int_array.get(1);
            GL20.gl.glBindBuffer( GL20.GL_ARRAY_BUFFER, frame.normalBuffer );
            GL20.gl.glBufferData( GL20.GL_ARRAY_BUFFER, normalBufferSize, normalVertexByteBuffer, GL20.GL_STATIC_DRAW );
            
            // Tangents are uploaded only when generateTangents is set; tangents already present in
            // the data are otherwise skipped.
            if(generateTangents) {
            	ByteBuffer tangentBuffer = ByteBuffer.allocateDirect(totalAttributeBufferSize);
                tangentBuffer.order(ByteOrder.nativeOrder());
        		tangentBuffer.put(data.tangents, j*4*vertexCount, 4*vertexCount);
        		((Buffer) tangentBuffer).position(0);
        		GL20.gl.glGenBuffers(1, temp_int_array);
                frame.tangentBuffer = temp_int_array.get(0);
                GL20.gl.glBindBuffer( GL20.GL_ARRAY_BUFFER, frame.tangentBuffer );
                GL20.gl.glBufferData( GL20.GL_ARRAY_BUFFER, totalAttributeBufferSize, tangentBuffer, GL20.GL_STATIC_DRAW );
            }
        }

        ByteBuffer texCoordByteBuffer = Utility.allocateDirectBuffer(texCoordBufferSize);
        if(use_half_floats) {
        	int texCoordFixedLength = data.texCoords.length;
        	for(int i=0; i<texCoordFixedLength; i++) {
        		half_float_data[i] = Utility.floatToHalf(data.texCoords[i]);
        	}
        	texCoordByteBuffer.asShortBuffer().put(half_float_data, 0, texCoordFixedLength);
        }
        else {
        	texCoordByteBuffer.asFloatBuffer().put( data.texCoords );
        }
        ((Buffer) texCoordByteBuffer).position(0);
        
        ByteBuffer indexBBuffer = ByteBuffer.allocateDirect( indexBufferSize );
        indexBBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer indexShortBuffer = indexBBuffer.asShortBuffer();
        ((Buffer) indexShortBuffer).clear();
        indexShortBuffer.put( data.indices );
        ((Buffer) indexShortBuffer).position(0);
        // Equals data.indices.length, the element count draw passes to glDrawElements.
        this.indexCount = indexShortBuffer.capacity();
        
        // Two ids: index 0 for the index buffer and index 1 for texcoords.
        GL20.gl.glGenBuffers(2, temp_int_array);
        this.indexBuffer = temp_int_array.get(0);
        GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer );
        GL20.gl.glBufferData( GL20.GL_ELEMENT_ARRAY_BUFFER, indexBufferSize, indexShortBuffer, GL20.GL_STATIC_DRAW );

        this.texCoordBuffer = temp_int_array.get(1);
        GL20.gl.glBindBuffer( GL20.GL_ARRAY_BUFFER, this.texCoordBuffer );
        GL20.gl.glBufferData( GL20.GL_ARRAY_BUFFER, texCoordBufferSize, texCoordByteBuffer, GL20.GL_STATIC_DRAW );

        // Skin indices, skin weights and colors are each uploaded at four bytes per vertex, only
        // when the data has them; otherwise their ids stay 0.
        if(data.skinIndices != null) {
        	ByteBuffer skinIndicesBBuffer = ByteBuffer.allocateDirect(totalAttributeBufferSize);
        	skinIndicesBBuffer.order(ByteOrder.nativeOrder());
        	((Buffer) skinIndicesBBuffer).clear();
        	skinIndicesBBuffer.put(data.skinIndices);
        	((Buffer) skinIndicesBBuffer).position(0);
        	GL20.gl.glGenBuffers(1, temp_int_array);
        	this.skinIndexBuffer = temp_int_array.get(0);
        	GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, this.skinIndexBuffer );
        	GL20.gl.glBufferData( GL20.GL_ELEMENT_ARRAY_BUFFER, totalAttributeBufferSize, skinIndicesBBuffer, GL20.GL_STATIC_DRAW );
        }
        
        
        if(data.skinWeights != null) {
        	ByteBuffer skinWeightsBBuffer = ByteBuffer.allocateDirect(totalAttributeBufferSize);
        	skinWeightsBBuffer.order(ByteOrder.nativeOrder());
        	((Buffer) skinWeightsBBuffer).clear();
        	skinWeightsBBuffer.put(data.skinWeights);
        	((Buffer) skinWeightsBBuffer).position(0);
        	GL20.gl.glGenBuffers(1, temp_int_array);
        	this.skinWeightBuffer = temp_int_array.get(0);
        	GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, this.skinWeightBuffer );
        	GL20.gl.glBufferData( GL20.GL_ELEMENT_ARRAY_BUFFER, totalAttributeBufferSize, skinWeightsBBuffer, GL20.GL_STATIC_DRAW );
        }

        if(data.colors != null) {
        	ByteBuffer colorsBBuffer = ByteBuffer.allocateDirect(totalAttributeBufferSize);
        	colorsBBuffer.order(ByteOrder.nativeOrder());
        	((Buffer) colorsBBuffer).clear();
        	colorsBBuffer.put(data.colors);
        	((Buffer) colorsBBuffer).position(0);
        	GL20.gl.glGenBuffers(1, temp_int_array);
        	this.colorBuffer = temp_int_array.get(0);
        	GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, this.colorBuffer );
        	GL20.gl.glBufferData( GL20.GL_ELEMENT_ARRAY_BUFFER, totalAttributeBufferSize, colorsBBuffer, GL20.GL_STATIC_DRAW );
        }

        
        // Clears both bindings so that later buffer calls cannot write into the buffers just
        // filled.
        GL20.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        GL20.gl.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	public void render(ShaderProgram shader) {
		render(shader, 0);
	}

	/**
	 * Order matters: renderFrame binds the index buffer that draw reads, and unbindBuffers runs
	 * last.
	 */
	public synchronized void render(ShaderProgram shader, int frame) {
		this.renderFrame(shader, frame, -1, 0);

		this.draw();

		unbindBuffers();
		
	}

	/**
	 * blend_frame must be a valid frame, or -1 for no blending; the blend only takes effect when
	 * the shader has parameter 6.
	 */
	public synchronized void renderBlend(ShaderProgram shader, int frame, int blend_frame, float blend_factor) {
		this.renderFrame(shader, frame, blend_frame, blend_factor);

		this.draw();

		unbindBuffers();
	}

	/**
	 * Deletes each frame's position, normal and tangent buffers, then the shared index, texcoord,
	 * skin and color buffers; GL skips the ids that are 0.
	 */
	public synchronized void deleteBuffers() {
		// The same id buffer serves each frame's three ids and then the five shared ids.
		ByteBuffer temp_buffer_int_b = ByteBuffer.allocateDirect(20); // room for five buffer ids
        temp_buffer_int_b.order(ByteOrder.nativeOrder());
        IntBuffer buffer_ids = temp_buffer_int_b.asIntBuffer();

		if(this.frames != null) {
			for(int i=0; i<this.frames.length; i++) {
				// Absolute puts do not move the position; position(0) makes glDeleteBuffers read
				// from the first slot.
				buffer_ids.put(0, this.frames[i].normalBuffer);
				buffer_ids.put(1, this.frames[i].positionBuffer);
				buffer_ids.put(2, this.frames[i].tangentBuffer);
				((Buffer) buffer_ids).position(0);
				GL20.gl.glDeleteBuffers(3, buffer_ids);
			}
		}
		
		buffer_ids.put(0, this.indexBuffer);
		buffer_ids.put(1, this.texCoordBuffer);
		buffer_ids.put(2, this.skinIndexBuffer);
		buffer_ids.put(3, this.skinWeightBuffer);
		buffer_ids.put(4, this.colorBuffer);
		((Buffer) buffer_ids).position(0);
		GL20.gl.glDeleteBuffers(5, buffer_ids);
		
	}

	/**
	 * Subclasses can override this to return false and keep 32-bit floats even where half floats
	 * are supported.
	 */
	protected boolean useHalfFloat() {
		return true;
	}
	
	/**
	 * Points the shader's attributes at the buffers of one frame and binds the index buffer; it
	 * does not draw.
	 */
	public void renderFrame(ShaderProgram shader, int frame, int blend_frame, float blend_factor) {
		
		// An out-of-range frame is logged and replaced by frame 0 instead of failing.
		if(frame >= this.frames.length || frame < 0) {
			Log2.log("ERROR: Mesh.renderFrame ("+this.name+") given a frameNum outside of frames.length: "+frame);
			frame = 0;
		}
		// Only the upper bound is checked here, because -1 is the value that means no blend frame.
		if(blend_frame >= this.frames.length) {
			Log2.log("ERROR: Mesh.renderFrame ("+this.name+") given a blendFrame outside of frames.length: "+blend_frame);
			blend_frame = 0;
		}

		MeshFrame frameData = this.frames[frame];
		MeshFrame blendFrameData;
		
		// attribute slots: 0 position, 1 normal, 4 texcoord
		shader.setAttribPointer(0, frameData.positionBuffer, positionType, false);
		// Normals are signed bytes read normalized, so a stored 127 reaches the shader as 1.0.
		shader.setAttribPointer(1, frameData.normalBuffer, GL20.GL_BYTE, true);
		shader.setAttribPointer(4, this.texCoordBuffer, this.positionType, false);
		
		// Skin indices go to slot 2 and tangents to slot 3; each is bound only if its buffer
		// exists.
		if(skinIndexBuffer > 0) {
			shader.setAttribPointer(2, skinIndexBuffer, GL20.GL_UNSIGNED_BYTE, true);
		}

		if(frameData.tangentBuffer > 0) {
			shader.setAttribPointer(3, frameData.tangentBuffer, GL20.GL_BYTE, true);
		}
			
		// The blend frame's position, normal and tangent go to slots 6 to 8, with the factor in
		// float parameter 31, and only when the shader reports parameter 6.
		if(blend_frame != -1) {
			if(shader.hasParam(6)) {
				blendFrameData = this.frames[blend_frame];
				shader.setAttribPointer(6, blendFrameData.positionBuffer, positionType, false);
				shader.setAttribPointer(7, blendFrameData.normalBuffer, GL20.GL_BYTE, true);
				if(blendFrameData.tangentBuffer > 0) {
					shader.setAttribPointer(8, blendFrameData.tangentBuffer, GL20.GL_BYTE, true);
				}
				shader.setFloat(31, blend_factor);
			}
		}

		GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer );
	}

	public void draw() {
		// Uses indexCount 16-bit unsigned indices from offset 0 of the element buffer bound by
		// renderFrame.
		GL20.gl.glDrawElements( GL20.GL_TRIANGLES, indexCount, GL20.GL_UNSIGNED_SHORT, 0 );
	}

	public void unbindBuffers() {
		// Binding 0 to both targets leaves no buffer of this mesh bound for later draws.
		GL20.gl.glBindBuffer( GL20.GL_ARRAY_BUFFER, 0 );
		GL20.gl.glBindBuffer( GL20.GL_ELEMENT_ARRAY_BUFFER, 0 );
	}

}
