/*
 * Replays a deferred image response from the view's queue with isImmediate false, so the listener
 * applies it rather than deferring again.
 */
package cn.com.brivotia.volley.toolbox;

final class NetworkImageView$1$1 implements Runnable {
    final NetworkImageView$1 listener;
    final ImageLoader.ImageContainer container;

    NetworkImageView$1$1(NetworkImageView$1 o, ImageLoader.ImageContainer c1) {
        listener = o;
        container = c1;
    }

    @Override
    public final void run() {
        listener.onResponse(container, false);
    }
}
