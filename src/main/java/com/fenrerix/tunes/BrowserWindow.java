package com.fenrerix.tunes;

import java.awt.Point;

/**
 * Basic interface for an iTunes window.
 */
public interface BrowserWindow extends Item {

    /**
     * Sets mini player mode.
     *
     * @param miniPlayer <code>true</code>, if we want the mini player, otherwise <code>false</code>.
     */
    public void setMiniPlayer(boolean miniPlayer);

    /**
     * Position is relative to the current screen.
     *
     * @param p position
     */
    public void setPosition(Point p);

}
