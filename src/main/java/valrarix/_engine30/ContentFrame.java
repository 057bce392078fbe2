package valrarix._engine30;

import android.widget.FrameLayout;

/** A plain frame for a window's content, made with the application's context. */
public class ContentFrame extends FrameLayout {
	public ContentFrame(){
		super( AndroidResources.getContext() );
	}
}
