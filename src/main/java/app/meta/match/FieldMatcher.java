/*
 * Picks from a map of alternatives the value keyed by the environment's label. It tries an exact
 * key, then a case-insensitive scan, then the "__def" entry; a non-map argument gives null.
 */
package app.meta.match;

import app.config2.Environment;

import java.util.Map;

public class FieldMatcher implements ValueMatcher
{
    public Environment environment = null;

    public FieldMatcher(Environment environment)
    {
        this.environment = environment;
    }

    @Override
    public Object match(Object val)
    {
        Object matchedValue = null;

        if (val instanceof Map)
        {
            Map<String, Object> remoteMap = (Map<String, Object>)val;
            // environment must be non-null whenever a map is passed; its label selects the branch.
            String fieldName = this.environment.label;

            if (remoteMap.containsKey(fieldName))
                return remoteMap.get(fieldName);

            // A case-insensitive match breaks out of the loop, so it wins over "__def" whatever
            // their order. For example, label "Prod" with {"prod": 1, "__def": 0} gives 1.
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

                if (mapKey.equalsIgnoreCase(fieldName))
                {
                    matchedValue = mapValue;
                    break;
                }
            }
        }

        return matchedValue;
    }
}
