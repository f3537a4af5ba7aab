/*
 * Robolectric tests drive ActivitySwipePosts through its "media" intent extra, the
 * AdapterSwipePosts behind its ViewPager2, and the stub server's swipe endpoint. They check the
 * first load, the single fetch near the end, video pages and their players, the retry panel, ad
 * pages and the buttons on a post page. Helpers build the starting Midia and its intent, reach the
 * adapter, list post ids in order, and jump the pager to a position and wait until that page is
 * bound. Tests count requests from the most recent clearRequests. They queue failNext or
 * answerNext before starting the activity, so the activity's first fetch gets that reply.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import melmelin.mensagens.cristas.swipeposts.ActivitySwipePosts;
import melmelin.mensagens.cristas.swipeposts.AdapterSwipePosts;
import stubserver.StubServer;

/** The swipe viewer: opened from the feed, paging with loadedPosts, video pages, retry, and its buttons. */
public class SwipeTest extends AppTestBase {

    /**
     * Endpoint path used both to filter StubServer's recorded requests and to queue a failure or a
     * canned answer for the next swipe fetch.
     */
    private static final String SWIPE = "retornar_posts_swipe.php";

    private static Intent swipeIntent(Midia midia) {
        // Builds the same intent the feed starts: ActivitySwipePosts with the starting Midia under
        // "media", which the first test reads back from the feed's click.
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySwipePosts.class).putExtra("media", midia);
    }

    /** The feed's image 17 (category 1) as the feed hands it over. */
    private static Midia image17() {
        // These fields match the feed's cell for image 17; the one category, with id 1, is what
        // the first fetch sends as idChave "1".
        Midia m = new Midia();
        m.setId(17);
        m.setType(1);
        m.setImageName("flor_rosa.png");
        m.setShareText("");
        ArrayList<ItemCategoria> chaves = new ArrayList<>();
        chaves.add(new ItemCategoria(1, "Fé", 1));
        m.setList(chaves);
        return m;
    }

    private static AdapterSwipePosts adapterOf(ActivitySwipePosts swipe) {
        // The pager is looked up by id, so this works before any page is laid out; the cast holds
        // only while the pager's adapter is an AdapterSwipePosts.
        return (AdapterSwipePosts) ((ViewPager2) swipe.findViewById(R.id.view_pager2)).getAdapter();
    }

    private static List<Integer> ids(AdapterSwipePosts adapter) {
        // Post ids in adapter order, skipping items of type 5 and 6 so that inserted non-post
        // pages (type 5 is the ad page, as the ad test shows) don't shift the expected lists; for
        // example 17, 16, 15, ad, 9, 8, 4 gives [17, 16, 15, 9, 8, 4].
        List<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getItems()) if (((Midia) o).getType() != 5 && ((Midia) o).getType() != 6) ids.add(((Midia) o).getId());
        return ids;
    }

    /** The page view at a position, once laid out. */
    private static View page(ActivitySwipePosts swipe, int position) {
        ViewPager2 pager = swipe.findViewById(R.id.view_pager2);
        // Jumps without smooth scrolling. ViewPager2 keeps its RecyclerView as child 0, and a
        // holder exists only after layout, so waitFor polls until the position is bound before its
        // view is read.
        pager.setCurrentItem(position, false);
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappingFeedMediaOpensSwipeAtItAndLoadsMore() {
        ActivityPrincipal main = startMain();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Cleared once the feed has loaded, so index 0 of the swipe requests below is the swipe
        // screen's first fetch.
        StubServer.clearRequests();
        // Grid cell 1 of the first page is image 17 (cell 0 is text 18).
        ((ViewHolderMidiaGrid) feed.findViewHolderForAdapterPosition(1)).imagem.performClick();

        // The click's intent is taken without being launched; the test then starts the activity
        // with that same intent, so the extra under test is the one the feed produced.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySwipePosts.class.getName(), intent.getComponent().getClassName());
        assertEquals(17, ((Midia) intent.getSerializableExtra("media")).getId());

        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, intent);
        AdapterSwipePosts adapter = adapterOf(swipe);
        // Before the first reply the adapter holds only the opened post and a loading page (two
        // items, as the error tests show), so a count above two means the first page arrived.
        waitFor(() -> adapter.getItemCount() > 2);
        assertEquals(0, ((ViewPager2) swipe.findViewById(R.id.view_pager2)).getCurrentItem());
        // The opened post stays at position 0 and the fetched posts follow it in server order.
        assertEquals(List.of(17, 16, 15, 9, 8, 4), ids(adapter));
        StubServer.Request request = StubServer.requests(SWIPE).get(0);
        // The first fetch sends the category id from the Midia's list and only the opened post's
        // id as loadedPosts.
        assertEquals("1", request.params().get("idChave"));
        assertEquals("17", request.params().get("loadedPosts"));
    }

    @Test
    public void nearTheEndLoadsOnceMoreWithoutShownPosts() {
        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, swipeIntent(image17()));
        AdapterSwipePosts adapter = adapterOf(swipe);
        ViewPager2 pager = swipe.findViewById(R.id.view_pager2);
        waitFor(() -> adapter.getItemCount() > 2);
        // Item count after the first page, including ad pages; the positions below are relative to
        // it.
        int count = adapter.getItemCount();
        StubServer.clearRequests();

        // Third from the end is short of the trigger, so a request count of zero here shows that
        // fetching starts only at the second-to-last page.
        pager.setCurrentItem(count - 3, false);   // not yet near the end
        // An always-true condition, used only to pass once through waitFor before the requests are
        // counted.
        waitFor(() -> true);
        assertEquals(0, StubServer.requests(SWIPE).size());

        // Reaching count - 2 starts the fetch and appends one loading page at index count; jumping
        // onto that page while the fetch is pending must not send a second request.
        pager.setCurrentItem(count - 2, false);   // second-to-last: fetches
        pager.setCurrentItem(count, false);       // onto the loading page: no second fetch
        // Checked before the reply lands: exactly one page has been appended.
        assertEquals(count + 1, adapter.getItemCount());   // one loading page
        waitFor(() -> ids(adapter).contains(2));
        List<StubServer.Request> sent = StubServer.requests(SWIPE);
        assertEquals(1, sent.size());
        // loadedPosts lists every post id shown so far, in order and comma separated; ad pages are
        // not in it.
        assertEquals("17,16,15,9,8,4", sent.get(0).params().get("loadedPosts"));
        List<Integer> shown = ids(adapter);
        // A set the same size as the list means the append repeated no id.
        assertEquals(shown.size(), new HashSet<>(shown).size());
        assertEquals(2, (int) shown.get(shown.size() - 1));
        // The loading page the user stands on turns into the new post.
        assertEquals(count, pager.getCurrentItem());
        assertNotNull(page(swipe, count).findViewById(R.id.image_view));
    }

    /** The player attached to a video page once it is current. */
    private static Player playerOf(ActivitySwipePosts swipe, int position) {
        // The PlayerView is added to the page's frame_layout only after the page becomes current,
        // so waitFor polls until the container's last child is a PlayerView, and the player is
        // read from that child.
        FrameLayout container = page(swipe, position).findViewById(R.id.frame_layout);
        waitFor(() -> container.getChildCount() > 0 && container.getChildAt(container.getChildCount() - 1) instanceof PlayerView);
        return ((PlayerView) container.getChildAt(container.getChildCount() - 1)).getPlayer();
    }

    @Test
    public void videoPagesPlayInTheirOwnPlayerAndFollowPauseResume() {
        // A video template (type 13 with a duration, view type 132) opened first; then 8, 4 (video), 2 ...
        Midia template = image17();
        // Turns the image into post 9 of type 13 with a video name and a duration of 2, so the
        // opened page is a video page.
        template.setId(9);
        template.setType(13);
        template.setVideoName("ceu_azul.mp4");
        template.setDuration(2);
        // buildActivity(...).setup() instead of start keeps the controller, which is needed later
        // to drive pause, resume and destroy.
        ActivityController<ActivitySwipePosts> controller = Robolectric.buildActivity(ActivitySwipePosts.class, swipeIntent(template)).setup();
        ActivitySwipePosts swipe = controller.get();
        AdapterSwipePosts adapter = adapterOf(swipe);
        waitFor(() -> adapter.getItemCount() > 2);
        // Both video pages use ceu_azul.mp4, so the same address checks the opened page and the
        // fetched one.
        String url = StubServer.BASE_URL + "wc_videos/ceu_azul.mp4";
        assertEquals(url, playerOf(swipe, 0).getCurrentMediaItem().localConfiguration.uri.toString());

        // Position 2 holds the fetched post 4, so the player read there belongs to a page that
        // came from the server, not to the opened template.
        assertEquals(4, ((Midia) adapter.getItems().get(2)).getId());
        Player player = playerOf(swipe, 2);
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The current page's player is set to play, and the request to the video path shows it
        // really fetched the file from the stub server.
        assertTrue(player.getPlayWhenReady());
        waitFor(() -> !StubServer.requests("wc_videos/ceu_azul.mp4").isEmpty());

        // Pausing the activity clears playWhenReady on the current page's player, and resuming
        // sets it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        // Closing releases every page's player, whatever its position.
        controller.pause().stop().destroy();
        // The player of page 2 must be released after destroy; isReleased is only on ExoPlayer,
        // hence the cast.
        assertTrue(((ExoPlayer) player).isReleased());
    }

    @Test
    public void errorShowsRetryPanelAndRetryLoads() {
        // Makes the first swipe fetch, sent when the activity starts, fail.
        StubServer.failNext(SWIPE);
        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, swipeIntent(image17()));
        View panel = swipe.findViewById(R.id.error_container);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        AdapterSwipePosts adapter = adapterOf(swipe);
        assertEquals(2, adapter.getItemCount());   // the post and the loading page

        // The click hides the panel at once, before any reply, and the retried fetch then fills
        // the list exactly as a normal first load does.
        swipe.findViewById(R.id.retryButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> adapter.getItemCount() > 2);
        assertEquals(List.of(17, 16, 15, 9, 8, 4), ids(adapter));
    }

    @Test
    public void brokenPageShowsRetryPanelAndKeepsNoneOfItsPosts() {
        // Post 16 is whole; the next entry lacks its required fields.
        StubServer.answerNext(SWIPE, "{\"primeiro\":17,\"midias\":[{\"atu1\":0,\"tipo\":1,\"id\":16,\"texto\":\"\",\"texto_share\":\"\","
                + "\"img\":\"flor_rosa.png\",\"video\":\"\",\"audio\":\"\",\"gif\":\"\",\"lar\":48,\"alt\":48,\"dur_video\":0,"
                + "\"bytes_video\":0,\"bytes_audio\":0,\"bytes_gif\":0},{\"atu1\":0,\"tipo\":1,\"id\":15}]}");
        // The canned reply is used by the first fetch. Its second entry lacks required fields, so
        // the whole reply counts as failed: the count stays at two, so post 16 is not appended
        // even though it is whole.
        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, swipeIntent(image17()));
        View panel = swipe.findViewById(R.id.error_container);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        AdapterSwipePosts adapter = adapterOf(swipe);
        assertEquals(2, adapter.getItemCount());

        // The retry gets the stub server's normal reply and yields the standard first page.
        swipe.findViewById(R.id.retryButton).performClick();
        waitFor(() -> adapter.getItemCount() > 2);
        assertEquals(List.of(17, 16, 15, 9, 8, 4), ids(adapter));
    }

    @Test
    public void appendedPostsAreAllReportedToTheList() {
        // The adapter is built on a bare Activity with no pager, to check only what it reports to
        // its observers.
        AdapterSwipePosts adapter = new AdapterSwipePosts(Robolectric.buildActivity(Activity.class).get());
        // A one-element array lets the anonymous observer add up the inserted counts.
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // Two copies of the same post must both be reported, insertions adding up to 2, so a list
        // bound to the adapter learns of every appended item; nothing here drops the duplicate.
        adapter.appendItems(new ArrayList<>(List.of(image17(), image17())));
        assertEquals(2, inserted[0]);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void adPageShowsABannerEvenWhenThePoolRanOut() {
        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, swipeIntent(image17()));
        AdapterSwipePosts adapter = adapterOf(swipe);
        waitFor(() -> adapter.getItemCount() > 2);
        // Position 3 is the first ad page, right after the opened post and two fetched posts.
        assertEquals(5, ((Midia) adapter.getItems().get(3)).getType());   // first ad after 3 posts
        Anuncios.getBannerViews().clear();   // every earlier ad-page bind took one
        // Binding position 3 with the pool emptied must still give ad_container an AdView as its
        // first child.
        FrameLayout container = page(swipe, 3).findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void buttonsFavouriteCopyShareAndOpenTemplate() {
        Midia midia = image17();
        // Own text, author, template name and the media-template flag give the copy button its
        // text and make the action button visible.
        midia.setTextoPropria("Confie.\n");
        midia.setTextoAutor("Salmo 37");
        midia.setTemplate("modelo_cartao.zip");
        midia.setMediaTemplate(true);
        BancoDadosFavoritos favoritos = Utilidades.getFavoritesDb();
        // Removes post 17 first, so the like button starts unfilled whatever earlier tests stored.
        favoritos.removeFavorite(17);
        ActivitySwipePosts swipe = start(ActivitySwipePosts.class, swipeIntent(midia));
        waitFor(() -> adapterOf(swipe).getItemCount() > 2);
        View page = page(swipe, 0);
        // Cleared so that the template download is the only request checked below.
        StubServer.clearRequests();

        ImageButton like = page.findViewById(R.id.btn_like);
        assertEquals(R.drawable.favoritar_100_vector, shadowOf(like.getDrawable()).getCreatedFromResId());
        // Each click flips both the stored favourite and the button's drawable, and the second
        // click restores both.
        like.performClick();
        assertTrue(favoritos.isFavorite(17));
        assertEquals(R.drawable.favoritado_white_100_vector, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertFalse(favoritos.isFavorite(17));
        assertEquals(R.drawable.favoritar_100_vector, shadowOf(like.getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.btn_more).performClick();
        ClipboardManager clipboard = (ClipboardManager) swipe.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the own text followed by the author, separated by a blank line:
        // "Confie.\n", one more newline, then "Salmo 37".
        assertEquals("Confie.\n\nSalmo 37", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Confs.cachePath = null;   // kept from an earlier test's (now removed) app folders
        page.findViewById(R.id.btn_save).performClick();   // general share of the image
        // The share intent is started only once its file is ready, so waitFor peeks without
        // consuming it, and then getNextStartedActivity takes it.
        waitFor(() -> shadowOf(swipe).peekNextStartedActivity() != null);
        Intent share = shadowOf(swipe).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // EXTRA_STREAM must carry the image file being shared.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        View acao = page.findViewById(R.id.btn_acao);
        // The action button is visible because the Midia has a template, and tapping it must
        // request that zip from wc_templates.
        assertEquals(View.VISIBLE, acao.getVisibility());
        acao.performClick();
        waitFor(() -> !StubServer.requests("wc_templates/modelo_cartao.zip").isEmpty());
    }
}
