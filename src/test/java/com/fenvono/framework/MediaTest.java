/*
 * Checks the view's bitmap decoding and MassAudio's sound-effect, theme-music and movie calls,
 * with Robolectric's ShadowMediaPlayer doing the playback. Setup fixes every medium at 200 ms
 * except broken.mp4, records each MediaPlayer as it is created so a test can take the newest,
 * writes a 4096-byte zero file 3.mp into the assets directory and clears the log. The tests then
 * drive MassAudio and check both the shadow players' state and the native calls that engine()
 * lists, with sleeps and looper idling sized around that 200 ms length.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.engine;
import static com.fenvono.framework.Game.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Filled in creation order by the create listener, so the last element is the player that the
	 * most recent call built.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private MassGLSurfaceView view;
	private MassAudio audio;

	@Before
	public void startWithMedia() throws Exception {
		// The host's part: every medium lasts 200 ms, except what a test marks as broken.
		ShadowMediaPlayer.setMediaInfoProvider(source ->
				source.equals(DataSource.toDataSource(MassAndroidActivity.assetsDirectory + "broken.mp4")) ? null : new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		view = Game.start().get().mGLView;
		audio = view.massAudio_;
		// The sound and theme tests ask for number 3 and read ranges well inside these 4096 bytes,
		// while number 9 has no file here.
		Files.write(new File(MassAndroidActivity.assetsDirectory, "3.mp").toPath(), new byte[4096]);
		// Start-up output is dropped, so the exact engine() list in the movie test holds only what
		// that test caused.
		ShadowLog.clear();
	}

	@Test
	public void bitmapsAreDecodedFromImageBytes() throws Exception {
		// A 2×3 image with only two opaque pixels set, so their positions in the returned array
		// can be checked.
		BufferedImage image = new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		image.setRGB(1, 2, 0xFF0000FF);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);

		Bitmap bitmap = view.androidBitmapLoad(png.toByteArray(), png.size());
		assertEquals(2, view.androidBitmapGetWidth(bitmap));
		assertEquals(3, view.androidBitmapGetHeight(bitmap));
		// Pixels come back row by row: (1, 2) lands at 2 × 2 + 1 = 5.
		int[] pixels = view.androidBitmapGetPixels(bitmap);
		assertEquals(0xFFFF0000, pixels[0]);
		assertEquals(0xFF0000FF, pixels[5]);
		view.androidBitmapClose(bitmap);
		assertTrue(bitmap.isRecycled());

		// Fewer bytes than the size given: no bitmap.
		assertNull(view.androidBitmapLoad(new byte[4], 8));
	}

	@Test
	public void soundEffectsPlayForTheirDurationAndFollowTheirActions() throws Exception {
		// Offset 1024 and length 512 fit inside 3.mp and give a positive handle, while number 9
		// with length 0 gives -1.
		int sound = audio.androidSoundManagerLoad(3, 1024, 512);
		assertTrue(sound > 0);
		assertEquals(-1, audio.androidSoundManagerLoad(9, 0, 512));

		int stream = audio.androidSoundManagerInit(sound, false, 1, 1);
		assertTrue(audio.androidSoundManagerUpdate(stream));
		// Action 10 pauses and 0 resumes: 300 ms spent paused is more than the 200 ms length, yet
		// the stream still plays, and only 300 ms of running time ends it.
		audio.androidSoundManagerAction(stream, 10);
		Thread.sleep(300);
		audio.androidSoundManagerAction(stream, 0);
		assertTrue("paused time does not count", audio.androidSoundManagerUpdate(stream));
		Thread.sleep(300);
		assertFalse(audio.androidSoundManagerUpdate(stream));

		int looped = audio.androidSoundManagerInit(sound, true, 1, 1);
		assertTrue(audio.androidSoundManagerUpdate(looped));
		// Action 20 stops even a looping stream, and once deleted the stream stays stopped when
		// action 0 is sent.
		audio.androidSoundManagerAction(looped, 20);
		assertFalse(audio.androidSoundManagerUpdate(looped));
		audio.androidSoundManagerDelete(looped);
		audio.androidSoundManagerAction(looped, 0);
		assertFalse(audio.androidSoundManagerUpdate(looped));
	}

	@Test
	public void themeMusicPlaysPausesResumesAndResets() {
		// Theme actions: 1 pauses, 2 resumes and 0 resets the player to IDLE; the track is set to
		// loop.
		audio.androidThemePlayerPlay(3, 1, 0, 2048, 0.5f);
		MediaPlayer theme = players.get(players.size() - 1);
		assertTrue(theme.isPlaying());
		assertTrue(theme.isLooping());

		audio.androidThemePlayerSetVolume(0.25f);
		assertEquals(0.25f, shadowOf(theme).getLeftVolume(), 0);
		audio.androidThemePlayerAction(1);
		assertFalse(theme.isPlaying());
		audio.androidThemePlayerAction(2);
		assertTrue(theme.isPlaying());

		// The same track again keeps playing; after a reset it is loaded anew.
		audio.androidThemePlayerPlay(3, 1, 0, 2048, 0.5f);
		// No new player was created, so asking for the same track reuses the one already playing.
		assertEquals(theme, players.get(players.size() - 1));
		audio.androidThemePlayerAction(0);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(theme).getState());
		audio.androidThemePlayerPlay(3, 1, 0, 2048, 0.5f);
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void movieShowsPlaysToTheEndAndHides() {
		audio.androidMoviePlayerShow();
		audio.androidMoviePlayerPlay("intro.mp4");
		idle();
		assertEquals(View.VISIBLE, audio.mPreview.getVisibility());
		assertTrue(new File(MassAndroidActivity.assetsDirectory, "intro.mp4").exists());

		audio.androidMoviePlayerPause();
		audio.androidMoviePlayerResume();
		// Idling the main looper for 150 ms advances the shadow player, and the time comes back in
		// seconds; another 100 ms passes the 200 ms end, so the finish call comes before stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(0.15f, audio.androidMoviePlayerGetTime(), 0.01f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		audio.androidMoviePlayerStop();
		audio.androidMoviePlayerHide();
		idle();
		assertEquals(View.INVISIBLE, audio.mPreview.getVisibility());
		assertEquals(0, audio.androidMoviePlayerGetTime(), 0);

		// In order: 2 on play, 3 on pause, 2 on resume, the finish at 250 ms, then 4.
		assertEquals(List.of("nativeMoviePlayerSetState(2)", "nativeMoviePlayerSetState(3)", "nativeMoviePlayerSetState(2)",
				"nativeMoviePlayerDidFinishPlaying()", "nativeMoviePlayerSetState(4)"), engine());
	}

	@Test
	public void aMovieThatCannotPlayIsReportedStopped() {
		audio.androidMoviePlayerShow();
		audio.androidMoviePlayerPlay("broken.mp4");
		idle();
		assertEquals("nativeMoviePlayerSetState(4)", engine().get(0));
	}
}
