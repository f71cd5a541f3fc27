package app.launch;

import e0.p.c.h;

/**
 * A singleton holder for the fragment observable
 */
public final class FragmentHolder {
    public static FragmentHolder instance;
    public io.reactivex.subjects.PublishSubject<Integer> fragmentObservable;

    /**
     * Throws if the observable was never assigned; callers must set fragmentObservable first.
     */
    public final io.reactivex.subjects.PublishSubject<Integer> getFragmentObservable() {
        io.reactivex.subjects.PublishSubject<Integer> observable = this.fragmentObservable;
        if (observable == null) {
            h.g("fragmentObservable");
            throw null;
        } else {
            return observable;
        }
    }
}
