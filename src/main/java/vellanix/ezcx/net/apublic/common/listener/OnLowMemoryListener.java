/*
 * Callback invoked when a low-memory condition is reported.
 */
package vellanix.ezcx.net.apublic.common.listener;

/**
 *  监听内存过低回调
 */
public interface OnLowMemoryListener
{
    void onLowMemoryReceived();
}
