/*
 * Robolectric tests for small helpers: MD5 cache keys, JSON list parsing, grouping and filtering
 * of lists, lenient JSON field readers, and ShellExecutor's draining of both output streams.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void cacheKeysAreUpperCaseMd5AndEmptyForAnUnknownAlgorithm() {
        // Upper-case hex MD5 of "abc"; null is hashed the same as the empty string.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.hash("abc"));
        assertEquals(HashUtils.hash(""), HashUtils.hash((String) null));
        // An unknown digest name yields "" instead of an exception.
        assertEquals("", HashUtils.toHexDigest("abc".getBytes(StandardCharsets.UTF_8), "NO-SUCH-DIGEST"));
    }

    static class Item {
        int id;
    }

    @Test
    public void jsonListsParseEachElementAndBadInputGivesAnEmptyList() {
        List<Item> items = JsonParser.getInstance().fromJsonList("[{\"id\":1},{\"id\":2}]", Item.class);
        assertEquals(2, items.size());
        assertEquals(2, items.get(1).id);
        // A JSON object where an array is expected gives an empty list, not an exception.
        assertTrue(JsonParser.getInstance().fromJsonList("{\"id\":1}", Item.class).isEmpty());
    }

    @Test
    public void groupKeepsFirstSeenOrderAndFilterKeepsMatches() {
        List<List<String>> groups = CollectionUtils.group(Arrays.asList("a1", "b1", "a2", "c1", "b2"),
                (x, y) -> Character.compare(x.charAt(0), y.charAt(0)));
        assertEquals(Arrays.asList(Arrays.asList("a1", "a2"), Arrays.asList("b1", "b2"), Arrays.asList("c1")), groups);
        assertEquals(Arrays.asList(2, 4), CollectionUtils.filter(Arrays.asList(1, 2, 3, 4), v -> v % 2 == 0));
        assertTrue(CollectionUtils.isEmpty(null));
    }

    @Test
    public void jsonReadersFallBackOnBadInputAndWrongTypes() throws Exception {
        assertNull(JsonUtils.parseObject("{not json"));
        JSONObject o = new JSONObject("{\"s\":\"null\",\"n\":3,\"b\":\"true\",\"t\":\"x\"}");
        // The string "null" reads as "", a number is not returned as a string, and the string
        // "true" does not count as a boolean.
        assertEquals("", JsonUtils.getString(o, "s"));
        assertEquals("", JsonUtils.getString(o, "n"));
        assertEquals("x", JsonUtils.getString(o, "t"));
        assertEquals(false, JsonUtils.getBoolean(o, "b"));
    }

    @Test
    public void aShellCommandReturnsBothOutputsWhenItsErrorOutputIsLarge() throws Exception {
        // seq 30000 writes about 169 KB to standard error before anything reaches standard output,
        // far more than a typical 64 KB pipe buffer. The run can finish only if standard error is
        // read while standard output is read. The 30 s limit turns a hang into a failure.
        FutureTask<ShellExecutor.Result> run = new FutureTask<>(() -> ShellExecutor.execute("seq 30000 >&2; echo done; exit 3", false));
        new Thread(run).start();
        ShellExecutor.Result result = run.get(30, TimeUnit.SECONDS);
        assertEquals(3, result.code);
        assertEquals("done", result.successMsg);
        // The error text is trimmed, so it ends on the last number without a newline.
        assertTrue(result.errorMsg.endsWith("\n30000"));
    }
}
