/*
 * A Robolectric shadow of SoundPool that gives each load from a file descriptor a fresh id.
 */
package com.fenvono.framework;

import android.media.SoundPool;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The host's part for SoundPool: Robolectric's own shadow has no load from a file descriptor
 * (it gives 0); this one numbers those loads from 1 as the platform does.
 * Set for every test in robolectric.properties, so all share one sandbox.
 */
@Implements(SoundPool.class)
public class FileSoundPool extends ShadowSoundPool {

	/**
	 * Kept per shadow, and so per SoundPool; the first load returns 1 and the second 2.
	 */
	private int loads = 0;

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		return ++loads;
	}
}
