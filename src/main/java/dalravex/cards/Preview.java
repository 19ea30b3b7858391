/*
 * Lays out a single SurfaceView so the camera frames keep their aspect, centred and letterboxed
 * within the view.
 */
package dalravex.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/** The camera preview: a surface sized to the preview's aspect, centred in the space it is given. */
class Preview extends ViewGroup {
    private final SurfaceView surfaceView;
    private final int previewWidth;
    private final int previewHeight;

    Preview(Context context, AttributeSet attrs, int previewWidth, int previewHeight) {
        super(context, attrs);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    SurfaceView getSurfaceView() {
        return surfaceView;
    }

    SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The camera's frames are landscape and shown turned by 90 degrees.
        if (previewWidth > 0 && previewHeight > 0 && width * previewWidth > height * previewHeight) {
            int scaled = height * previewHeight / previewWidth;
            surfaceView.layout((width - scaled) / 2, 0, (width + scaled) / 2, height);
        } else if (previewWidth > 0 && previewHeight > 0) {
            // A space that is too tall gets the full width and a height of width times
            // previewWidth over previewHeight; for example, a width of 1080 gives 1920.
            int scaled = width * previewWidth / previewHeight;
            surfaceView.layout(0, (height - scaled) / 2, width, (height + scaled) / 2);
        } else {
            // Unknown preview sizes fill the whole space.
            surfaceView.layout(0, 0, width, height);
        }
    }
}
