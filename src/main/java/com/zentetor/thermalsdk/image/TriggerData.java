/*
 * Exposes trigger validity, counter, triggered state and flags, but its getters return only false,
 * 0 and null.
 */
package com.zentetor.thermalsdk.image;

import java.util.List;

class TriggerData {
    public boolean getIsValid() { return false; }
    public int getCounter() { return 0; }
    public boolean getIsTriggered() { return false; }

    public List<TriggerFlags> getFlags() { return null; }

    private int mCounter;

    private List<TriggerFlags> mFlags;
}
