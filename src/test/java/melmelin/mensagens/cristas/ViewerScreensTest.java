/*
 * Starts the four viewer screens (image, video, gif played as video and gif file) with the extras
 * each reads, and checks loading from the stub server, the share intent, the share report to
 * inc_shares_midia.php, saving and the favourite button. Further tests cover the video player's
 * lifecycle, its saved position, and sharing or downloading a missing file. viewer builds each
 * intent, share clears the recorded requests before tapping so that assertShareReported reads the
 * request made by that tap, and assertSaves resets the toasts so that only the new toast counts.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The four viewer screens, started with the extras their onCreate reads. */
public class ViewerScreensTest extends AppTestBase {

    private static Intent viewer(Class<?> screen, int id, String... extras) {
        // Every viewer gets the media id as an int extra named "idMidia".
        Intent intent = new Intent(Utilidades.getAppContext(), screen).putExtra("idMidia", id);
        // Extras come as name/value pairs at even and odd indexes; an odd count would make
        // extras[i + 1] go out of bounds.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Taps the favourite button twice: it stores the item and shows the checked icon, then undoes both. */
    private static void assertFavouriteToggles(Activity screen, int id) {
        ImageButton button = screen.findViewById(R.id.buttonFavorito);
        // The item must not be a favourite beforehand, or the first tap would remove it.
        assertFalse(Utilidades.getFavoritesDb().isFavorite(id));
        assertEquals(R.drawable.ic_favorito, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(Utilidades.getFavoritesDb().isFavorite(id));
        assertEquals(R.drawable.ic_favorito_check, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Adding also shows this toast; removing is checked only through the stored state and the
        // icon.
        assertEquals("Item adicionado aos favoritos!", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertFalse(Utilidades.getFavoritesDb().isFavorite(id));
        assertEquals(R.drawable.ic_favorito, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** Taps a share button and returns the share intent the screen starts once the file is ready. */
    private static Intent share(Activity screen, int button) {
        // Cleared so the first share report recorded afterwards is the one from this tap.
        StubServer.clearRequests();
        screen.findViewById(button).performClick();
        // The share is started for a result once the file is ready, so the helper peeks without
        // consuming it, then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Taps the save button and waits for the screen's saved toast. */
    private static void assertSaves(Activity screen, int savedText) {
        // Cleared so a toast left from an earlier step can't satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.buttonSaveGaleria).performClick();
        waitFor(() -> screen.getString(savedText).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertShareReported(int id, int network) {
        // tipo is the network code sent for the button pressed; every test here uses the general
        // share button and expects 4.
        waitFor(() -> !StubServer.requests("inc_shares_midia.php").isEmpty());
        StubServer.Request r = StubServer.requests("inc_shares_midia.php").get(0);
        assertEquals(String.valueOf(id), r.params().get("id"));
        assertEquals(String.valueOf(network), r.params().get("tipo"));
    }

    @Test
    public void imageViewerShowsImageAndCategoriesSharesAndFavourites() {
        ArrayList<ItemCategoria> chaves = new ArrayList<>(List.of(new ItemCategoria(1, "Esperança", 0)));
        // The image address, the text and the category list are the extras the image viewer reads.
        Intent intent = viewer(ActivityVisualizarImagem.class, 17, "urlImg", StubServer.BASE_URL + "wc_imagens/flor_rosa.png",
                "textoMidia", "Deus faz florescer").putParcelableArrayListExtra("chaves", chaves);
        ActivityVisualizarImagem screen = start(ActivityVisualizarImagem.class, intent);
        TouchImageView photo = screen.findViewById(R.id.photoView);
        waitFor(() -> photo.getDrawable() != null);
        assertFalse(StubServer.requests("wc_imagens/flor_rosa.png").isEmpty());
        ChipGroup tags = screen.findViewById(R.id.postHashTags);
        // Each category becomes a chip whose text is its name prefixed with "#".
        assertEquals("#Esperança", ((Chip) tags.getChildAt(0)).getText().toString());

        Intent sent = share(screen, R.id.buttonShareGeral);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The textoMidia extra becomes the share's text, next to the image stream.
        assertEquals("Deus faz florescer", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertShareReported(17, 4);
        assertSaves(screen, R.string.imagem_salva);
        assertFavouriteToggles(screen, 17);

        // The failed banner shows the buttons; a tap on the image hides them, the next shows them again.
        View buttons = screen.findViewById(R.id.contButtonsDetailsMidia);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        photo.performClick();
        // Each tap on the image toggles the button bar between gone and visible.
        assertEquals(View.GONE, buttons.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void videoViewerPlaysServerUrlSharesAndFavourites() {
        String url = StubServer.BASE_URL + "wc_videos/ceu_azul.mp4";
        ActivityVisualizarVideo screen = start(ActivityVisualizarVideo.class, viewer(ActivityVisualizarVideo.class, 4, "urlMidia", url));
        Player player = ((PlayerView) screen.findViewById(R.id.playerVisualizarAudio)).getPlayer();
        // The player is given the urlMidia address unchanged, repeats everything and starts
        // playing on its own.
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());

        Intent sent = share(screen, R.id.buttonShareGeral);
        assertEquals("video/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertShareReported(4, 4);
        assertSaves(screen, R.string.video_salvo);
        assertFavouriteToggles(screen, 4);
    }

    @Test
    public void gifViewerPlaysServerUrlSharesAndFavourites() {
        String url = StubServer.BASE_URL + "wc_gifs/coracao.mp4";
        ActivityVisualizarGif screen = start(ActivityVisualizarGif.class, viewer(ActivityVisualizarGif.class, 7, "urlMidia", url));
        Player player = ((PlayerView) screen.findViewById(R.id.playerVisualizarAudio)).getPlayer();
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        // The gif viewer plays an mp4 on a looping player and shares it as a video.
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());

        Intent sent = share(screen, R.id.buttonShareGeral);
        assertEquals("video/*", sent.getType());
        assertShareReported(7, 4);
        assertSaves(screen, R.string.gif_salvo);
        assertFavouriteToggles(screen, 7);
    }

    @Test
    public void gifFileViewerDownloadsThenShowsSharesAndFavourites() {
        File saved = new File(Utilidades.getCachePath() + "/gifs/gif_8.gif");
        // Deleted first, so the viewer must download the gif from urlDownloadMidia, since urlMidia
        // is empty.
        saved.delete();
        ActivityVisualizarGifGifs screen = start(ActivityVisualizarGifGifs.class, viewer(ActivityVisualizarGifGifs.class, 8,
                "urlMidia", "", "urlDownloadMidia", StubServer.BASE_URL + "wc_gifs_gifs/estrela.gif"));
        SimpleDraweeView gif = screen.findViewById(R.id.playerVisualizarGifs);
        // A controller on the view means the gif was loaded, and the cached file must hold data.
        waitFor(() -> gif.getController() != null);
        assertTrue(saved.length() > 0);

        Intent sent = share(screen, R.id.buttonShareGeral);
        // This viewer shares the gif file itself as "image/gif".
        assertEquals("image/gif", sent.getType());
        assertShareReported(8, 4);
        assertSaves(screen, R.string.gif_salvo);
        assertFavouriteToggles(screen, 8);
    }

    @Test
    public void videoPlayerLifecycleAdExtraAndControllerDriveTheButtons() {
        String url = StubServer.BASE_URL + "wc_videos/ceu_azul.mp4";
        ActivityController<ActivityVisualizarVideo> controller = Robolectric.buildActivity(ActivityVisualizarVideo.class,
                viewer(ActivityVisualizarVideo.class, 16, "urlMidia", url).putExtra("exibirAnuncio", true)).setup();
        PlayerView view = controller.get().findViewById(R.id.playerVisualizarAudio);
        Player first = view.getPlayer();
        assertFalse(first.getPlayWhenReady());
        // Once the banner has failed, the buttons follow the player's controls.
        View buttons = controller.get().findViewById(R.id.contButtonsDetailsMidia);
        // The button bar first becomes visible; after that, hiding and showing the player's
        // controls hides and shows the bar.
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        view.hideController();
        waitFor(() -> buttons.getVisibility() == View.GONE);
        view.showController();
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        // Leaving the screen releases the player; coming back builds a new one on the same address.
        controller.pause().stop().start().resume();
        // Stopping and starting the screen gives the view a new player, loaded with the same
        // address.
        assertNotSame(first, view.getPlayer());
        assertEquals(Uri.parse(url), view.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }

    @Test
    public void videoPositionSavedWhilePlayingIsRestored() {
        Intent intent = viewer(ActivityVisualizarVideo.class, 4, "urlMidia", StubServer.BASE_URL + "wc_videos/ceu_azul.mp4")
                .putExtra("exibirAnuncio", true);
        ActivityController<ActivityVisualizarVideo> controller = Robolectric.buildActivity(ActivityVisualizarVideo.class, intent).setup();
        ((PlayerView) controller.get().findViewById(R.id.playerVisualizarAudio)).getPlayer().seekTo(1500);
        // Up to API 27 the state is saved before onStop, while the player still lives.
        Bundle state = new Bundle();
        // The saved bundle is handed to a fresh activity built with the same intent, which must
        // start at 1500 ms.
        controller.saveInstanceState(state);
        ActivityVisualizarVideo again = Robolectric.buildActivity(ActivityVisualizarVideo.class, intent).setup(state).get();
        assertEquals(1500, ((PlayerView) again.findViewById(R.id.playerVisualizarAudio)).getPlayer().getCurrentPosition());
    }

    @Test
    public void videoShareOfMissingFileSendsNothing() {
        ActivityVisualizarVideo screen = start(ActivityVisualizarVideo.class,
                viewer(ActivityVisualizarVideo.class, 4, "urlMidia", StubServer.BASE_URL + "wc_videos/nao_existe.mp4"));
        StubServer.clearRequests();
        // Tapping share shows a progress dialog that must close when the file can't be fetched.
        screen.findViewById(R.id.buttonShareGeral).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // Nothing is started and no share is reported for a missing file.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(StubServer.requests("inc_shares_midia.php").isEmpty());
    }

    @Test
    public void gifFileViewerFailedDownloadShowsNothingAndLocalFileNeedsNone() throws Exception {
        ActivityVisualizarGifGifs failed = start(ActivityVisualizarGifGifs.class, viewer(ActivityVisualizarGifGifs.class, 99,
                "urlMidia", "", "urlDownloadMidia", StubServer.BASE_URL + "wc_gifs_gifs/nao_existe.gif"));
        // Once the request for the missing gif is recorded, the sleep and the main-looper idle let
        // the failure reach the screen before its state is checked.
        waitFor(() -> !StubServer.requests("wc_gifs_gifs/nao_existe.gif").isEmpty());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A failed download leaves the view with no controller and no cached gif_99.gif.
        assertNull(((SimpleDraweeView) failed.findViewById(R.id.playerVisualizarGifs)).getController());
        assertFalse(new File(Utilidades.getCachePath() + "/gifs/gif_99.gif").exists());

        File local = new File(Utilidades.getCachePath(), "local.gif");
        // A local copy of the gif, passed as urlMidia with no download address.
        Files.copy(StubServer.DATA.resolve("wc_gifs_gifs/estrela.gif"), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        StubServer.clearRequests();
        ActivityVisualizarGifGifs shown = start(ActivityVisualizarGifGifs.class, viewer(ActivityVisualizarGifGifs.class, 8, "urlMidia", local.getPath()));
        assertNotNull(((SimpleDraweeView) shown.findViewById(R.id.playerVisualizarGifs)).getController());
        // A local file is shown at once, and no request under wc_gifs_gifs is made.
        assertTrue(StubServer.requests().stream().noneMatch(r -> r.path().startsWith("wc_gifs_gifs")));
    }
}
