package com.ixnebex.snakeandladderapp;

import android.widget.ShareActionProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's package manager has no package-monitor service, which the share chooser model
 * registers with when HomeActivity sets its share-target listener. Here the listener is only kept.
 * Installed for every test through robolectric.properties.
 */
@Implements(ShareActionProvider.class)
public class ShadowShareActionProvider {
    ShareActionProvider.OnShareTargetSelectedListener listener;

    @Implementation
    protected void setOnShareTargetSelectedListener(ShareActionProvider.OnShareTargetSelectedListener listener) {
        this.listener = listener;
    }
}
