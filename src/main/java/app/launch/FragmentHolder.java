package app.launch;

import e0.p.c.h;

/**
 * A singleton holder for the fragment observable
 */
public final class FragmentHolder {
    public static FragmentHolder instance;
    public c0.a.o.b<Integer> fragmentObservable;

    /**
     * Throws if the observable was never assigned; callers must set fragmentObservable first.
     */
    public final c0.a.o.b<Integer> getFragmentObservable() {
        c0.a.o.b<Integer> observable = this.fragmentObservable;
        if (observable == null) {
            h.g("fragmentObservable");
            throw null;
        } else {
            return observable;
        }
    }
}
