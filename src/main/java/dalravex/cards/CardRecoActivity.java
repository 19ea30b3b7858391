/*
 * Runs a full-screen camera activity that scans a card until recognition succeeds or the user
 * backs out. onCreate reads a CardConfig from the intent, checks that a camera can be opened,
 * builds a CardScanner with a success callback, lays out the preview, version label and overlay,
 * and creates an orientation listener; without a camera it only shows an exit popup. The lifecycle
 * methods drive the scanner: onResume restarts the preview, onPause pauses it and turns the flash
 * off, and onDestroy ends it and notifies RectCardRecoManager. Orientation readings are snapped to
 * portrait or landscape and pushed to both the scanner and the overlay guide frame, with
 * mLastDegrees holding the last applied rotation. A recognised card reaches the caller through
 * RectCardRecoManager, not through the activity result.
 */
package dalravex.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;


import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 银行卡识别
 * </p>
 */
public final class CardRecoActivity extends Activity {

    /**
     * Product identity strings; sdkVersion and sdkSignature return the version and signature
     * values as they stand when called.
     */
    public static String PRODUCT_NAME = "EXBankCardRec";
    public static String PRODUCT_SIG = "DALRAVEX_BANKCARD_SIG_20150327";
    public static String PRODUCT_VERSION = "2.0.1.1";

    /**
     * Of the intent keys declared in this class, onCreate reads only CARDS_RECO_REQUEST.
     */
    public static final String EXTRA_SCAN_RESULT = "dalravex.cards.scanResult";
    public static final String EXTRA_CAPTURED_CARD_IMAGE = "dalravex.cards.capturedCardImage";
    // 相机预览
    Preview mPreview;
    public static final String EXTRA_NO_CAMERA = "dalravex.cards.noCamera";
    public static final String EXTRA_SCAN_OVERLAY_LAYOUT_ID = "dalravex.cards.scanOverlayLayoutId";
    // 参数
    public static final String CARDS_RECO_REQUEST = "dalravex.cards.recoRequest";
    // 结果
    public static final String CARDS_RECO_RESULT = "dalravex.cards.recoResult";
    public static final String EXTRA_KEEP_APPLICATION_THEME = "dalravex.cards.keepApplicationTheme";
    public static final String EXTRA_SCAN_INSTRUCTIONS = "dalravex.cards.scanInstructions";

    public static final String EXTRA_GUIDE_COLOR = "dalravex.cards.guideColor";

    public static final String EXTRA_RETURN_CARD_IMAGE = "dalravex.cards.returnCardImage";

    /**
     * Static bitmap shared across instances; setResultAndFinish clears it to null before
     * finishing.
     */
    public static Bitmap CardImage;

    /**
     * UIBAR_ID is used only as the anchor of the preview frame's ABOVE layout rule; FRAME_ID is
     * the id given to the preview frame.
     */
    private static final int UIBAR_ID = 2;
    private static final int FRAME_ID = 1;

    /**
     * Vertical offset for the error toast; with CENTER gravity a negative value lifts it 75 pixels
     * above the centre.
     */
    private static final int TOAST_OFFSET_Y = -75;

    /**
     * True when hardwareSupportCheck could open a camera at create time; onResume skips all camera
     * work when it is false.
     */
    private boolean bCamera;
    private FrameLayout mMainLayout;
    private OverlayView mOverlay;
    /**
     * Config parcel from the launching intent. Its supportDirection picks a fixed landscape (1), a
     * fixed portrait (2) or sensor-driven orientation, and its typeName is shown as the scan
     * instructions.
     */
    private CardConfig mCardConfig = null;

    private CardScanner mCardScanner;
    /**
     * Frame orientation codes passed to CardScanner.setDeviceOrientation and held in
     * mFrameOrientation.
     */
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    private static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    private static final int ORIENTATION_LANDSCAPE_LEFT = 4;
    private OrientationEventListener orientationListener;

    /**
     * Half-width in degrees of each snap band in doOrientationChange; a reading within 15 degrees
     * of 90, 180 or 270, after the display offset, selects that position.
     */
    private final static int DEGREE_DELTA = 15;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package name is stored once so that resource lookups by name (popup layout, button
        // and list item ids) resolve against the host app's package.
        if (RectCardRecoManager.getInstance().getPackageName() == null) {
            RectCardRecoManager.getInstance().setPackageName(getApplicationContext().getPackageName());
        }

        Bundle extras;

        Intent intent = getIntent();

        // The intent must carry extras; a launch without them fails at once with
        // IllegalStateException.
        if ((extras = intent.getExtras()) == null) {
            throw new IllegalStateException("Didn't find any extras!");
        }

        mCardConfig = (CardConfig) extras.getParcelable(CARDS_RECO_REQUEST);

        // requestWindowFeature must run before any content view is set, which is why it precedes
        // setPreviewLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // setSystemUiVisibility() requires API Level 14 or higher.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // 判断硬件是否支持
        bCamera = hardwareSupportCheck();
        if (bCamera) {
            
            new StringBuilder("CardRecoActivity_onCreate=").append(System.currentTimeMillis());
            
            new StringBuilder("CardRecoActivity_onCreate=").append(System.currentTimeMillis());
            
            try {

                mGuideFrame = new Rect();
                mLastDegrees = -1;
                // supportDirection 1 starts the scanner in landscape-right (3); every other value
                // starts it in portrait (1).
                if (mCardConfig.supportDirection == 1) {
                    mFrameOrientation = 3;
                } else {
                    mFrameOrientation = 1;
                }
                // The scanner must exist before setPreviewLayout, which reads its preview width
                // and height to size the Preview view.
                mCardScanner = new CardScanner(this, mFrameOrientation, mCardConfig);
                mCardScanner.setCallBack(initRecoCallBack());
                mCardScanner.prepareScanner();
                setPreviewLayout();

                // The listener is created here but enabled only in onResume and disabled in
                // onPause. Fixed-direction configs ignore the sensor: direction 1 always feeds 270
                // and direction 2 always feeds 0, and doOrientationChange then adds the display
                // offset and snaps the result.
                orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                    @Override
                    public void onOrientationChanged(final int orientation) {
                        if (mCardConfig.supportDirection == 1) {
                            doOrientationChange(270);
                        } else if (mCardConfig.supportDirection == 2) {
                            doOrientationChange(0);
                        } else {
                            doOrientationChange(orientation);
                        }
                    }
                };
            } catch (Exception e) {
                // A failure here shows a toast and closes the activity, since the preview and
                // orientation listener may not exist.
                handleGeneralExceptionError(e);
                finish();
                return;
            }

            // If the recognition dictionary is not initialised, a modal dialog appears whose only
            // button closes the activity; the preview set up above stays in place until then.
            if (!DictManager.hasInit()) {
                new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("识别核心初始化失败，请检查授权并重试")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        finish();
                    }
                })
                .create().show();
            }
            
            new StringBuilder("CardRecoActivity_onCreate=").append(System.currentTimeMillis());
        } else {
            // Without a camera no preview is built. The popup is anchored to the window's decor
            // view and posted to the handler after 100 ms.
            mOverlay = new OverlayView(this, null, false);

            // show popup after 100ms
            Runnable showPopupTask = new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(MSG_POPUP).sendToTarget();
                }
            };
            mHandler.postDelayed(showPopupTask, 100);
        }
    }

    /**
     * Fills checkArray with CHECK_NUM (6) empty strings.
     */
    private void initData() {

        checkArray = new String[CHECK_NUM];
        for (int i = 0; i < CHECK_NUM; i++) {
            checkArray[i] = "";
        }
    }

    /**
     * Builds the callback the scanner fires on success. It parses the raw result and bitmap into a
     * CardInfo, vibrates, pauses scanning so no second result arrives, stores success and the
     * CardInfo on RectCardRecoManager, then finishes; the manager itself is notified later from
     * onDestroy.
     */
    private CardScanner.RecoCallBack initRecoCallBack() {
        return new CardScanner.RecoCallBack() {
            @Override
            public void cardRecognited(final String result, final Bitmap bitmap) {

                CardInfo mCardInfo = new CardInfo(mCardConfig);
                mCardInfo.parseRecoResult(result, bitmap);
                try {
                    Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Pattern {0,70,10,40} means no delay, 70 ms on, 10 ms off, 40 ms on; -1 plays
                    // it once without repeating. Both catches swallow the failure so a missing
                    // vibrator or permission never blocks the result.
                    mVibrator.vibrate(VIBRATE_PATTERN, -1);
                } catch (SecurityException e) {
                    // no permission to vibrate
                } catch (Exception e) {
                    // vibrator unavailable
                }

                mCardScanner.pauseScanning();
                
                RectCardRecoManager.getInstance().setSuccess(true);
                
                RectCardRecoManager.getInstance().setmCardInfo(mCardInfo);
                CardRecoActivity.this.finish();
            }

        };
    }

    /**
     * Probes for a camera by opening the default one. A RuntimeException (no camera, or camera in
     * use) or a null return yields false; on success the camera is released at once so the scanner
     * can open it later.
     */
    public static boolean hardwareSupportCheck() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            ;
        }

        if (camera == null) {
            return false;
        } else {
            camera.release();
            return true;
        }
    }

    /**
     * Shows a fixed error text; the exception itself is not displayed.
     */
    private void handleGeneralExceptionError(final Exception e) {
        Toast toast = Toast.makeText(this, "ERROR_CAMERA_UNEXPECTED_FAIL", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, TOAST_OFFSET_Y);
        toast.show();
    }

    /**
     * Snaps a raw sensor angle to a frame orientation and, when the rotation changes, updates the
     * scanner and the overlay. Negative input (unknown orientation) or a missing scanner returns
     * early. Low-resolution devices always use landscape-right at 270.
     */
    private void doOrientationChange(final int degree) {
        if (degree < 0) {
            return;
        }
        if (mCardScanner == null) {
            return;
        }
        // The display rotation is added so angles are relative to the natural screen; a sum above
        // 360 wraps once, e.g. 300 + 90 = 390 becomes 30.
        int adjustedDegrees = degree + getRotationalOffset();
        if (adjustedDegrees > 360) {
            adjustedDegrees -= 360;
        }
        int rotation = -1;
        if (isLowResolution()) {
            mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
            rotation = 270;
        } else if (adjustedDegrees >= DEGREE_DELTA && adjustedDegrees <= 360 - DEGREE_DELTA) {
            if (adjustedDegrees > 90 - DEGREE_DELTA && adjustedDegrees < 90 + DEGREE_DELTA) {
                rotation = 90;
                mFrameOrientation = ORIENTATION_LANDSCAPE_LEFT;
            } else if (adjustedDegrees > 180 - DEGREE_DELTA && adjustedDegrees < 180 + DEGREE_DELTA) {
                rotation = 0;
                mFrameOrientation = ORIENTATION_PORTRAIT;
            } else if (adjustedDegrees > 270 - DEGREE_DELTA && adjustedDegrees < 270 + DEGREE_DELTA) {
                rotation = 270;
                mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
            }
        } else {
            // Readings within 15 degrees of 0, or exactly 360, count as upright portrait, e.g. 350
            // or 5.
            mFrameOrientation = ORIENTATION_PORTRAIT;
            rotation = 0;
        }
        if (rotation >= 0) {
            // The scanner and guide frame are updated only when the snapped rotation differs from
            // mLastDegrees.
            if (rotation != mLastDegrees) {
                new StringBuilder("onOrientationChanged(").append(rotation).append(")").append(" calling setDeviceOrientation(")
                .append(mFrameOrientation).append(")");
                mCardScanner.setDeviceOrientation(mFrameOrientation);
                setDeviceDegrees(rotation);
            }
        }
    }

    /**
     * Converts the display's Surface rotation constant to degrees; ROTATION_0 and any other value
     * give 0.
     */
    private int getRotationalOffset() {
        int degrees = 0;
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        switch (mWindowManager.getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        default:
            break;
        }
        return degrees;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The comparison counters restart from zero on every resume.
        if (bCamera) {
            compareCount = 0;
            sameCount = 0;
            checkIndex = 0;
            new StringBuilder("CardRecoActivity_onResume1=").append(System.currentTimeMillis());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The activity is locked to portrait; device turns are tracked through the orientation
            // listener instead of configuration changes.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            orientationListener.enable();
            new StringBuilder("CardRecoActivity_onResume2=").append(System.currentTimeMillis());

            // The preview is resumed on the Preview's surface holder; a false return shows an
            // error toast but the activity stays open. The flash is forced off only after a
            // successful restart.
            if (!restartPreview()) {
                showErrorMessage("ERROR_CAMERA_UNEXPECTED_FAIL");
            } else {
                setFlashOn(false);
            }
            new StringBuilder("CardRecoActivity_onResume3=").append(System.currentTimeMillis());
        }
        // Reapplies the last known rotation; while mLastDegrees is still -1 this returns at once.
        doOrientationChange(mLastDegrees);
        
       
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // The listener is null when no camera was found, hence the check.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // Turn off the flash
        setFlashOn(false);

        // Scanning is paused, not ended, so onResume can restart it; endScanning happens only in
        // onDestroy.
        if (mCardScanner != null) {
            mCardScanner.pauseScanning();
        }
    }

    /**
     * Handles MSG_POPUP on the main thread: inflates the popupview layout by name, wires its
     * okButton to close the popup, set result REQUEST_DATA_ENTRY (10) and finish, then shows the
     * popup centred over the decor view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (msg.what == MSG_POPUP) {
                // Show the popup window
                int mresource = ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(), "layout", "popupview");
                LayoutInflater mLayoutInflater = getLayoutInflater();
                View popupView = mLayoutInflater.inflate(mresource, null);

                // 确认退出
                Button okButton = (Button) popupView.findViewById(ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(), "id", "okButton"));
                okButton.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent();
                        setResult(REQUEST_DATA_ENTRY, intent);
                        CardRecoActivity.this.finish();
                    }
                });

                // The last argument makes the popup focusable, so it takes touch and key input
                // while shown.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    };
    private PopupWindow popupWindow;

    @Override
    protected final void onDestroy() {
        // Drop the overlay
        mOverlay = null;

        // endScanning is called before the reference is dropped. The manager's onCardDetected runs
        // after super.onDestroy on every destroy, whether or not a card was found.
        if (mCardScanner != null) {
            mCardScanner.endScanning();
            mCardScanner = null;
        }

        super.onDestroy();

        RectCardRecoManager.getInstance().onCardDetected();
    }

    /**
     * REQUEST_DATA_ENTRY is the result code set when the user confirms the no-camera popup;
     * CARDS_RETURN_RESULT is the code a child activity returns to have its intent forwarded.
     */
    private static final int REQUEST_DATA_ENTRY = 10;
    public static final int CARDS_RETURN_RESULT = 150;

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String.format("onActivityResult(requestCode:%d, resultCode:%d, ...", requestCode, resultCode);
        new StringBuilder("CardRecoActivity_onActivityResult=").append(System.currentTimeMillis());
        
        // Only result code 150 is forwarded to this activity's caller, with the child's intent
        // unchanged, followed by finish; other codes are ignored.
        if (resultCode == CARDS_RETURN_RESULT) {
            setResult(resultCode, intent);
            this.finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Any back press marks the scan as unsuccessful first. While the overlay is animating the
        // press only restarts the preview; otherwise the activity closes only if a scanner exists.
        RectCardRecoManager.getInstance().setSuccess(false);
        if (mOverlay.isAnimating()) {
         	try {
         		restartPreview(); 
         	} catch (RuntimeException e) {
         		new StringBuilder("*** could not return to preview: ").append(e);
         	}
         }else {
        	 if (mCardScanner != null) {
        		 super.onBackPressed();
        	 }
         }
    }

    // static fields
    private static final String TAG = "CardRecoActivity";

    /**
     * lastResult seeds the result codes below, which are assigned in declaration order by
     * post-increment: ENTRY_CANCELED 13274385, SCAN_NOT_AVAILABLE 13274386, SCAN_SUPPRESSED
     * 13274387, CONFIRMATION_SUPPRESSED 13274388, each one above the last and all above
     * RESULT_CARD_INFO.
     */
    private static int lastResult = 13274385;
    private static int uniqueOMatic = 11;

    public static final int MY_SCAN_REQUEST_CODE_CARDS = 110;
    public static final int RESULT_CARD_INFO = 13274384;

    
    public static final int RESULT_ENTRY_CANCELED = lastResult++;

    public static final int RESULT_SCAN_NOT_AVAILABLE = lastResult++;

    public static final int RESULT_SCAN_SUPPRESSED = lastResult++;

    public static final int RESULT_CONFIRMATION_SUPPRESSED = lastResult++;

    private static final int CMP_THRESHOLD = 30;

    // Show this message in a popup window.
    private static final int MSG_POPUP = 1001;
    // Vibrate
    private static final long[] VIBRATE_PATTERN = { 0, 70, 10, 40 };

    /**
     * Length of checkArray as filled by initData.
     */
    private static final int CHECK_NUM = 6;

    // 相同阀值
    private static final int SAME_THRESHOLD = 3;

    private String[] checkArray;

    private int checkIndex;

    private int compareCount;

    private int sameCount;

    /**
     * Last rotation applied to the guide frame, in degrees; -1 means none has been acknowledged
     * yet. After onCreate only setDeviceDegrees (when it is not -1) and setLastDegrees change it.
     */
    private int mLastDegrees;

    /**
     * Current frame orientation code, one of the ORIENTATION_* values; onCreate chooses the first
     * one from supportDirection.
     */
    private int mFrameOrientation;

    /**
     * Guide rectangle in layout coordinates, replaced each time it is recomputed from the scanner.
     */
    private Rect mGuideFrame;

    /**
     * @return SDK版本号
     */
    public static String sdkVersion() {
        return PRODUCT_VERSION;
    }

    /**
     * @return 当前日期
     */
    public static Date sdkBuildDate() {
        // A new Date is created on each call, so the value is the current time of the call.
        return new Date();
    }

    /**
     * @return SDK的签名
     */
    public static String sdkSignature() {
        return CardRecoActivity.PRODUCT_SIG;
    }

    /**
     * Called with the first preview frame. It gives the overlay the preview view's bounds, then
     * forces landscape-right (270) on low-resolution devices, or portrait (0) if no rotation has
     * been applied yet; otherwise the listener's choice stands.
     */
    final void onFirstFrame(final int resolution) {
        SurfaceView mPreviewSV = mPreview.getSurfaceView();
        if (mOverlay != null) {
            mOverlay.setCameraPreviewRect(
                    new Rect(mPreviewSV.getLeft(), mPreviewSV.getTop(), mPreviewSV.getRight(), mPreviewSV.getBottom()));
        }
        if (isLowResolution()) {
            mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT; // 3
            setDeviceDegrees(270);
        } else if (mLastDegrees == -1) {
            mFrameOrientation = ORIENTATION_PORTRAIT; // 1
            setDeviceDegrees(0); // did not get an orientation notification yet
        }
    }

    /**
     * Recomputes the guide frame and pushes it, with the preview bounds, to the overlay, then
     * redraws. The scanner's frame is offset by the preview view's left and top to put it into
     * layout coordinates; rotation is 270 for low resolution or supportDirection 1, else 0.
     */
    final void InvalidateOverlapView() {
        SurfaceView mPreviewSV = mPreview.getSurfaceView();
        int left = mPreviewSV.getLeft();
        int top = mPreviewSV.getTop();
        int right = mPreviewSV.getRight();
        int bottom = mPreviewSV.getBottom();

        new StringBuilder("CardRecoActivity_InvalidateOverlapView=").append(System.currentTimeMillis());

        mGuideFrame = mCardScanner.getGuideFrame();

        int mCameraPreviewWidth = mPreviewSV.getWidth();
        int mCameraPreviewHeight = mCameraPreviewWidth;
        mCameraPreviewHeight = mCardScanner.mPreviewWidth;

        mGuideFrame.offset(left, top);
        if (mOverlay != null) {
            mOverlay.setCameraPreviewRect(new Rect(left, top, right, bottom));
            if (isLowResolution()) {
                mOverlay.setGuideAndRotation(mGuideFrame, 270);
            } else if (mCardConfig.supportDirection == 1) {
                mOverlay.setGuideAndRotation(mGuideFrame, 270);
            } else {
                mOverlay.setGuideAndRotation(mGuideFrame, 0);
            }
            mOverlay.invalidate();
        }
    }

    private void showErrorMessage(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Resumes scanning on the preview's surface holder and returns the scanner's success flag;
     * both the scanner and the preview must exist.
     */
    private boolean restartPreview() {
        return mCardScanner.resumeScanning(mPreview.getSurfaceHolder());
    }

    /**
     * Recomputes the guide frame for the preview view's current size and applies it to the overlay
     * at the given rotation. Only the vertical edges are shifted by the view's top; the horizontal
     * edges stay as the scanner returned them.
     */
    private void setDeviceDegrees(final int degrees) {
        SurfaceView mPreviewSV = mPreview.getSurfaceView();
        if (mPreviewSV == null) {
            return;
        }
        mGuideFrame = mCardScanner.getGuideFrame(mPreviewSV.getWidth(), mPreviewSV.getHeight());
        mGuideFrame.top += mPreviewSV.getTop();
        mGuideFrame.bottom += mPreviewSV.getTop();
        mOverlay.setGuideAndRotation(mGuideFrame, degrees);
        if (mLastDegrees != -1) {
            mLastDegrees = degrees; // Don't override "UNKNOWN" value until frame acknowledges it.
        }
    }

    /**
     * Flips the flash relative to the state the scanner reports, not the overlay's icon.
     */
    final void toggleFlash() {
        setFlashOn(!mCardScanner.isFlashOn());
    }

    /**
     * The scanner is asked only when the preview and overlay exist, and the overlay's torch icon
     * changes only if the scanner reports the change took effect, so the icon follows the
     * hardware.
     */
    final void setFlashOn(final boolean turnFlashOn) {
        boolean setState = false;
        if (mPreview != null && mOverlay != null) {
            setState = mCardScanner.setFlashOn(turnFlashOn);
        }
        if (setState) {
            mOverlay.setTorchOn(turnFlashOn);
        }
    }

    final void triggerAutoFocus() {
        mCardScanner.triggerAutoFocus(true);
    }

    private TextView version_tv;

    /**
     * Create GUI objects.
     */
    private void setPreviewLayout() {
    	// Builds the view tree: a black full-screen frame holding the preview frame, which stacks
    	// the camera Preview, a rotated version label and the overlay in that order, so the
    	// overlay draws on top.
    	new StringBuilder("CardRecoActivity_setPreviewLayout1=").append(System.currentTimeMillis());
        // Create frame to hold the two objects
        mMainLayout = new FrameLayout(this);

        mMainLayout.setBackgroundColor(Color.BLACK);
        // Continue below with: setContentView(mMainLayout);
        mMainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Create frame to hold the preview
        FrameLayout mPreviewLayout = new FrameLayout(this);
        mPreviewLayout.setId(FRAME_ID);
        // Create new preview instance
        mPreview = new Preview(this, null, mCardScanner.mPreviewWidth, mCardScanner.mPreviewHeight);
        mPreview.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP));
        // Add the mPreview to the layout
        mPreviewLayout.addView(mPreview);

        version_tv = new TextView(this);
        version_tv.setText("非正式版");
        version_tv.setTextColor(Color.RED);
        version_tv.setTextSize(14);
        FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        // The margin is in pixels; the label sits 100 px above the bottom-right corner, turned 90
        // degrees.
        vparams.setMargins(0, 0, 0, 100);
        version_tv.setRotation(90);
        version_tv.setLayoutParams(vparams);
        mPreviewLayout.addView(version_tv);

        // checkVersion runs after version_tv exists because it may hide the label.
        checkVersion();

        // Create overlay for the mPreview
        mOverlay = new OverlayView(this, null, deviceSupportsTorch(this));
        mOverlay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        if (getIntent() != null) { // Guaranteed. checked above.
            mOverlay.setScanInstructions(mCardConfig.typeName);
        }
        new StringBuilder("CardRecoActivity_setPreviewLayout1=").append(System.currentTimeMillis());
        // Add the overlay to the frame
        mPreviewLayout.addView(mOverlay);

        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        previewParams.addRule(RelativeLayout.ABOVE, UIBAR_ID);
        mMainLayout.addView(mPreviewLayout, previewParams);
        // On KitKat and later the navigation bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        new StringBuilder("CardRecoActivity_setPreviewLayout1=").append(System.currentTimeMillis());
        // setContentView comes last, after the whole tree is built.
        setContentView(mMainLayout);
    }

    /**
     * Reads an expiry date from the engine's SDK version string: the second ';'-separated field,
     * characters 5 to 14, parsed as yyyy-MM-dd. The label is hidden and the method returns only
     * when the fixed date string is empty and the engine date is at least the given millisecond
     * margin away. Otherwise the earlier of the two dates is used, and a dialog naming it appears
     * when it is seven days away or less.
     */
    private void checkVersion() {
        String version = EngineManager.getInstance().getSDKVersion();
        new StringBuilder("version:").append(version.split(";")[1].substring(5, 15));
          Date expireDate = null;
          Date currentDate = null;
          String expire0 = version.split(";")[1].substring(5, 15);
          String expire1 = "2017-07-15";
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          try {
              expireDate = sdf.parse(expire0);
              currentDate = new Date();
          } catch (ParseException e) {
              // 获取版本信息失败
              e.printStackTrace();
          }
          if (expireDate.getTime() - currentDate.getTime() >= 2.206843392E9 && expire1.equals("")) {
              version_tv.setVisibility(View.GONE);
              return;
          }
          try {
              Date expireDate1;
              expireDate1 = sdf.parse(expire1);
              long early = Math.min(expireDate.getTime(), expireDate1.getTime());
              expireDate = new Date(early);
              // 24 * 3600 * 1000 * 7 is 604,800,000 ms, seven days; an expiry three days ahead
              // gives 259,200,000 and shows the dialog, as does an expiry already past, whose
              // difference is negative.
              if ((early - currentDate.getTime()) <= 24 * 3600 * 1000 * 7) {
                  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                  dialog.setTitle("提示：\n");
                  dialog.setMessage("测试版将于" + sdf.format(expireDate) + "过期");
                  dialog.setCancelable(true);
                  dialog.create().show();
              }
          } catch (ParseException e) {
              // If the fixed date cannot be parsed, the engine date alone is used with the same
              // seven-day rule.
              long early = expireDate.getTime();
              expireDate = new Date(early);
              if ((early - currentDate.getTime()) <= 24 * 3600 * 1000 * 7) {
                  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                  dialog.setTitle("提示：\n");
                  dialog.setMessage("测试版将于" + sdf.format(expireDate) + "过期");
                  dialog.setCancelable(true);
                  dialog.create().show();
              }
          }
    }
    
    /**
     * Delegates to the scanner, so mCardScanner must be set; the orientation and overlay paths
     * call it.
     */
    public final boolean isLowResolution() {
        return mCardScanner.isLowResolution();
    }

    /**
     * Sets the result, clears the shared static CardImage so the bitmap is no longer referenced
     * from the class, then finishes.
     */
    private void setResultAndFinish(final int resultCode, final Intent intent) {
        this.setResult(resultCode, intent);
        CardRecoActivity.CardImage = null;
        finish();
    }

    /**
     * Forwards the four detection flags to the overlay unchanged.
     */
    public final void setDetected(
            final boolean yPoints, final boolean nPoints, final boolean horizontalLines, final boolean verticalLinesOrBarcode) {
        mOverlay.setDetected(yPoints, nPoints, horizontalLines, verticalLinesOrBarcode);
    }

    /**
     * Returns null while no overlay exists; otherwise the overlay's torch area.
     */
    public final Rect getTorchRect() {
        if (mOverlay == null) {
            return null;
        }
        return mOverlay.getTorchRect();
    }

    public static boolean deviceSupportsTorch(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Accessors for mLastDegrees; setLastDegrees is the only way to move it off -1, since
     * setDeviceDegrees leaves -1 in place.
     */
    public final int getLastDegrees() {
        return mLastDegrees;
    }

    public final void setLastDegrees(final int degrees) {
        mLastDegrees = degrees;
    }

     /**
      * List adapter that highlights one row: the item at selectItem gets blue text and the others
      * white; the initial -1 highlights no row.
      */
     private class MyAdapter extends SimpleAdapter {

     private int selectItem = -1;

     public MyAdapter(final Context context, final List<? extends Map<String, ?>> data, final int resource, final String[] from,
     final int[] to) {
     super(context, data, resource, from, to);
     }

     public void setSelectItem(final int ii) {
     selectItem = ii;
     }

     @Override
     public View getView(final int position, final View convertView, final ViewGroup parent) {
     // null is passed as convertView, so each row is built fresh and no recycled view carries over
     // a previous colour.
     View view = super.getView(position, null, parent);
     TextView itemName = (TextView) view.findViewById(ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(), "id", "itemName"));
     if (position == selectItem) {
     itemName.setTextColor(Color.BLUE);
     } else {
     itemName.setTextColor(Color.WHITE);
     }

     return view;
     }
     }

}
