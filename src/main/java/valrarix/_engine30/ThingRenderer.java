package valrarix._engine30;

/** Sets a Thing's own shader parameters after its shader is bound and before its mesh is drawn. */
public abstract class ThingRenderer {
	protected final Thing thing;

	public ThingRenderer( Thing thing ){
		this.thing = thing;
	}

	public abstract void draw( SubsystemGroup ss, ShaderProgram shader );
}
