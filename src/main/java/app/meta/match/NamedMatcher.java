/*
 * Picks from a map of alternatives the value keyed by the stored name, which is the device type
 * when built by MetaTagResolver. It tries an exact key first, then a case-insensitive match, then
 * "__def"; non-map input gives null.
 */
package app.meta.match;

import java.util.Map;

public class NamedMatcher implements ValueMatcher
{
    public String key;

    public NamedMatcher(String key)
    {
        this.key = key;
    }

    @Override
    public Object match(Object val)
    {
        Object matchedValue = null;

        if (val instanceof Map)
        {
            Map<String, Object> remoteMap = (Map<String, Object>)val;

            if (remoteMap.containsKey(this.key))
                return remoteMap.get(this.key);

            // The scan breaks on a case-insensitive match, so for key "smartphone" an entry
            // "SmartPhone" beats "__def" in either order.
            for (Map.Entry<String, Object> entry : remoteMap.entrySet())
            {
                String mapKey = entry.getKey();
                Object mapValue = entry.getValue();

                if (mapKey.equals("__def"))
                {
                    // defer default setting
                    // so it can be set at the end
                    matchedValue = mapValue;
                    continue;
                }

                if (mapKey.equalsIgnoreCase(this.key))
                {
                    matchedValue = mapValue;
                    break;
                }
            }
        }

        return matchedValue;
    }
}
