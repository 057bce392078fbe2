package valrarix._engine30;

/** What a host tells a renderer about its window. */
public interface Renderer {
	/** The window was shown or hidden; offset is its scroll position. */
	void onVisibility( float offset, boolean visible );
}
