package com.fenrerix.tunes;

/**
 * Factory class to get an iTunes instance.
 * 
 */
public final class ITunesFactory {

	/**
	 * Evaluated once when the class loads. Any os.name containing "mac", in any case, selects the
	 * Mac implementation; everything else gets the Windows one.
	 */
	private static final boolean MAC = System.getProperty("os.name").toLowerCase().contains("mac");

    private static final String MAC_IMPL_CLASS = "com.fenrerix.obstunes.ITunesImpl";
    private static final String WINDOWS_IMPL_CLASS = "com.fenrerix.dozetunes.ITunesImpl";

    private ITunesFactory() {}
    
    /**
     * Factory method to create the iTunes object for the platform (OS) you are currently running on.
     *
     * @return platform specific iTunes object.
     * @throws ITunesException, in case something goes wrong
     */
    public static ITunes createITunes() throws ITunesException {
        try {
            // Loaded by name, so neither implementation is a compile-time dependency of this
            // package.
            if (MAC) return (ITunes) Class.forName(MAC_IMPL_CLASS).newInstance();
            else return (ITunes) Class.forName(WINDOWS_IMPL_CLASS).newInstance();
        } catch (Exception e) {
            throw new ITunesException("Failed to create ITunes object.", e);
        }
    }
}
