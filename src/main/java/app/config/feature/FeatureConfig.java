/*
 * Bundles parsed features, options and expiry times, copying the expiry set into a new list in the
 * set's iteration order.
 */
package app.config.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FeatureConfig {
    public HashMap<DomainKey, FeatureValue> features;
    public HashMap<String, String> options;
    public List<Long> expiryTimes;
    
    public FeatureConfig(HashMap<DomainKey, FeatureValue> features, HashMap<String, String> options,
            Set<Long> expiry) {
        this.features = features;
        this.options = options;
        this.expiryTimes = new ArrayList<Long>(expiry);
    }
}
