/*
 * Empty interface with no members; MetaTagResolver implements it.
 */
package app.meta;

public interface MetaProvider
{
}
