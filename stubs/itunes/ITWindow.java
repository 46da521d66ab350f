/*
 * Only stores the window's name, mini-player flag and position; setting them moves or redraws
 * nothing.
 */
package itunes;

/**
 * Stand-in for an iTunes browser window (see {@link ITunesApp}).
 */
public final class ITWindow {

    private String name;
    private boolean miniPlayer;
    private int left;
    private int top;

    ITWindow(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMiniPlayer() {
        return miniPlayer;
    }

    public void setMiniPlayer(boolean miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
