/*
 * Callback invoked on the UI thread when ad configuration loading ends.
 */
package com.ixmeno.ads;

public abstract interface InitListener
{
    public abstract void onInitFinished();
}
