/*
 * Links a vertex and a fragment shader into a GL program and maps a fixed table of 52 parameter
 * slots to the names the shaders declare. initParams resolves each slot through bindParam, which
 * stores a ShaderParam with its location and the size from getComponentCount, or null when the
 * name is absent. Callers address parameters by slot number. The value setters skip null slots and
 * throw when the component count differs, while setAttribPointer, setTexture and setMatrix only
 * skip nulls. release detaches the shaders and deletes the program.
 */
package valrarix._engine30;

import android.opengl.GLES20;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class ShaderProgram {

	/**
	 * One slot per parameter index 0–51; a slot stays null when the linked program does not
	 * declare that slot's name.
	 */
	private final ShaderParam[] params;
	/**
	 * Scratch buffer used only by setMatrix on releases before Gingerbread.
	 */
	private final FloatBuffer matrixBuffer;	
	private final int vertexShader;
	private final int fragmentShader;
	private int program;

	
	/**
	 * Maps a stage number to its GL texture unit; setTexture accepts stages 0–9 only, and higher
	 * values throw.
	 */
	private static final int[] textureUnits = new int[] {
		GLES20.GL_TEXTURE0,
		GLES20.GL_TEXTURE1,
		GLES20.GL_TEXTURE2,
		GLES20.GL_TEXTURE3,
		GLES20.GL_TEXTURE4,
		GLES20.GL_TEXTURE5,
		GLES20.GL_TEXTURE6,
		GLES20.GL_TEXTURE7,
		GLES20.GL_TEXTURE8,
		GLES20.GL_TEXTURE9,
		};
	
	/**
	 * Linking comes before initParams because the location lookups need the linked program id; a
	 * link failure throws out of the constructor.
	 */
	public ShaderProgram(int vertexShader, int fragShader) {
		this.params = new ShaderParam[52];		
		this.matrixBuffer = Utility.createFloatBuffer(16);		
		this.program = -1;
		this.program = this.linkProgram(vertexShader, fragShader);			
		this.vertexShader = vertexShader;
		this.fragmentShader = fragShader;
		this.initParams();
	}
	
	private void bindParam(int loc, String name) {
		
		// Determine location based on attrib vs uniform (slots below 15 are attributes).
		int paramLoc;
		// Slots 0–14 are looked up as vertex attributes and all higher slots as uniforms, so
		// initParams must keep attribute names below 15.
		if(loc < 15) {
			paramLoc = GL20.gl.glGetAttribLocation(program, name);
		} else {
			paramLoc = GL20.gl.glGetUniformLocation(program, name);
		}
		
		// If location is -1, we failed to find the parameter.
		if(paramLoc == -1) {
			params[loc] = null;
			return;
		}
		
		// Determine the number of components the shader parameter expects.
		int componentCount = this.getComponentCount(loc);
		
		// Track the shader parameter.
		params[loc] = new ShaderParam(this, name, paramLoc, componentCount);
	}
	
	
	/**
	 * Gives the component count that the value setters check and that setAttribPointer passes as
	 * size. Samplers and any unlisted slot get 3; setTexture and setMatrix ignore this count.
	 */
	private int getComponentCount(int loc) {

		switch(loc) {

			// Colors, tangents, skinning data and bone vectors.
			case 2:
			case 3:
			case 8:
			case 13:
			case 14:
			case 42:
			case 43:
			case 44:
			case 45:
			case 50:
			case 51:
				return 4;
			// Texture coordinates and 2D vectors.
			case 4:
			case 5:
			case 10:
			case 49:
				return 2;
			// Scalars.
			case 9:
			case 11:
			case 12:
			case 31:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				return 1;
			// 4x4 matrices.
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				return 16;				
			default:
				return 3;
		}
		
	}	
			
	private int linkProgram(int vertexShader, int fragShader) {

		// Create the program.
		int programID = GL20.gl.glCreateProgram();		
		if(programID == 0)
			throw new RuntimeException("Creating program didn't work");			

		// Attach shaders.		
		GL20.gl.glAttachShader(programID, vertexShader);
		GL20.gl.glAttachShader(programID, fragShader);
		GL20.gl.glLinkProgram(programID);		
		
		// Check the link status.		
		ByteBuffer bb = ByteBuffer.allocateDirect(4);
		bb.order(ByteOrder.nativeOrder());
		IntBuffer statusBuffer = bb.asIntBuffer();
		GL20.gl.glGetProgramiv(programID, GLES20.GL_LINK_STATUS, statusBuffer);
		if(statusBuffer.get(0) == 0) {
			GL20.gl.glGetProgramiv(programID, GLES20.GL_INFO_LOG_LENGTH, statusBuffer);
			// The log length counts the terminating null, so a length of 1 or less means there is
			// no text to log.
			if(statusBuffer.get(0) > 1) {        
				Log2.error("ERROR: Couldn't link program: " + GL20.gl.glGetProgramInfoLog(programID));
			}            
			// The failed program is deleted before throwing; the attached shader objects are not
			// deleted here.
			GL20.gl.glDeleteProgram(programID);
			throw new RuntimeException("Creating program didn't work");
		}
		
		// Done.
		return programID;
	}
	
	
	/**
	 * Each slot has one fixed name; a slot is filled only when the shader declares exactly that
	 * name.
	 */
	private void initParams() {
		
		// Attributes          			
		this.bindParam(0, "a_position"); 		
		this.bindParam(10, "a_vec2_position");
		this.bindParam(11, "a_float_position");
		this.bindParam(4, "a_texcoord_0"); 
		this.bindParam(5, "a_texcoord_1"); 
		this.bindParam(1, "a_normal"); 
		this.bindParam(2, "a_color_0");   
		this.bindParam(3, "a_tangent");
		this.bindParam(12, "a_float_size");
		this.bindParam(13, "a_skinindex");
		this.bindParam(14, "a_skinweight");
		this.bindParam(6, "a_position_blend"); 
		this.bindParam(7, "a_normal_blend"); 
		this.bindParam(8, "a_tangent_blend");
		this.bindParam(9, "a_index");
		
		// Samplers
		this.bindParam(15, "s_diffuse");
		this.bindParam(16, "s_normals");
		this.bindParam(17, "s_fluid");
		this.bindParam(18, "s_intensity");
		this.bindParam(19, "s_reflect");
		this.bindParam(20, "s_detail");
		this.bindParam(21, "s_ex1");
		this.bindParam(22, "s_ex2");		
		
		// Uniforms
		this.bindParam(23, "u_mtx_model");
		this.bindParam(24, "u_mtx_view");
		this.bindParam(25, "u_mtx_modelview");
		this.bindParam(26, "u_mtx_proj");
		this.bindParam(27, "u_mtx_modelviewproj");
		this.bindParam(28, "u_mtx_model_inverse");
		this.bindParam(29, "u_mtx_modelview_inverse");	
		this.bindParam(30, "u_mtx_misc");		
		this.bindParam(31, "u_float_blendamount");		
		this.bindParam(35, "u_float_angle");
		this.bindParam(37, "u_float_size");		
		this.bindParam(38, "u_float_speed");
		this.bindParam(39, "u_float_timeoffset");
		this.bindParam(40, "u_float_gloss");
		this.bindParam(36, "u_float_decay");
		this.bindParam(41, "u_gravity");
		this.bindParam(42, "u_color_0");
		this.bindParam(43, "u_color_1");
		this.bindParam(44, "u_color_2");
		this.bindParam(45, "u_color_3");		
		this.bindParam(46, "u_vec3_texelsize");
		this.bindParam(47, "u_vec3_wind");
		this.bindParam(48, "u_vec3_direction");
		this.bindParam(32, "u_vec3_translation");		
		this.bindParam(33, "u_vec3_offset");
		this.bindParam(49, "u_vec2_size");
		this.bindParam(34, "u_vec3_scale");
		this.bindParam(50, "u_vec4a_bonequat");
		this.bindParam(51, "u_vec4a_bonepos");
		
	}
	
	public int getProgram() {
		return this.program;
	}
	
	/**
	 * Same pattern as the other value setters: a missing slot is a silent no-op, but a slot with a
	 * different component count throws.
	 */
	public void setFloat(int loc, float x) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if(1 != param.size)
				throw new RuntimeException("ShaderProgram::setUniform size mismatch");
			GL20.gl.glUniform1f(param.location, x);
		}
	}
	
	public void setVec3(int loc, float x, float y, float z) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if(3 != param.size)
				throw new RuntimeException("ShaderProgram::setUniform size mismatch");
			GL20.gl.glUniform3f(param.location, x, y, z);
		}
	}	
	
	public void setVec4(int loc, float x, float y, float z, float w) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if(4 != param.size)
				throw new RuntimeException("ShaderProgram::setUniform size mismatch");
			GL20.gl.glUniform4f(param.location, x, y, z, w);
		}
	}	
		
	/**
	 * Leaves the stage's unit active, so the next texture bind goes to it; the sampler uniform
	 * receives the stage number, not the unit enum.
	 */
	public void setTexture(int loc, int stage) {
		ShaderParam param = this.params[loc];
		if(param != null) {	
			GL20.gl.glActiveTexture(textureUnits[stage]);
			GL20.gl.glUniform1i(param.location, stage);			
		}
	}	
	
	public void setAttribPointer(int loc, int vbo, int type, boolean normalize) {
		this.setAttribPointer(loc, vbo, type, normalize, 0, 0);
	}
	
	/**
	 * Binds vbo to GL_ARRAY_BUFFER and leaves it bound. Stride 0 means tightly packed, and the
	 * slot's component count sets how many values each vertex reads.
	 */
	public void setAttribPointer(int loc, int vbo, int type, boolean normalize, int stride, int offset) {
		ShaderParam param = this.params[loc];
		if(param != null) {	
			GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
			GL20.gl.glVertexAttribPointer(param.location, param.size, type, normalize, stride, offset);
			GL20.gl.glEnableVertexAttribArray(param.location);	
		}
	}	
	
	
	public void setMatrix(int loc, Matrix4 mtx) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				
				// Pre 2.3 ... Copy to float buffer.								
				Utility.copyFloats(mtx.values, 0, this.matrixBuffer, 16);			
				// GL reads from the buffer's current position, so the buffer is rewound after the
				// copy; the matrix's own buffer below is rewound for the same reason.
				this.matrixBuffer.position(0);
				
				// Set parameter.	
				GL20.gl.glUniformMatrix4fv(param.location, 1, false, this.matrixBuffer);
			} else {
				// 2.3 and later ... Use buffer directly.
				FloatBuffer buf = mtx.buffer;
				buf.position(0);
				GL20.gl.glUniformMatrix4fv(param.location, 1, false, buf);
			}
		}
	}
	
	public void setVec3(int loc, Vector3 vector) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if(3 != param.size) 
				throw new RuntimeException("ShaderProgram::setUniform size mismatch");			
			GL20.gl.glUniform3f(param.location, vector.x, vector.y, vector.z);			
		}
	}	
	
	public void setVec4(int loc, Color2 color) {
		ShaderParam param = this.params[loc];
		if(param != null) {
			if(4 != param.size) 
				throw new RuntimeException("ShaderProgram::setUniform size mismatch");			
			GL20.gl.glUniform4f(param.location, color.red, color.green, color.blue, color.alpha);			
		}
	}	
	
	
	/**
	 * Lets callers check whether the linked program declares this slot's name before supplying
	 * data for it.
	 */
	public boolean hasParam(int loc) {
		return this.params[loc] != null;
	}
	

	/**
	 * Disables every attribute slot found in this program and makes unit 0 active again, undoing
	 * the state that setAttribPointer and setTexture leave behind.
	 */
	public void disableAttribs() {
		for(int i = 0; i < 15; i++) {
			ShaderParam param = this.params[i];
			if(param != null)
				GL20.gl.glDisableVertexAttribArray(param.location);
		}			
		GL20.gl.glActiveTexture(textureUnits[0]);
	}
	
	
	/**
	 * Detaches both shaders and deletes the program; -2 marks a released program, distinct from
	 * the -1 set before linking.
	 */
	public void release() {	
		GL20.gl.glDetachShader(this.program, this.vertexShader);
		GL20.gl.glDetachShader(this.program, this.fragmentShader);
		GL20.gl.glDeleteProgram(this.program);		
		this.program = -2;
	}
	
	
}
