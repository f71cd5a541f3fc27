package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

public class SearchHostTest {
    private static String get(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        return new String(ReplacementServer.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
    }

    @Test
    public void encryptedQueryGetsPrefixSuggestions() throws Exception {
        ReplacementServer.ensureStarted();
        String crypto = get("https://www.search.example/kdata/v1/get?format=json&appid=YOUR_CRYPTO_APP_ID&encv=1_0");
        Matcher key = Pattern.compile("\"pubkey\":\"([^\"]+)\"").matcher(crypto);
        assertTrue(crypto, key.find() && crypto.contains("\"ttl\":"));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key.group(1))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String command = Base64.getMimeEncoder().encodeToString(cipher.doFinal("wea".getBytes(StandardCharsets.UTF_8))) + "\n";

        String answer = get("https://www.search.example/sugg/gossip/gossip-us-ura/?output=sd1&enct=command&encv=1_0&command="
                + URLEncoder.encode(command, "UTF-8"));
        List<String> suggestions = new ArrayList<>();
        for (Matcher k = Pattern.compile("\"k\":\"([^\"]+)\"").matcher(answer); k.find(); ) {
            suggestions.add(k.group(1));
        }
        assertTrue(answer, suggestions.contains("weather") && answer.contains("\"q\":\"wea\""));
        for (String suggestion : suggestions) {
            assertTrue(suggestion, suggestion.startsWith("wea"));
        }
    }
}
