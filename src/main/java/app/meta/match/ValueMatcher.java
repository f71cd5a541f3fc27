/*
 * Chooses one value from a map of alternatives; null means no match.
 */
package app.meta.match;

public interface ValueMatcher
{
    Object match(Object val);
}
