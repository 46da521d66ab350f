package com.fenrerix.dozetunes;

import com.fenrerix.tunes.Id;

/**
 * Id of an iTunes object: the object itself, and for a track the playlist it was reached through,
 * as iTunes tells a track in one playlist from the same track in another.
 */
record ObjectId(Object object, Object playlist) implements Id {
}
