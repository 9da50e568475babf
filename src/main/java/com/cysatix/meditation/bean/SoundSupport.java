/*
 * Wraps a list of Sound entries. getSounds returns the stored list itself, and toString prints it
 * using each Sound's toString.
 */
package com.cysatix.meditation.bean;

import java.util.List;

public class SoundSupport {

    private List<Sound> sounds;

    public SoundSupport(List<Sound> sounds) {
        this.sounds = sounds;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        return "SoundSupport{" +
                "sounds=" + sounds +
                '}';
    }
}
