/*
 * Checks SoundManager's state flags as PlayerListener events arrive, and that a refused sound
 * leaves nothing pre-cached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.PlayerListener;

import org.junit.Test;

/** The game's sound player on MicroEmulator, which names no content type it supports. */
public class SoundManagerTest {

	@Test
	public void stateFollowsThePlayersErrorAndCloseEvents() {
		SoundManager sound = new SoundManager();
		// The listener is called directly with no player. An ERROR event sets the error flag and
		// clears the device-available flag, and a CLOSED event sets the closed flag.
		sound.playerUpdate(null, PlayerListener.ERROR, null);
		assertTrue(sound.getState(SoundManager.ERROR));
		assertFalse(sound.getState(SoundManager.DEVICE_AVAILABLE));
		sound.playerUpdate(null, PlayerListener.CLOSED, null);
		assertTrue(sound.getState(SoundManager.CLOSED));
	}

	@Test
	public void aRefusedCacheLeavesTheNextSoundToPlay() {
		SoundManager sound = new SoundManager();
		// The emulator supports no content type, so caching the MP3 is refused and preCacheSound
		// stays false.
		assertFalse(sound.cacheSound("/sound/correct.mp3", "audio/mpeg"));
		assertEquals(Boolean.FALSE, Phone.field(sound, "preCacheSound"));
	}
}
