/*
 * The render context that a renderer owns and hands to everything it draws: the shader, texture and
 * mesh managers, the camera, the model transform, the program in use and its tint colour.
 */
package valrarix._engine30;

import android.opengl.Matrix;

public class SubsystemGroup {
	final BaseRenderer renderer;
	public final ShaderManager shaders = new ShaderManager();
	public final TextureManager textures = new TextureManager();
	public final MeshManager meshes = new MeshManager();
	public final Subsystem primary = shaders, secondary = textures, tertiary = meshes;

	private final Matrix4 model = new Matrix4(), view = new Matrix4(), projection = new Matrix4(), modelViewProjection = new Matrix4();
	private final float[] modelView = new float[16];
	private final Color2 color = new Color2();
	private ShaderProgram shader;

	public SubsystemGroup( BaseRenderer renderer ){
		this.renderer = renderer;
	}

	/** After a new GL context every GL handle is gone: programs, textures and meshes load again. */
	public void reset(){
		primary.init();
		secondary.init();
		tertiary.init();
		shader = null;
	}

	public void setCamera( MatrixStack camera ){
		System.arraycopy( camera.view.values, 0, view.values, 0, 16 );
		System.arraycopy( camera.projection.values, 0, projection.values, 0, 16 );
	}

	public void resetTransform(){
		Matrix.setIdentityM( model.values, 0 );
	}

	/* Each transform applies to the model before those already set. */
	public void translate( float x, float y, float z ){
		Matrix.translateM( model.values, 0, x, y, z );
	}

	public void scale( float x, float y, float z ){
		Matrix.scaleM( model.values, 0, x, y, z );
	}

	public void rotate( float degrees, float x, float y, float z ){
		Matrix.rotateM( model.values, 0, degrees, x, y, z );
	}

	public void useShader( ShaderProgram program ){
		shader = program;
		GL20.gl.glUseProgram( program.getProgram() );
	}

	/** Tint the program in use white. */
	public void resetColor(){
		setColor( 1, 1, 1, 1 );
	}

	/** Tint the program in use; alpha comes first. */
	public void setColor( float a, float r, float g, float b ){
		color.set( r, g, b, a );
		shader.setVec4( 42, color );
	}

	/** Pass the model and model-view-projection matrices to the program in use. */
	public void updateMatrices(){
		Matrix.multiplyMM( modelView, 0, view.values, 0, model.values, 0 );
		Matrix.multiplyMM( modelViewProjection.values, 0, projection.values, 0, modelView, 0 );
		shader.setMatrix( 23, model );
		shader.setMatrix( 27, modelViewProjection );
	}

	public void drawMesh( Mesh mesh ){
		updateMatrices();
		mesh.render( shader );
	}
}
