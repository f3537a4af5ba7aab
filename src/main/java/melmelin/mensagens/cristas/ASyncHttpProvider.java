package melmelin.mensagens.cristas;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The process's loopj clients: one shared by every request, and one kept for the media loads so
 * RetornarMidiasJson can cancel its own requests without touching the others.
 */
public class ASyncHttpProvider {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final AsyncHttpClient midiasClient = new AsyncHttpClient();

    public static AsyncHttpClient getInstance() {
        return client;
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static AsyncHttpClient getMidiasClient() {
        return midiasClient;
    }
}
