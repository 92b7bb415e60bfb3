import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one resource at a time on its own thread. A prefetched player is kept and reused while the
 * same resource is requested again. run and killPlayer share this object's lock, so no player is
 * created while another request's thread is still creating or releasing one.
 */
public class SoundManager implements Runnable, PlayerListener {
  public static final int LOOP_FOREVER = -1;

  // Player states
  public static final String NONE = "uninitialized";
  public static final String STARTED = "started";
  public static final String STOPPED = "stopped";
  public static final String END_OF_MEDIA = "endOfMedia";
  public static final String DEVICE_UNAVAILABLE = "deviceUnavailable";
  public static final String DEVICE_AVAILABLE = "deviceAvailable";
  public static final String ERROR = "error";
  public static final String CLOSED = "closed";
  public static final String VOLUME_CHANGED = "volumeChanged";

  /**
   * Changes only through playerUpdate, so the wait-for-end checks below take effect only while the
   * player listener is enabled.
   */
  private String currentState = NONE;

  public String errLog = "";

  // String depedencies
  private String cachedSoundRes = "";
  private String cachedSoundMimeType = "";
  private String soundRes = "";

  private String soundMimeType = "audio/x-wav";

  private boolean preCacheSound = false;

  // Memory Management
  private boolean garbageCollectAfterDeAlloc = true;
  private Player player = null;
  private Thread thread = null;

  // Volume Control
  private int playerVolume = 100;
  private boolean volumeControlEnabled = false;

  // Loop related
  private int soundLoopCount = 1;

  // Player Listener
  private boolean playerListenerEnabled = false;
  private boolean waitForEndOfMedia = false;

  // Logging
  private boolean logState = false;
  private String statelog = "";
  private long logStartTime = 0;

  /**
   * Plays a sound with the specified media-type
   */
  public boolean playSound(String res, String mime) {
    return this.playSound(res, mime, 1);
  }

  /**
   * Plays a sound with the specified mime-type for a customisable number of times loopCount
   */
  public boolean playSound(String res, String mime, int loopCount) {

    // Refuses a new sound while the current one is still playing, but only when both the listener
    // and the wait flag are on.
    if (this.playerListenerEnabled && this.waitForEndOfMedia && (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
      return false;
    }

    // Find the MIME type supported by the phone our application is running on
    String supportedMime = checkMimeTypes(mime);

    // If the mime-type exists/is supported
    if (supportedMime != null) {
      // soundRes is set before killPlayer, which compares it with cachedSoundRes. Requesting the
      // same resource therefore keeps the cached player for reuse.
      this.soundRes = res;
      this.soundMimeType = supportedMime;
      this.soundLoopCount = loopCount;
      // Kill the old player if possible.
      killPlayer(false);
      // Create & Run player in a new thread
      thread = new Thread(this);
      thread.start();
      return true;
    } else  {
      System.out.println("Unsupported mime-type: " + mime);
    }

    return false;
  }

  public boolean forcePlaySound(String res, String mime) {
    return this.forcePlaySound(res, mime, 1);
  }

  public boolean forcePlaySound(String res, String mime, int loopCount)  {

    if (this.playerListenerEnabled && this.waitForEndOfMedia && (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
      return false;
    }

    // Find the MIME type supported by the phone our application is running on
    String supportedMime = checkMimeTypes(mime);

    // If the mime-type exists/is supported
    if (supportedMime != null) {
      this.soundRes = res;
      this.soundMimeType = supportedMime;
      this.soundLoopCount = loopCount;
      // Kill the old player.
      killPlayer(true);
      // Create & Run player in a new thread
      thread = new Thread(this);
      thread.start();
      return true;
    } else {
      System.out.println("Unsupported mime-type: " + mime);
    }
    return false;
  }

  /**
   * Caches a sound and does not play it
   */
  public boolean cacheSound(String res, String mime) {
    return this.cacheSound(res, mime, 1);
  }

  /**
   * Caches a sound with a customisable number of iterations
   */
  public boolean cacheSound(String res, String mime, int loopAmount) {
    // Set flag so it knows to pre-cache sound and not play it
    preCacheSound = true;
    // run() clears preCacheSound after caching; a refused request clears it here.
    if (this.playSound(res, mime, loopAmount)) return true;
    preCacheSound = false;
    return false;
  }

  /**
   * Stops the current sound playing
   */
  public boolean stopSound() {
    return killPlayer(true);
  }

  /**
   * Purges all resources consumed by the sound manager
   * <p/>
   * This is called to ensure any player is totally released.
   */
  public void purgeResources() {
    this.stopSound();
  }

  /**
   * Starts the Sound Manager Thread
   */
  public synchronized void run() {
    try {
      // PreCache Sound
      if (preCacheSound == true) {
        // If the sound being cached is not currently initialized
        if (!soundRes.equals(cachedSoundRes)) {
          createPlayer();
          // Realize the player
          player.realize();


          // If volume control enabled and the resource supports it
          if (volumeControlEnabled && playerVolume != 100) {
            System.out.println("Setting Volume to " + playerVolume);

            try {
              VolumeControl vc = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
              vc.setLevel(playerVolume);
            } catch (Exception e) {
              System.out.println("Unable to set volume: " + e.toString());
            }
          }


          // make sound ready to be played
          player.prefetch();
        }
        preCacheSound = false;
      }

      // If the sound we are playing is already initialized
      else if (soundRes.equals(cachedSoundRes)) {
        // If volume control enabled and the resource supports it. A reused player may keep an
        // earlier level, so the current one is set even at 100.
        if (volumeControlEnabled) {
          System.out.println("Setting Volume to " + playerVolume);
          try {

            VolumeControl vc = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
            vc.setLevel(playerVolume);
          } catch (Exception e) {
            System.out.println("Unable to set volume: " + e.toString());
          }
        }

        // If Midi must be set back to time 0
        if (cachedSoundMimeType.equals("audio/midi") || cachedSoundMimeType.equals("audio/mid")) {
          try {
            player.setMediaTime(-1);
          } catch (Exception e) {
          }
        }
        player.start();

      } else {
        // Fresh player is started without an explicit prefetch; start() performs the missing state
        // transitions itself.
        createPlayer();
        player.realize();

        // If volume control enabled and the resource supports it
        if (volumeControlEnabled && playerVolume != 100) {
          System.out.println("Setting Volume to " + playerVolume);

          try {
            VolumeControl vc = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
            vc.setLevel(playerVolume);
          } catch (Exception e) {
            System.out.println("Unable to set volume: " + e.toString());
          }
        }

        player.start();
      }
    }
    catch (Exception e) {
      System.out.println("SoundManager.run(): " + e.toString());
      // Any failure releases the player and clears the cache keys and flag, so the next request
      // starts clean.
      cachedSoundRes = "";
      cachedSoundMimeType = "";
      preCacheSound = false;
      if (player != null) {
        try {
          // Stop the player
          player.stop();
        } catch (MediaException e1) {
        }
        // Free up the MIDP resource
        player.deallocate();
        // Close the player
        player.close();
        // Allow player to be garbage collected
        player = null;
        // Garbage Collection
        if (garbageCollectAfterDeAlloc) System.gc();
      }
    }
  }

  private void createPlayer() {
    try {
      if (logState) {
        statelog += "-- createPlayer --\n";
        statelog += soundRes + "\n";
        statelog += soundMimeType + "\n";
        statelog += "--------------------\n";
      }

      // Create a Player that plays the resource
      player = Manager.createPlayer(this.getClass().getResourceAsStream(soundRes), soundMimeType);

      if (playerListenerEnabled) {
        // Adds a PlayerListener to this player to receive asynchronous events.
        player.addPlayerListener(this);
      }

      // Counts 0 and 1 are skipped: 1 is the player's default, and setLoopCount rejects 0. Use -1
      // (LOOP_FOREVER) for endless play.
      if (soundLoopCount != 0 && soundLoopCount != 1) {
        // Sets the loop count of the media.
        player.setLoopCount(soundLoopCount);
      }

      // Cache keys are recorded only after the player was created.
      cachedSoundRes = soundRes;
      cachedSoundMimeType = soundMimeType;

    } catch (Exception e) {
      System.out.println("SoundManager.createPlayer(): " + e.toString());
      if (player != null) {
        try {
          // Stop the player
          player.stop();
        } catch (MediaException e1) {
        }
        // Free up the MIDP resource
        player.deallocate();
        // Close the player
        player.close();
        // Allow player to be garbage collected
        player = null;
        // Garbage Collection
        if (garbageCollectAfterDeAlloc) System.gc();
      }
    }

  }


  /**
   * Safely kills a player
   */
  private synchronized boolean killPlayer(boolean force) {
    // Returns true only when a player was actually released.
    try {
      // If the programmer has set the soundManager to waitForEndOfMedia
      if (playerListenerEnabled && this.waitForEndOfMedia && (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
        return false;
      }

      // Stop the player if it is not null
      if (player != null) {
        // If the audio being played is not already playing
        if (!soundRes.equals(cachedSoundRes) || force == true) {
          try {
            // Stop the player
            player.stop();
          } catch (MediaException e1) {
          }
          // Free up the MIDP resource
          player.deallocate();
          // Close the player
          player.close();
          // Allow player to be garbage collected
          player = null;

          // Clearing the keys makes the next run() create a new player.
          cachedSoundRes = "";
          cachedSoundMimeType = "";

          // Garbage Collection
          if (garbageCollectAfterDeAlloc) System.gc();
          return true;
        }
      }
    } catch (Exception e) {
      System.out.println("SoundManager.killPlayer(): " + e.toString());
    }
    return false;
  }


  ////////////////////////////////
  // Utility Methods/Functions //
  //////////////////////////////

  /**
   * Checks the Mime Types
   */
  public String checkMimeTypes(String mimeType) {
    // Exact match first, then known aliases. The returned string is the device's own spelling, not
    // the caller's. Returns null if nothing matches, e.g. "audio/mid" input has no alias list and
    // needs an exact match.
    String mime = mimeType.toLowerCase().trim();
    // Null protocol asks for types supported over any protocol.
    String[] contentTypes = Manager.getSupportedContentTypes(null);

    for (int i = 0; i < contentTypes.length; i++) {
      // If we have an exact MimeType match then return it
      if (mime.equals(contentTypes[i])) {
        return contentTypes[i];
      }
    }

    // If we have a loose match then loop through again to return mimeType
    for (int i = 0; i < contentTypes.length; i++) {
      if (mime.equals("audio/mpeg") || mime.equals("audio/mp3")) {
        if (contentTypes[i].equals("audio/mpeg") || contentTypes[i].equals("audio/mp3") || contentTypes[i].equals("audio/mpeg3") || contentTypes[i].equals("audio/x-mpeg")) {
          return contentTypes[i];
        }
      } else if (mime.equals("audio/x-wav")) {
        if (contentTypes[i].equals("audio/wav")) {
          return contentTypes[i];
        }
      } else if (mime.equals("audio/midi")) {
        if (contentTypes[i].equals("audio/mid") || contentTypes[i].equals("audio/x-midi")) {
          return contentTypes[i];
        }
      } else if (mime.equals("audio/x-smaf")) {
        if (contentTypes[i].equals("audio/mmf") || contentTypes[i].equals("audio/x-mmf") || contentTypes[i].equals("application/x-smaf") || contentTypes[i].equals("application/x-smaf-audio") || contentTypes[i].equals("application/vnd.smaf")) {
          return contentTypes[i];
        }
      } else if (mime.equals("application/x-smaf-audio") || mime.equals("application/x-smaf-phrase")) {
        if (contentTypes[i].equals("audio/mmf") || contentTypes[i].equals("audio/x-mmf") || contentTypes[i].equals("audio/x-smaf")) {
          return contentTypes[i];
        }
      } else if (mime.equals("audio/m4a") || mime.equals("audio/aac")) {
        if (contentTypes[i].equals("audio/aac") || contentTypes[i].equals("audio/m4a") || contentTypes[i].equals("audio/mp4")) {
          return contentTypes[i];
        }
      }
    }

    // If all fails return null
    return null;
  }


  /**
   * Works out if the sound resource supports volume or not
   * <p/>
   * Creates a player and tries to set its volume; volume is supported only if that succeeds.
   * <p/>
   * Only run this method to determine if you can turn on Volume Control, but do not execute it everytime you play a sound!
   */
  public boolean supportsVolume(String res, String mime) {
    // Tests at the current playerVolume and always releases the test player; garbage collection
    // is requested after a successful test. Any exception means unsupported.
    boolean isSupported = false;
    Player p = null;

    try {
      // Create a Player that plays the resource
      p = Manager.createPlayer(this.getClass().getResourceAsStream(res), mime);
      p.realize();
      // Set the volume - If this does not succesfully run it means you can not set the volume
      ((VolumeControl) p.getControl("javax.microedition.media.control.VolumeControl")).setLevel(playerVolume);
      // Ensure the sound has been found succesfully
      isSupported = true;
      // Stop the player
      try {
        p.stop();
      } catch (MediaException e1) {
      }
      // Free up the MIDP resource
      p.deallocate();
      // Close the player
      p.close();

      // Allow player to be garbage collected
      p = null;

      // Collect the garbage
      System.gc();
    } catch (MediaException e) {
    } catch (Exception e) {
    } finally {
      // A test player that failed part way is released too.
      if (p != null) p.close();
    }
    return isSupported;
  }

  /**
   * Enables volume control
   */
  public void enableVolumeControl(boolean enableControl) {
    this.volumeControlEnabled = enableControl;
  }

  /**
   * Enables volume control
   */
  public void enableVolumeControl() {
    this.volumeControlEnabled = true;
  }

  /**
   * Disables volume control
   */
  public void disableVolumeControl() {
    this.volumeControlEnabled = false;
  }

  /**
   * Stores the playervolume
   * <p/>
   * Level is a value between 0 and 100, inclusive
   */
  public void setVolume(int levelPercent) {

    // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
    if (levelPercent > 100) levelPercent = 100;
    if (levelPercent < 0) levelPercent = 0;

    // Set the sound to the volume the user desires
    playerVolume = levelPercent;
  }

  /**
   * Retrieves the volume the player is currently set to
   */
  public int getVolume() {
    return playerVolume;
  }


  ////////////////////////////////////////
  // Player Listener (Implementation ) //
  //////////////////////////////////////


  /*
  * Receives asynchronous events from the media engine relating to this Player
  * and records the latest event as the current state.
  */
  public void playerUpdate(Player player, String event, Object eventdata) {
    // Called on the media engine's thread. Only the latest event is kept.
    this.currentState = event;

    if (logState) {
      // Time in ms since startStateLogging.
      statelog += event + " @ " + (System.currentTimeMillis() - logStartTime) + "ms\n";
    }
    System.out.println("SoundManager.currentState = " + event);
  }

  public String getState() {
    return this.currentState;
  }

  public boolean getState(String state) {
    if (this.currentState.equals(state)) {
      return true;
    } else {
      return false;
    }
  }

  public String getStateLog() {
    return this.statelog;
  }

  public void startStateLogging() {
    this.statelog = "";
    this.logState = true;
    this.logStartTime = System.currentTimeMillis();
  }

  public void stopStateLogging() {
    this.logState = false;
  }

  public void disablePlayerListener() {
    playerListenerEnabled = false;
  }

  public void enablePlayerListener() {
    playerListenerEnabled = true;
  }

  public void enableWaitForEndOfMedia() {
    this.waitForEndOfMedia = true;
  }

  public void disableWaitForEndOfMedia() {
    this.waitForEndOfMedia = false;
  }
}
