/*
 * Robolectric tests press the share, gallery and copy buttons on the feed's rows and check the
 * results. They check the Intent started next, the file behind its FileProvider URI in the cache
 * dir, the values and bytes the app inserts into MediaStore, the toast shown, and the last share
 * request the StubServer recorded. Tests reach a row through listFeed or categoryFeed and then
 * row, and poll with waitFor because downloads and server calls finish asynchronously. The
 * application class installs the share-target packages before the app starts, and the chooser
 * entries asserted below depend on that set.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Sharing from the feed's rows: the intent sent, the file downloaded first, the gallery, the server's share record. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ShareTest.PhoneWithApps.class)
public class ShareTest extends AppTestBase {

    /** The phone has WhatsApp, Facebook and Instagram, but not Messenger or Telegram, when the app starts. */
    public static class PhoneWithApps extends MensagensApplication {
        /**
         * Package names installed at start; PhoneWithoutApps overrides this to return none, and
         * which names appear in the share chooser follows from this list.
         */
        String[] apps() {
            return new String[] {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        }

        /**
         * The packages are installed before super.onCreate, so they are already present when the
         * app's own start runs.
         */
        @Override
        public void onCreate() {
            // Each test is a new start of the app (Robolectric gives each test new dirs): the state the app
            // fixes once per process is fixed anew.
            ReflectionHelpers.setStaticField(Utilidades.class, "appContext", null);
            Confs.cachePath = Confs.externalRootPath = null;
            // FileProvider keeps a static cache of path strategies per authority; clearing it
            // makes URIs resolve against this test's cache dir rather than a dir cached by an
            // earlier test.
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            for (String app : apps()) {
                PackageInfo info = new PackageInfo();
                info.packageName = app;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = app;
                // A minimal PackageInfo whose ApplicationInfo carries the same package name is
                // enough for the shadow package manager to list the app as installed.
                shadowOf(getPackageManager()).installPackage(info);
            }
            super.onCreate();
        }
    }

    public static class PhoneWithoutApps extends PhoneWithApps {
        @Override
        String[] apps() {
            return new String[0];
        }
    }

    /**
     * Authority that sharedFile requires on every shared URI.
     */
    private static final String PROVIDER = "melmelin.mensagens.cristas.fileprovider";

    /**
     * The StubServer's request log outlives a test, so it is emptied first; shareReport and the
     * request counts then see only this test's calls.
     */
    @Before
    public void clearRecord() {
        StubServer.clearRequests();
    }

    /** The main feed, which starts as a grid, in list mode (the grid/list button): image and video items get full rows. */
    private static RecyclerView listFeed(Activity screen) {
        // This lookup happens before the toggle click, so the same RecyclerView is returned after
        // the mode change.
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        screen.findViewById(R.id.botaogril).performClick();
        // Waits until the adapter reports view type 1 at position 1, the condition these tests use
        // to know the list mode took effect.
        waitFor(() -> feed.getAdapter().getItemViewType(1) == 1);
        return feed;
    }

    /** Category "Fé" opened from the image row's first chip: its first page holds the GIF, GIF file and audio rows. */
    private static RecyclerView categoryFeed() {
        // The image row's chips hold its categories; clicking the first one starts
        // ActivityAbrirChave.
        RecyclerView main = listFeed(startMain());
        ((ViewHolderMidiaImagem) row(main, 1)).chipsCategorias.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to start the category screen here.
        ActivityAbrirChave screen = start(ActivityAbrirChave.class, nextIntent());
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        // Waits for a full first page, since the rows used later (6, 7, 8) must already be in the
        // adapter.
        waitFor(() -> feed.getAdapter().getItemCount() >= StubServer.PAGE_SIZE);
        return feed;
    }

    /**
     * Scrolls the position to the top of the view; its holder exists only once layout has run.
     */
    private static RecyclerView.ViewHolder row(RecyclerView feed, int position) {
        ((StaggeredGridLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Layout runs on the next frame: the clock moves on while waiting.
        waitFor(() -> {
            // Each poll moves the main looper's clock 20 ms, so posted layout frames get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return feed.findViewHolderForAdapterPosition(position) != null;
        });
        return feed.findViewHolderForAdapterPosition(position);
    }

    private static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity in order; the one-element array lets the lambda hand its value out.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The names the share chooser offers. */
    private static List<String> chooser() {
        // The chooser is an AlertDialog whose list holds AppShare items; the wait covers the
        // dialog being shown and its list view being created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((AppShare) list.getItemAtPosition(i)).getName());
        return names;
    }

    private static void choose(String name) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position comes from the order chooser() reads, which is the adapter order of the
        // list clicked.
        list.performItemClick(null, chooser().indexOf(name), 0);
    }

    /** The file behind a FileProvider URI of the app: it lies in the app's cache dir. */
    private static File sharedFile(Uri uri) {
        // Scheme and authority are checked first, so a URI from another provider fails here rather
        // than at the file check.
        assertEquals("content", uri.getScheme());
        assertEquals(PROVIDER, uri.getAuthority());
        // The file is rebuilt as the cache path plus the temp share dir name, with the URI's last
        // segment as file name; for a URI ending in x.jpg that is getCachePath() +
        // getTempShareImageName() + "/x.jpg".
        File file = new File(Utilidades.getCachePath() + Confs.getTempShareImageName(), uri.getLastPathSegment());
        assertTrue(file.isFile());
        return file;
    }

    private static Bitmap image(File file) throws Exception {
        // Decoded from raw bytes, so tests can compare pixel width with the server's image (48 for
        // the feed image, 64 for the promotion).
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] serverFile(String path) throws Exception {
        // StubServer.DATA holds the files the server serves; downloaded copies are compared byte
        // for byte with them.
        return Files.readAllBytes(StubServer.DATA.resolve(path));
    }

    /** The share the server recorded last: media id and network code. */
    private static String shareReport() {
        // Only the last recorded share counts; the log is then cleared, so the next call waits for
        // a new request instead of returning this one again.
        waitFor(() -> !StubServer.requests("inc_shares_midia.php").isEmpty());
        List<StubServer.Request> all = StubServer.requests("inc_shares_midia.php");
        Map<String, String> p = all.get(all.size() - 1).params();
        StubServer.clearRequests();
        // Gives "id/tipo"; for example "17/0" is media 17 sent through the WhatsApp button, and
        // the tests pair tipo 4 with the system share, 5 with WhatsApp status and 6 with Instagram
        // stories.
        return p.get("id") + "/" + p.get("tipo");
    }

    /** Takes what the app writes to the next entry it adds to the media store. */
    private static ByteArrayOutputStream gallery(Uri collection) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The shadow resolver numbers inserts from this value, so the app's next insert gets id 1
        // and its output stream is the one registered below; this has to run before the button is
        // clicked.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(collection + "/1"), written);
        return written;
    }

    private static ContentValues galleryEntry(Uri collection) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Reads the first insert recorded by the resolver, so this fits a single gallery save per
        // test.
        waitFor(() -> !resolver.getInsertStatements().isEmpty());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(collection, insert.getUri());
        return insert.getContentValues();
    }

    private static void waitForToast(int text) {
        // Compares the latest toast's text with the resolved string resource; a toast with other
        // text keeps the wait going.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void imageRowSharesTheDownloadedImageToWhatsapp() throws Exception {
        // Position 1 of the list-mode main feed is the image row.
        ViewHolderMidiaImagem image = (ViewHolderMidiaImagem) row(listFeed(startMain()), 1);

        image.botaoWhatsapp.performClick();

        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        assertEquals("Floresça!", share.getStringExtra(Intent.EXTRA_TEXT));
        // Width 48 matches the server's image, showing the shared file is the downloaded image
        // itself.
        assertEquals(48, image(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM))).getWidth());
        assertEquals("17/0", shareReport());
    }

    @Test
    public void imageChooserOffersTheInstalledAppsAndStoriesTakeTheFileAsData() {
        ViewHolderMidiaImagem image = (ViewHolderMidiaImagem) row(listFeed(startMain()), 1);

        image.botaoCompartilhar.performClick();

        // Messenger and Telegram are absent because PhoneWithApps does not install them; Mais is
        // listed even so.
        assertEquals(List.of("Whatsapp", "Whatsapp status", "Facebook", "Instagram", "Instagram stories", "Mais"), chooser());
        choose("Instagram stories");
        Intent share = nextIntent();
        assertEquals("com.instagram.share.ADD_TO_STORY", share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/*", share.getType());
        // Instagram stories take the file through getData rather than EXTRA_STREAM; sharedFile
        // asserts it exists.
        sharedFile(share.getData());
        assertEquals("17/6", shareReport());
    }

    @Test
    public void imageGoesToMediaStoreFrom29AndAsksStoragePermissionUpTo28() {
        ActivityPrincipal main = startMain();
        ViewHolderMidiaImagem image = (ViewHolderMidiaImagem) row(listFeed(main), 1);

        // Registered before the click so the bytes the app writes for the insert land in this
        // stream.
        ByteArrayOutputStream saved = gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        image.botaoGaleria.performClick();

        ContentValues entry = galleryEntry(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals("IMG_17", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/jpeg", entry.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/Imagens - Mensagens Cristãs", entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        waitForToast(R.string.imagem_salva);
        // The bytes written to the media store decode to the downloaded 48-pixel-wide image.
        assertEquals(48, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getWidth());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 through reflection to reach the older storage path; the finally
        // block restores it because the field is static and shared with later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            image.botaoGaleria.performClick();
            waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
            // The first click asks for WRITE_EXTERNAL_STORAGE; only after it is granted does the
            // second click write img_17.jpg into the image dir.
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            image.botaoGaleria.performClick();
            File file = new File(Utilidades.getImageDir(), "img_17.jpg");
            waitFor(file::isFile);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void videoRowDownloadsTheVideoForWhatsappAndTheGallery() throws Exception {
        // Position 2 of the list-mode main feed is the video row.
        ViewHolderMidiaVideo video = (ViewHolderMidiaVideo) row(listFeed(startMain()), 2);

        video.botaoWhatsapp.performClick();

        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        // The shared file must equal the server's mp4 byte for byte, so the video is downloaded
        // before the intent is sent.
        assertArrayEquals(serverFile("wc_videos/ceu_azul.mp4"), Files.readAllBytes(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM)).toPath()));
        assertEquals("16/0", shareReport());

        // gallery() is set up only now, after the share, so its stream receives just the gallery
        // save.
        ByteArrayOutputStream saved = gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        video.botaoGaleria.performClick();
        ContentValues entry = galleryEntry(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals("VIDEO_16", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", entry.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Movies/Vídeos - Mensagens Cristãs", entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        waitForToast(R.string.video_salvo);
        assertArrayEquals(serverFile("wc_videos/ceu_azul.mp4"), saved.toByteArray());
    }

    @Test
    public void textRowSharesItsTextToWhatsappAndAPictureOfItElsewhere() throws Exception {
        // Position 0 of the list-mode main feed is the text row.
        ViewHolderMidiaTexto text = (ViewHolderMidiaTexto) row(listFeed(startMain()), 0);

        text.botaoWhatsapp.performClick();
        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("text/plain", share.getType());
        assertEquals("Que a paz do Senhor encontre você hoje.", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("18/0", shareReport());

        text.botaoCompartilhar.performClick();
        share = nextIntent();
        // No package means the system picks the target; a picture of the text is shared instead of
        // the text itself.
        assertNull(share.getPackage());
        assertEquals("image/*", share.getType());
        Bitmap card = image(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        // At least 1080 pixels on its longer side.
        assertTrue(Math.max(card.getWidth(), card.getHeight()) >= 1080);
        assertEquals("18/4", shareReport());

        text.botaoGaleria.performClick();
        waitForToast(R.string.imagem_salva);
        assertTrue(new File(Utilidades.getImageDir(), "img_18.jpg").isFile());
    }

    @Test
    public void ownTextRowCopiesAndOffersOnlyAppsTakingText() {
        // Position 5 holds the own-text row; joined is the text expected in both the clipboard and
        // the shared intent.
        ViewHolderMidiaTextoProprio text = (ViewHolderMidiaTextoProprio) row(listFeed(startMain()), 5);
        String joined = "A família é o primeiro lugar de bênção.\n\nCuide de quem Deus te deu.";

        text.botaoCopiar.performClick();
        ClipboardManager clipboard = (ClipboardManager) text.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(joined, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Texto copiado", ShadowToast.getTextOfLatestToast());

        text.botaoCompartilhar.performClick();
        // Facebook and Instagram are installed yet not listed, as this row only offers targets
        // that take text.
        assertEquals(List.of("Whatsapp", "Whatsapp status", "Mais"), chooser());
        choose("Mais");
        Intent share = nextIntent();
        assertNull(share.getPackage());
        assertEquals("text/plain", share.getType());
        assertEquals(joined, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("13/4", shareReport());
    }

    @Test
    @Config(application = PhoneWithoutApps.class)
    public void withoutShareAppsTheWhatsappButtonSendsToTheSystemAndSaysWhenNothingTakesIt() {
        ViewHolderMidiaTextoProprio text = (ViewHolderMidiaTextoProprio) row(listFeed(startMain()), 5);

        text.botaoWhatsapp.performClick();
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // With WhatsApp not installed, the WhatsApp button falls back to a package-less
        // ACTION_SEND and reports tipo 4.
        assertNull(share.getPackage());
        assertEquals("13/4", shareReport());

        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, and the app answers with the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        text.botaoWhatsapp.performClick();
        waitForToast(R.string.compartilhar_falha_activity_nao_encontrada);
    }

    @Test
    public void gifRowSharesTheDownloadedVideoAndSavesItToTheGallery() throws Exception {
        // Row 7 of the category's first page is the GIF row, which shares an mp4.
        ViewHolderMidiaGif gif = (ViewHolderMidiaGif) row(categoryFeed(), 7);

        gif.botaoWhatsapp.performClick();
        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        assertArrayEquals(serverFile("wc_gifs/coracao.mp4"), Files.readAllBytes(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM)).toPath()));
        assertEquals("7/0", shareReport());

        ByteArrayOutputStream saved = gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        gif.botaoGaleria.performClick();
        ContentValues entry = galleryEntry(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // GIFs of this row go to the video collection, named GIF_ plus the media id.
        assertEquals("GIF_7", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        waitForToast(R.string.gif_salvo);
        assertArrayEquals(serverFile("wc_gifs/coracao.mp4"), saved.toByteArray());
    }

    @Test
    public void gifFileRowSharesTheGifWithoutInstagramAndSavesItAsImage() throws Exception {
        // Row 6 of the category's first page is the GIF-file row.
        ViewHolderMidiaGifGifs gif = (ViewHolderMidiaGifGifs) row(categoryFeed(), 6);

        gif.botaoCompartilhar.performClick();
        // Instagram is installed but left out for this row.
        assertEquals(List.of("Whatsapp", "Whatsapp status", "Facebook", "Mais"), chooser());
        choose("Whatsapp status");
        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/gif", share.getType());
        assertArrayEquals(serverFile("wc_gifs_gifs/estrela.gif"), Files.readAllBytes(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM)).toPath()));
        // Tipo 5 records the WhatsApp status choice.
        assertEquals("8/5", shareReport());

        // Unlike the GIF row, this row saves into the images collection with MIME type image/gif.
        ByteArrayOutputStream saved = gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gif.botaoGaleria.performClick();
        ContentValues entry = galleryEntry(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals("GIF_8", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/gif", entry.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        waitForToast(R.string.gif_salvo);
        assertArrayEquals(serverFile("wc_gifs_gifs/estrela.gif"), saved.toByteArray());
    }

    @Test
    public void audioRowSharesTheMp3AndOffersNoStatus() throws Exception {
        // Row 8 of the category's first page is the audio row.
        ViewHolderMidiaAudio audio = (ViewHolderMidiaAudio) row(categoryFeed(), 8);

        audio.botaoWhatsapp.performClick();
        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("audio/*", share.getType());
        File file = sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The downloaded file keeps the .mp3 name and the server's bytes.
        assertTrue(file.getName().endsWith(".mp3"));
        assertArrayEquals(serverFile("wc_audios/oracao_manha.mp3"), Files.readAllBytes(file.toPath()));
        assertEquals("5/0", shareReport());

        audio.botaoCompartilhar.performClick();
        // Only WhatsApp and Mais are offered, with no WhatsApp status entry.
        assertEquals(List.of("Whatsapp", "Mais"), chooser());
    }

    @Test
    public void promotionRowSharesItsImageOpensOnlyItsOwnLinkAndSaysWhenWhatsappCannotTakeIt() throws Exception {
        // Never shared, the promotion comes last in the most-shared tab: on its second page, as a
        // first page leaves promotions out.
        ActivityPrincipal main = startMain();
        RecyclerView feed = listFeed(main);
        StubServer.clearRequests();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        // The first page of the most-shared tab holds 10 items after one media request, and no
        // promotion (type 4) yet.
        waitFor(() -> StubServer.requests(FeedTest.MEDIA).size() == 1 && feed.getAdapter().getItemCount() == 10);
        assertFalse(FeedTest.types(feed).contains(4));
        // Scrolling until a second media request loads the next page, where the promotion appears.
        FeedTest.scrollUntilRequests(feed, 2, new HashSet<>());
        waitFor(() -> FeedTest.types(feed).contains(4));
        ViewHolderMidiaPromocao promo = (ViewHolderMidiaPromocao) row(feed, FeedTest.types(feed).indexOf(4));
        // Emptied so the share below starts from an empty log.
        StubServer.clearRequests();

        promo.botaoWhatsapp.performClick();
        Intent share = nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        // Width 64 is the promotion image's width on the server.
        assertEquals(64, image(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM))).getWidth());

        // With activity checking on, the WhatsApp launch fails and the app shows
        // whatsapp_nao_instalado; checking is turned off again so the link intent below is just
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        promo.botaoWhatsapp.performClick();
        waitForToast(R.string.whatsapp_nao_instalado);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        promo.imagem.performClick();
        // Clicking the image starts a view of the promotion's own link.
        assertEquals(Uri.parse("https://exemplo.org/retiro"), nextIntent().getData());
        // The same row bound again to a promotion without a link opens nothing.
        Midia noLink = new Midia();
        noLink.setType(4);
        noLink.setImageName("");
        noLink.setTexto("");
        noLink.setShareText("");
        noLink.setLink("");
        AdapterMidias adapter = (AdapterMidias) feed.getAdapter();
        // A promotion with every text field empty, including its link, is appended and bound into
        // the same holder.
        adapter.addItem(noLink);
        adapter.onBindViewHolder(promo, adapter.getItemCount() - 1);
        promo.imagem.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(application = PhoneWithoutApps.class)
    public void textRowSaysWhatsappIsMissingOnceTheInterstitialCloses() {
        ViewHolderMidiaTexto text = (ViewHolderMidiaTexto) row(listFeed(startMain()), 0);
        // A zero last-interstitial time lets the loaded ad show at once.
        Utilidades.setSharedLong("Anuncios", "ultExibIntersticial", 0);
        AdsTest.LoadedInterstitial ad = new AdsTest.LoadedInterstitial();
        Anuncios.setInterstitialAd(ad);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        text.botaoWhatsapp.performClick();
        // The click shows the ad first; the share is attempted only once its dismiss callback
        // runs.
        assertEquals(1, ad.shows);
        ad.callback.onAdDismissedFullScreenContent();
        waitForToast(R.string.whatsapp_nao_instalado);
        // No share request is recorded, since the launch failed and the toast was shown instead.
        assertTrue(StubServer.requests("inc_shares_midia.php").isEmpty());
    }
}
