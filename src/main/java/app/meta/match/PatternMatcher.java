/*
 * Picks from a map of alternatives the value whose key fits the stored string, which is the locale
 * when built by MetaTagResolver. An exact key wins. Otherwise keys are tried in map iteration
 * order, as slash-wrapped regexes or as comma-separated names, with "__def" as the fallback.
 */
package app.meta.match;

import java.util.Map;
import java.util.regex.Pattern;

public class PatternMatcher implements ValueMatcher
{
    public String key;

    public PatternMatcher(String key)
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

                // regex match
                if (mapKey.startsWith("/") && mapKey.endsWith("/"))
                {
                    // isolate regex
                    String pattern = mapKey.substring(1, mapKey.length() - 1);

                    // check for match
                    if (Pattern.matches(pattern, this.key))
                    {
                        matchedValue = mapValue;
                        break;
                    }
                }
                else
                {
                    // string comma-separated matching
                    String[] keys = mapKey.split(",");
                    // Parts are not trimmed, so in "de_DE, en_US" the second part is " en_US" and
                    // does not equal "en_US". "de_DE,en_US" does match, and returns at once.
                    for (String k : keys)
                    {
                        if (k.equalsIgnoreCase(this.key))
                        {
                            return mapValue;
                        }
                    }
                }
            }
        }

        return matchedValue;
    }
}
