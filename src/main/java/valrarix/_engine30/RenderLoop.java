package valrarix._engine30;

/** A wallpaper engine may hold one, but nothing in this program creates one. */
class RenderLoop {
	void start(){}

	void stop(){}
}
