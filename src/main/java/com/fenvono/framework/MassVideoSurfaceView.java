/*
 * A plain SurfaceView subclass with just the constructor that layout inflation calls, so a layout
 * can name it.
 */
package com.fenvono.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface MassAudio's movie player shows movies on (id surface in layout main).
 */
public class MassVideoSurfaceView extends SurfaceView {

	public MassVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
