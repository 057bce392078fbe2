/*
 * Pairs a GL parameter location with its component count and owning ShaderProgram; the name
 * argument is not stored.
 */
package valrarix._engine30;

class ShaderParam {

	public final int location;	
	public final int size;
	final ShaderProgram owner;
	
	public ShaderParam(ShaderProgram owner, String name, int location, int size) {
		this.owner = owner;
		this.location = location;	
		this.size = size;
	}
	
	
} // End of Class
