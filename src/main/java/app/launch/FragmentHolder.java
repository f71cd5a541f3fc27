/*
 * Holds an integer publish subject that other code reaches through the static instance field.
 */
package app.launch;

import kotlin.jvm.internal.Intrinsics;

/**
 * A singleton holder for the fragment observable
 */
public final class FragmentHolder {
    public static FragmentHolder instance;
    public io.reactivex.subjects.PublishSubject<Integer> fragmentObservable;

    /**
     * Throws Kotlin's UninitializedPropertyAccessException while the field is still null, so
     * fragmentObservable must be assigned before the first call.
     */
    public final io.reactivex.subjects.PublishSubject<Integer> getFragmentObservable() {
        io.reactivex.subjects.PublishSubject<Integer> observable = this.fragmentObservable;
        if (observable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentObservable");
            throw null;
        } else {
            return observable;
        }
    }
}
