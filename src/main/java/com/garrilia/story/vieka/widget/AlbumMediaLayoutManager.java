/*
 * A LinearLayoutManager subclass whose one constructor passes a null context to super.
 */
package com.garrilia.story.vieka.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class AlbumMediaLayoutManager extends LinearLayoutManager {
    protected AlbumMediaLayoutManager() {
        super(null);
    }
}
