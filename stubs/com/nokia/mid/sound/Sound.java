package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia Sound API, which no Maven registry serves. The phone's tone player is a
 * device, so this makes no sound; it only keeps whether it is playing.
 */
public class Sound {

    public boolean playing;

    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
