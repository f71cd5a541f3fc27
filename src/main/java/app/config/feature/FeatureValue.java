/*
 * Mutable holder for one feature's resolved value.
 */
package app.config.feature;

public class FeatureValue {
    public Object value;
}
