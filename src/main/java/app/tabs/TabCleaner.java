/*
 * A single suspending clean-up step whose only outcome is completion with Unit.
 */
package app.tabs;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TabCleaner {
    Object cleanUp(Continuation<? super Unit> continuation);
}
