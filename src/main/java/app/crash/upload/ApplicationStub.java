/*
 * Holds the Application it is built with in a final field and nothing else.
 */
package app.crash.upload;

import android.app.Application;

/** The crash reporter as a client of the privacy manager: the application it runs in. */
public class ApplicationStub {
    public final Application application;

    public ApplicationStub(Application application) {
        this.application = application;
    }
}
