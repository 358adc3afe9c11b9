/*
 * Runs the app's own client classes against the API server that ServerApplication starts, checking
 * that requests, decoding and stored state line up end to end. setUp waits until HostManager
 * points at that server and the public-key handshake has answered, so every test starts with the
 * host and keys in place. result() turns an Rx Flowable into a blocking value or a failed
 * assertion, and proto() builds an encrypted proto POST on top of it. The tests cover the drama
 * list and detail, search, password login with its token, and adding, listing and removing a
 * favourite.
 */
package app.net;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.call;
import static app.testing.ServerApplication.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.net.security.RequestSecurity;
import app.parse.DramaParser;
import app.store.TokenUtils;
import app.testing.ServerApplication;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.FavoritesResp;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.dorvevan.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.utils.GsonProvider;
import io.reactivex.Flowable;

/** The app's client classes against the stand-in API server, as the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class ServerJobsTest {

    @Before
    public void setUp() {
        // The base URL is switched while the app starts, so requests sent before this wait could
        // still go to the old host.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // call() runs the callback-style request and hands back whatever reached the callback;
        // anything but an ApiResult fails the assert, with its text as the message.
        Object handshake = ServerApplication.<ApiResult>call(ApiClient.getInstance()::requestPublicKey);
        assertTrue(String.valueOf(handshake), handshake instanceof ApiResult);
    }

    /**
     * Both onNext and onError write into the same reference, so an error is only told apart
     * afterwards by instanceof Throwable and is rethrown as an AssertionError that keeps the
     * cause.
     */
    private static <T> T result(Flowable<T> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.compose(RxSchedulers.applySchedulers()).subscribe(answer::set, answer::set);
        await(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) {
            throw new AssertionError((Throwable) answer.get());
        }
        @SuppressWarnings("unchecked") T t = (T) answer.get();
        return t;
    }

    /**
     * The params are encrypted by RequestSecurity into the request fields and then wrapped as the
     * body, with an empty header map, the same way the app sends proto calls.
     */
    private static ApiResult proto(String path, Map<String, String> params) {
        return result(ApiServices.getApi().postProto(path, new HashMap<>(),
                RequestSecurity.getInstance().createBody(RequestSecurity.getInstance().encryptParams(params))));
    }

    @Test
    public void dramaListAndDetailDecodeIntoDramaBeans() throws Exception {
        AtomicReference<DramaListResponse> list = new AtomicReference<>();
        // Asks for page 1 with 5 items, which is the size asserted below.
        MovieApi.getInstance().fetchVodList(1, 5, "", "", new SubscriberAdapter<DramaListResponse>() {
            @Override
            public void onNext(DramaListResponse response) {
                list.set(response);
            }
        });
        await(() -> list.get() != null);
        List<DramaBean> dramas = list.get().getData().getList();
        assertEquals(5, dramas.size());

        // The detail request uses the id of the first list entry, so the list decoder and
        // DramaParser must agree on that drama's name, and the detail must carry at least one
        // video.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(dramas.get(0).getId()));
        ApiResult detail = result(ApiClient.getInstance().getDramaDetail(params));
        assertEquals(200, detail.getCode());
        DramaBean drama = DramaParser.parseDrama(detail.getData());
        assertEquals(dramas.get(0).getName(), drama.getName());
        assertFalse(drama.getVideos().isEmpty());
    }

    @Test
    public void searchFindsByKeywordAndNothingForOtherWords() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("searchKeys", "山海");
        params.put("page", "1");
        params.put("pagesize", "20");
        // Every hit must contain the keyword in its name or its actor; the two are joined so that
        // a match in either field passes.
        ArrayList<DramaBean> found = DramaParser.parseDramaList(proto("/api/proto/v5/drama/search", params).getData());
        assertFalse(found.isEmpty());
        for (DramaBean drama : found) {
            assertTrue(drama.getName() + " / " + drama.getActor(), (drama.getName() + drama.getActor()).contains("山海"));
        }
        // The same map is reused with only searchKeys replaced, so page and pagesize stay the same
        // and only the keyword decides the empty result.
        params.put("searchKeys", "没有这个片名");
        assertTrue(DramaParser.parseDramaList(proto("/api/proto/v5/drama/search", params).getData()).isEmpty());
    }

    @Test
    public void loginWithAWrongPasswordIsRefusedAndTheRightOneGivesAToken() {
        // The nanoTime suffix gives a new user name on each run, so register never meets an
        // existing account.
        String name = "user" + System.nanoTime();
        assertFalse(call(cb -> UserProvider.getInstance().register(name, "secret1", cb)) instanceof Throwable);
        // The stored token is cleared first, so the check after the wrong password shows that this
        // failed login stored none.
        TokenUtils.remove("token");
        assertTrue(call(cb -> UserProvider.getInstance().requestLoginByName(name, "wrong", cb)) instanceof Throwable);
        // A null token is mapped to "", so this one assert covers both a missing and an empty
        // token.
        assertEquals("", String.valueOf(TokenUtils.get("token") == null ? "" : TokenUtils.get("token")));

        assertFalse(call(cb -> UserProvider.getInstance().requestLoginByName(name, "secret1", cb)) instanceof Throwable);
        assertNotNull(TokenUtils.get("token"));
        assertFalse(TokenUtils.get("token").isEmpty());
    }

    @Test
    public void aFavouriteIsAddedListedAndRemoved() {
        logIn("fan" + System.nanoTime(), true);
        // The test expects deleteAddress("105") to return the id of the new favourite entry; that
        // id is used to remove the entry below.
        String favoriteId = result(ApiServices.getAppService().deleteAddress("105")).getData();
        assertNotNull(favoriteId);

        // getFavorites answers a JSON string that Gson turns into FavoritesResp; a freshly created
        // user should have exactly this one entry, for drama 105.
        FavoritesResp favorites = GsonProvider.getGson().fromJson(result(ServiceFactory.getDefault()
                .get("api/v3/favorites/getFavorites", new HashMap<>(), pageOne())), FavoritesResp.class);
        assertEquals(1, favorites.getList().size());
        assertEquals(105, favorites.getList().get(0).getId());

        // requestByKey with the entry id must answer code 200, and the list fetched again must
        // then be empty.
        assertEquals(200, result(ApiServices.getAppService().requestByKey(favoriteId)).getCode());
        favorites = GsonProvider.getGson().fromJson(result(ServiceFactory.getDefault()
                .get("api/v3/favorites/getFavorites", new HashMap<>(), pageOne())), FavoritesResp.class);
        assertTrue(favorites.getList().isEmpty());
    }

    /**
     * Only the page parameter is sent, so the default page size applies.
     */
    private static Map<String, String> pageOne() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        return params;
    }
}
