package com.fenrerix.dozetunes;

import com.fenrerix.tunes.Item;

/**
 * Common base of the wrappers: wrappers of the same iTunes object are equal.
 */
abstract class ItemImpl implements Item {

    public <T> T cast(Class<T> clazz) {
        return clazz.cast(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Item && getId().equals(((Item) obj).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
