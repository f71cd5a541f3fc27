/*
 * Checks how ConfigParser resolves rule maps in a feature JSON against the device, as
 * MetaTagResolver describes it. The resolver is given app version 2.3 and the DEV environment, and
 * the en-rUS qualifier sets the locale. Every rule is written so that the branch matching this
 * device yields 2, while a wrong branch or a fallback to "__def" yields 1 or 3. A single mismatch
 * therefore fails the loop, which names the key that failed.
 */
package app.meta;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.config.feature.ConfigParser;
import app.config.feature.DomainKey;
import app.config.feature.MetaEntry;
import app.config2.Environment;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en-rUS")
public class MetaTagResolverTest {
    @Test
    public void rulesPickTheDevicesValue() {
        MetaTagResolver resolver = new MetaTagResolver(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new MetaEntry("app", "2.3")), Environment.DEV);
        String json = "{\"feature\":{\"app\":{\"s\":{"
                + "\"device\":{\"__device_type\":{\"tablet\":1,\"smartphone\":2}},"
                + "\"appVersion\":{\"__app_version\":{\"<1.0\":1,\">=1.0.1\":2,\"__def\":3}},"
                + "\"sdk\":{\"__sdk_version\":{\"~>2.1\":2,\"__def\":3}},"
                + "\"atLeast\":{\"__sdk_version\":{\">=1.9\":2,\"__def\":3}},"
                + "\"atMost\":{\"__sdk_version\":{\"<=3.0\":2,\"__def\":3}},"
                + "\"api\":{\"__api_level\":{\">35\":1,\"__def\":2}},"
                + "\"env\":{\"__env\":{\"prod\":1,\"DEV\":2}},"
                + "\"locale\":{\"__locale\":{\"/fr_.*/\":1,\"de_DE,en_US\":2}},"
                + "\"none\":{\"__locale\":{\"fr_FR\":1}}}}}}";
        Map<DomainKey, Object> values = new ConfigParser().toFeatureMap(resolver, json, null);
        Map<?, ?> s = (Map<?, ?>) values.get(new DomainKey("app", "s"));
        for (String key : new String[] {"device", "appVersion", "sdk", "atLeast", "atMost", "api", "env", "locale"}) {
            // Version 2.3 meets ">=1.0.1". The API level is below 35, so that rule falls back to
            // "__def". "DEV" matches the environment and "prod" does not. en_US fails the regex
            // but is in the comma list.
            assertEquals(key, 2, s.get(key));
        }
        // No rule in "none" matches en_US and there is no "__def", so the value resolves to an
        // empty map.
        assertEquals(Collections.emptyMap(), s.get("none"));
    }
}
