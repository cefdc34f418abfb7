package vellanix.ezcx.net.apublic.update.listener;

/**
 * Progress of a download, reported on the download's worker thread.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
