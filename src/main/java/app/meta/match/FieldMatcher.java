package app.meta.match;

import app.config2.Environment2;

import java.util.Map;

public class FieldMatcher implements ValueMatcher
{
    public Environment2 config = null;

    public FieldMatcher(Environment2 value)
    {
        this.config = value;
    }

    @Override
    public Object match(Object val)
    {
        Object matchedValue = null;

        if (val instanceof Map)
        {
            Map<String, Object> remoteMap = (Map<String, Object>)val;
            // config must be non-null whenever a map is passed; its label selects the branch.
            String fieldName = this.config.label;

            // Same order as NamedMatcher: exact-case label first, then a case-insensitive match,
            // then the "__def" value if nothing matched.
            if (remoteMap.containsKey(fieldName))
                return remoteMap.get(fieldName);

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
