/*
 * Wraps an iTunes window as a BrowserWindow and passes name, mini-player mode and position
 * straight to it. Its id holds only the window object, so two wrappers of the same window are
 * equal through ItemImpl.
 */
package com.fenrerix.dozetunes;

import com.fenrerix.tunes.BrowserWindow;
import com.fenrerix.tunes.Id;

import itunes.ITWindow;

import java.awt.Point;

/**
 * Browser window.
 */
final class BrowserWindowImpl extends ItemImpl implements BrowserWindow {

    private final ITWindow window;

    BrowserWindowImpl(ITWindow window) {
        this.window = window;
    }

    public void setMiniPlayer(boolean miniPlayer) {
        window.setMiniPlayer(miniPlayer);
    }

    public void setPosition(Point p) {
        window.setPosition(p.x, p.y);
    }

    public String getName() {
        return window.getName();
    }

    public void setName(String newName) {
        window.setName(newName);
    }

    /**
     * The playlist slot stays null; only tracks fill it.
     */
    public Id getId() {
        return new ObjectId(window, null);
    }

    /**
     * Windows have no persistent id in iTunes.
     */
    public String getPersistentId() {
        return null;
    }
}
