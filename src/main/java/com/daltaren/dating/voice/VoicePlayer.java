/*
 * A MediaPlayer that records the path given to setDataSource(String) and an owning
 * VoiceMessagePlayer, so instances sharing it can check whose file is loaded.
 */
package com.daltaren.dating.voice;

import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer extends MediaPlayer {
    private String dataSource;
    private VoiceMessagePlayer owner;

    public VoicePlayer() {
    }

    public String getDataSource() {
        return dataSource;
    }

    public VoiceMessagePlayer getOwner() {
        return owner;
    }

    public void setOwner(VoiceMessagePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void reset() {
        // Cleared along with the player's state, so isSourceLoaded() is false until a new path is
        // set.
        dataSource = null;
        owner = null;
        super.reset();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        dataSource = path;
        super.setDataSource(path);
    }
}
