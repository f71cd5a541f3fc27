/*
 * Abstract subclass of h that adds no members, so any subclass inherits only h's behaviour.
 */
package com.yahoo.onesearch.tabs;

import x.t.h;

public abstract class AppDatabase extends h {
}
