/*
 * Stand-in for play-services-drive, which no registry serves: it holds only the Drive file scope
 * that the settings screen asks for.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * Holds only SCOPE_FILE; the real Drive class also has API and other scopes.
 */
public final class Drive {
    public static final Scope SCOPE_FILE = new Scope(Scopes.DRIVE_FILE);

    private Drive() {
    }
}
