/*
 * Chooses the value whose key is a version constraint met by the stored version. A key is either a
 * bare version, which tests equality, or a version prefixed by ">=", "<=", ">", "<" or "~>". match
 * strips the prefix, turns both sides into three-part numbers with parseVersion, and tests them
 * with compare or the "~>" rules. Entries are tried in map iteration order and the first match
 * wins; "__def" is used only if nothing matches.
 */
package app.meta.match;

import java.util.Map;

public class VersionMatcher implements ValueMatcher
{
    /**
     * Must not be null, because parseVersion returns null for it and compare reads both sides.
     * MetaTagResolver only builds this matcher with a non-null value.
     */
    public String version = null;

    public VersionMatcher(String version)
    {
        this.version = version;
    }

    /**
     * Splits on dots and parses up to three parts; a missing or non-numeric part becomes -1. So
     * "14" gives 14/-1/-1, "1.2.3-beta" gives 1/2/-1, and parts after the third are ignored.
     */
    public final VersionNumber parseVersion(String input)
    {
        if (input == null)
            return null;

        String[] parts = input.split("\\.");

        int major, minor, patch;
        major = minor = patch = -1;

        // parse major
        if (parts.length > 0)
        {
            try
            {
                major = Integer.parseInt(parts[0]);
            }
            catch (NumberFormatException e)
            {
                major = -1;
            }
        }

        // parse minor
        if (parts.length > 1)
        {
            try
            {
                minor = Integer.parseInt(parts[1]);
            }
            catch (NumberFormatException e)
            {
                minor = -1;
            }
        }

        // parse patch
        if (parts.length > 2)
        {
            try
            {
                patch = Integer.parseInt(parts[2]);
            }
            catch (NumberFormatException e)
            {
                patch = -1;
            }
        }

        return new VersionNumber(major, minor, patch);
    }

    // Compares major, then minor, then patch; a part counts only when both sides have it. So
    // "1.0" is above "0.9", and "14.1" equals "14".
    private static int compare(VersionNumber user, VersionNumber target)
    {
        // Majors are compared even when -1, so a non-numeric major such as "abc" ranks below "0".
        if (user.major != target.major)
            return Integer.compare(user.major, target.major);
        if (user.minor >= 0 && target.minor >= 0 && user.minor != target.minor)
            return Integer.compare(user.minor, target.minor);
        if (user.patch >= 0 && target.patch >= 0)
            return Integer.compare(user.patch, target.patch);
        return 0;
    }

    @Override
    public Object match(Object val)
    {
        Object matchedValue = null;

        if (val instanceof Map)
        {
            Map<String, Object> remoteMap = (Map<String, Object>)val;

            // A match breaks the loop, while "__def" only sets a candidate and continues, so any
            // matching entry beats the default whatever its position.
            for (Map.Entry<String, Object> entry : remoteMap.entrySet())
            {
                String mapKey = entry.getKey();
                Object mapValue = entry.getValue();

                // whether this entry's version constraint matches
                boolean isMatch = false;

                // may also find default of course
                if (mapKey.equals("__def"))
                {
                    // defer default setting
                    // so it can be set at the end
                    matchedValue = mapValue;
                    continue;
                }

                // remove any surrounding spaces
                mapKey = mapKey.trim();

                // empty keys never match
                if (!mapKey.equals(""))
                {
                    // detect modifiers
                    boolean hasPlusMinus = mapKey.matches("^~>(.*)");
                    boolean hasGreaterThanequals = mapKey.matches("^>=(.*)");
                    boolean hasLessThanEquals = mapKey.matches("^<=(.*)");
                    boolean hasGreaterThan = mapKey.matches("^>(.*)");
                    boolean hasLessThan = mapKey.matches("^<(.*)");

                    boolean isEqual = !(hasPlusMinus || hasGreaterThanequals || hasLessThanEquals || hasGreaterThan || hasLessThan);

                    // trim prefix
                    if (hasPlusMinus || hasGreaterThanequals || hasLessThanEquals)
                        mapKey = mapKey.substring(2);
                    else if (hasLessThan || hasGreaterThan)
                        mapKey = mapKey.substring(1);

                    // get this map key to a specific version number
                    VersionNumber userVersion = this.parseVersion(this.version);
                    // No space is trimmed after the prefix, so ">= 2.0" leaves " 2.0", whose major
                    // fails to parse and becomes -1.
                    VersionNumber targetVersion = this.parseVersion(mapKey);

                    // test equality
                    if (isEqual)
                    {
                        isMatch = compare(userVersion, targetVersion) == 0;
                    }
                    else if (hasGreaterThanequals)
                    {
                        isMatch = compare(userVersion, targetVersion) >= 0;
                    }
                    else if (hasLessThanEquals)
                    {
                        isMatch = compare(userVersion, targetVersion) <= 0;
                    }
                    else if (hasGreaterThan)
                    {
                        isMatch = compare(userVersion, targetVersion) > 0;
                    }
                    else if (hasLessThan)
                    {
                        isMatch = compare(userVersion, targetVersion) < 0;
                    }
                    else if (hasPlusMinus)
                    {
                        // When both sides have a patch, "~>" needs the user patch at or above the
                        // target's, the minor equal to the target's or one above it, and an equal
                        // major. Target 2.3.1 matches 2.3.5 and 2.4.1, but not 2.4.0, because its
                        // patch 0 is below 1.
                        if (targetVersion.patch >= 0 && userVersion.patch >= 0)
                        {
                            if (userVersion.patch >= targetVersion.patch)
                            {
                                isMatch = (userVersion.minor >= targetVersion.minor && userVersion.minor <= targetVersion.minor + 1);
                                if (isMatch)
                                    isMatch = (userVersion.major == targetVersion.major);
                            }
                        }
                        else if (targetVersion.minor >= 0 && userVersion.minor >= 0)
                        {
                            // Otherwise, with both minors present, any user minor at or above the
                            // target's under the same major matches: "~>2.3" matches "2.9" but not
                            // "3.0". With no pair of minors, a user major at or above the target's
                            // matches.
                            isMatch = (userVersion.minor >= targetVersion.minor);
                            if (isMatch)
                                isMatch = (userVersion.major == targetVersion.major);
                        }
                        else
                            isMatch = (userVersion.major >= targetVersion.major);
                    }
                }

                if (isMatch)
                {
                    // match found, stop searching
                    matchedValue = mapValue;
                    break;
                }
            }
        }

        return matchedValue;
    }
}
