package melmelin.mensagens.cristas;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for disk and network work, shared by every instance, and the main thread.
 */
public class ApplicationExecutors {
    private static final Executor diskExecutor = Executors.newSingleThreadExecutor();
    private final Executor mainExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
