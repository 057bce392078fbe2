/*
 * Shows a renderer-driven GL view as a fullscreen, non-interactive daydream. onCreate prepares
 * AndroidResources before anything else. onAttachedToWindow builds the view from the subclass's
 * renderer, dreaming start and stop resume and pause that view, and detaching releases it. glView
 * exists only between attach and detach, so the dreaming callbacks rely on that order.
 */
package valrarix._engine30;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.dreams.DreamService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
abstract public class BaseDreamService extends DreamService
{
	private RenderSurfaceView	glView;

	/**
	 * Create the renderer shown by this dream.
	 * @return the renderer
	 */
	protected abstract BaseRenderer createRenderer();

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A non-interactive dream ends on user touch instead of delivering input to the view.
		setInteractive( false );
		setFullscreen( true );
		setScreenBright( true );

		// Create renderer, and view
		BaseRenderer renderer = createRenderer();
		glView = new RenderSurfaceView(AndroidResources.getContext(), renderer);
		glView.setZOrderOnTop(true);

		ContentFrame frame = new ContentFrame();
		frame.addView(glView);

		setContentView(frame);
	}

	@Override
	public void onCreate() {
		super.onCreate ();

		AndroidResources.init(this);
	}

	@Override
	public void onDetachedFromWindow() {
		glView.release();
		glView = null;

		super.onDetachedFromWindow();
	}

	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		glView.resume();
		glView.startRendering();
	}

	@Override
	public void onDreamingStopped() {
		super.onDreamingStopped();
		glView.pause();
	}

}
