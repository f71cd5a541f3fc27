/*
 * For File.list: the regex must cover the whole name, so .*\.log keeps a.log but not a.log.1.
 */
package priritra.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/** Accepts the file names the whole pattern matches. */
public class PatternFilter implements FilenameFilter {
    public final Pattern pattern;

    public PatternFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        return pattern.matcher(name).matches();
    }
}
