/*
 * Holds one MMAPI Player per sound slot, built from parallel arrays of resource paths, MIME type
 * indexes and enabled flags passed to the constructor. load creates, realizes and prefetches a
 * slot's player from a class resource. play starts it with a loop count and remembers the slot for
 * replay, and release stops, closes and drops it. A disabled slot turns each per-slot call into a
 * no-op, and exceptions are logged through Log.print rather than thrown.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    /**
     * Indexed by the entries of mimeTypeIndexes; typeToIndex maps "wav" to 0 and "mid" to 1.
     */
    private static final String[] MIME_TYPES = {"audio/x-wav", "audio/midi"};
    private String[] resourcePaths;
    private int[] mimeTypeIndexes;
    private boolean[] enabled;
    private int count;
    private Player[] players;
    private int currentIndex;
    private int loopCount;

    /**
     * count comes from resourcePaths, and the other two arrays are read at the same indexes.
     */
    public SoundPlayer( String[] resourcePaths, int[] mimeTypeIndexes, boolean[] enabled) {
        this.resourcePaths = resourcePaths;
        this.mimeTypeIndexes = mimeTypeIndexes;
        this.enabled = enabled;
        count = this.resourcePaths.length;
        players = new Player[count];
        currentIndex = -1;
        loopCount = 0;
    }

    public boolean load( int index) {
        try {
            if( !enabled[index]) {
                return false;
            }
            // Loading over an existing player releases it first, so a slot never holds two
            // players.
            if( players[index] != null) {
                release( index);
            }
            InputStream in = getClass().getResourceAsStream( resourcePaths[index]);
            players[index] = Manager.createPlayer( in, MIME_TYPES[ mimeTypeIndexes[index]]);
            players[index].realize();
            players[index].prefetch();
            return true;
        } catch( Exception e) {
            Log.print( new StringBuffer().append( "Player::load(").append( index).append( ") : ").append( e).toString());
            return false;
        }
    }

    public void play( int index, int loops) {
        try {
            if( !enabled[index])
                return;
            // A running player is left as it is, so repeated calls do not restart it. Calling play
            // before a successful load hits a null player, and the error is only logged.
            if( players[index].getState() == Player.STARTED)
                return;
            // MMAPI rejects a loop count of 0, so 0 becomes a single play; -1 loops until the
            // player is stopped.
            if( loops == 0) {
                loops = 1;
            }
            players[index].setLoopCount( loops);
            players[index].start();
            this.currentIndex = index;
            this.loopCount = loops;
        } catch( Exception e) {
            Log.print( new StringBuffer().append( "Player::play(").append( index).append( ") : ").append( e).toString());
        }
    }

    public void stop( int index) {
        try {
            if( !enabled[index])
                return;
            players[index].stop();
        } catch( Exception e) {
            Log.print( new StringBuffer().append( "Player::stop(").append( index).append( ") : ").append( e).toString());
        }
    }

    public void stopAll() {
        for( int i = 0; i < count; ++i) {
            if( enabled[i] && players[i] != null) {
                stop( i);
            }
        }
    }

    /**
     * Stops, closes and nulls the slot, so the next load builds a fresh player; errors are logged
     * under the name clear.
     */
    public void release( int index) {
        try {
            if( !enabled[index])
                return;
            stop( index);
            players[index].close();
            players[index] = null; // Release resource
        } catch( Exception e) {
            Log.print( new StringBuffer().append( "Player::clear(").append( index).append( ") : ").append( e).toString());
        }
    }

    public void releaseAll() {
        for( int i = 0; i < count; ++i) {
            if( enabled[i] && players[i] != null) {
                release( i);
            }
        }
    }

    public void loadAll() {
        for( int i = 0; i < count; ++i) {
            load( i);
        }
    }

    /**
     * Returns -1 for any other type; if -1 is stored in mimeTypeIndexes, load fails and logs the
     * error.
     */
    public static int typeToIndex( String type) {
        if( "wav".equals( type)) {
            return 0;
        }
        if( "mid".equals( type)) {
            return 1;
        }
        return -1;
    }

    /**
     * Before any play, currentIndex is -1, so this call fails inside play and the error is only
     * logged.
     */
    public void replay() {
        play( currentIndex, loopCount);
    }
}
