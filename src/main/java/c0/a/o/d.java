/*
 * Declares an abstract generic type that extends c0.a.d and implements f, adding nothing.
 */
package c0.a.o;

import c0.a.f;

public abstract class d<T> extends c0.a.d<T> implements f<T> {
}
