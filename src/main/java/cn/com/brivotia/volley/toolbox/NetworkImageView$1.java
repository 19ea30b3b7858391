/*
 * Shows an image loader result on the view: an immediate response during layout is posted to run
 * later; otherwise the bitmap is set, or else the default resource if its id is nonzero.
 */
package cn.com.brivotia.volley.toolbox;

final class NetworkImageView$1 implements ImageLoader.ImageListener {
    final NetworkImageView view;
    final boolean isInLayoutPass;


    @Override
    public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        if ((isImmediate) && (this.isInLayoutPass)) {

            this.view.post(new NetworkImageView$1$1(this, container));
            return;
        }
        if (container.mBitmap != null) {
            this.view.setImageBitmap(container.mBitmap);
            return;
        }
        if (this.view.mDefaultImageId != 0) {
            this.view.setImageResource(this.view.mDefaultImageId);
        }
    }

    NetworkImageView$1(NetworkImageView view) {
        this.view = view;
        // Fixed at true, so every immediate response takes the post path.
        this.isInLayoutPass = true;
    }
}
