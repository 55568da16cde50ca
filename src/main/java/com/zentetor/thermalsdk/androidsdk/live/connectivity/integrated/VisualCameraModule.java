/*
 * Streams YUV frames from a back-facing camera through Camera2 to a delegate, with each frame
 * stamped in wall-clock milliseconds. startStreaming opens a camera through initCam, initCamWithId
 * and mStateCallback.onOpened, or reuses a camera that is still open. setupCapture then creates a
 * session, and createCaptureRequest starts a repeating request into a two-image ImageReader. Each
 * available image is passed to a single-thread executor, which acquires the newest image, converts
 * its timestamp using the offset recorded by the capture callback, and hands it to the delegate.
 * All state changes lock on the class object, so every instance shares one lock; after a
 * disconnect or error the camera is reopened on a new thread while streaming is still wanted.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

final class VisualCameraModule implements AutoCloseable {
	static final String LOG_TAG = "VisualCameraModule";
	static final int CAMERA_RETRY_DELAY = 600;  // ms
	static final int CAMERA_MAX_RETRIES = 9;    // number of attempts 9 * 0.6sec = 5.4sec
	/**
	 * Counts onError calls across reopen attempts; it is reset only when onError stops streaming.
	 */
	private int mCameraRetryCount = 0;
	/**
	 * Non-null only on API 29+ models whose name contains S62; when null, both the enable step in
	 * createCaptureRequest and the disable step in stopStreaming are skipped.
	 */
	private static CaptureRequest.Key<Integer> S62_SPECIAL_KEY = null;
	static {
		// Needed for the S62 special case.
		// Set S62 flir.enable to 0 in stopStreaming
		if (Build.VERSION.SDK_INT >= 29 && Build.MODEL.contains("S62")) {
			S62_SPECIAL_KEY = new CaptureRequest.Key<>("org.codeaurora.qcamera3.flir.enable", int.class);
		}
	}

	public interface Delegate {
		void receivedVisualFrameWithTimestamp(Image image, long timestamp);
	}

	private enum InitResult {
		SUCCESS,
		PERMISSION_NOT_GRANTED,
		FAILED
	}

	private final int mVisWidth, mVisHeight, mTargetFPS;
	/**
	 * Chosen by initCamWithId from the camera's advertised ranges and applied in
	 * createCaptureRequest.
	 */
	private int mMaxFPS, mMinFPS;

	private final Context mContext;
	/**
	 * Volatile because the frame executor and the retry threads read it outside the lock.
	 */
	private volatile boolean mStreaming;
	private volatile boolean mTorchEnabled;
	/**
	 * Added to a sensor timestamp in milliseconds to give wall-clock milliseconds; written by the
	 * capture callback and read on the frame executor.
	 */
	private long mSystemTimeOffsetMillis;

	CameraDevice mOpenCamera;
	ImageReader mCameraImageReader;
	CameraCaptureSession mCameraCaptureSession;
	private CaptureRequest.Builder mRequestBuilder;
	private Handler mHandler;
	private final Delegate mDelegate;
	/**
	 * -1 means no preference; a non-negative id is tried first by initCam.
	 */
	private int requiredCameraId = -1;

	public VisualCameraModule(Delegate delegate, Context context, int vis_mW, int vis_mH, int target_fps) {
		mDelegate = delegate;
		mContext = context;
		mVisWidth = vis_mW;
		mVisHeight = vis_mH;
		mTargetFPS = target_fps;
	}

	public void setCameraId(int id) {
		this.requiredCameraId = id;
	}

	public void startStreaming() {
		synchronized (VisualCameraModule.class) {
			if (!mStreaming) {
				mStreaming = true;
				// stopStreaming closes only the session and leaves the device open, so a restart
				// needs just a new session.
				if (mOpenCamera == null) {
					initCam(mContext);
				} else {
					setupCapture();
				}
			}
		}

	}

	public void stopStreaming() {
		synchronized (VisualCameraModule.class) {
			if (mStreaming) {
				mStreaming = false;
				if (mCameraCaptureSession != null) {
					try {
						// Disable the S62 special mode.
						if (S62_SPECIAL_KEY != null) {
							mRequestBuilder.set(
									S62_SPECIAL_KEY,
									0);
							// The request with the flag set to 0 is submitted just before the
							// session closes; the finally block closes the session even if
							// submitting fails.
							mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mCameraCaptureSession.close();
					}
				}
			}
		}
	}

	@Override
	public void close() {
		synchronized (VisualCameraModule.class) {
			mStreaming = false;
			if (mOpenCamera != null) {
				mOpenCamera.close();
				mOpenCamera = null;
			}
			// Guards repeated close calls, since execute on a shut-down executor throws
			// RejectedExecutionException.
			if (!frameExecutor.isShutdown()) {
				final ImageReader reader = mCameraImageReader;
				if (reader != null) {
					// Removing the listener stops new frame tasks; the single-thread FIFO executor
					// runs the close after every task already queued.
					reader.setOnImageAvailableListener(null, null);
					// Closed after the frames already queued have been delivered.
					frameExecutor.execute(reader::close);
				}
				frameExecutor.shutdown();
			}
		}
	}

	public void setTorchMode(boolean torchOn) {
		synchronized (VisualCameraModule.class) {
			// Stored first so a session created later picks it up in createCaptureRequest; the
			// request is re-sent only when a session exists.
			mTorchEnabled = torchOn;
			if (mRequestBuilder != null && mCameraCaptureSession != null && mOpenCamera != null) {
				mRequestBuilder.set(CaptureRequest.FLASH_MODE,
						torchOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
				try {
					mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, mHandler);
				} catch (CameraAccessException | IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Try to open the camera if available
	private InitResult initCamWithId(CameraManager cameraManager, String id) throws CameraAccessException {
		CameraCharacteristics chars = cameraManager.getCameraCharacteristics(id);
		if (chars == null)
			return InitResult.FAILED;
		// Any camera not facing back returns FAILED, so initCam moves on to the next id.
		int lensFacing = chars.get(CameraCharacteristics.LENS_FACING);
		boolean backFacing = lensFacing == CameraCharacteristics.LENS_FACING_BACK;
		if (backFacing) {
			int bestMinFps = 0;
			int bestMaxFps = 0;
			int bestDeltaFps = 0;
			Range<Integer>[] fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
			for(Range<Integer> fpsRange : fpsRanges) {
				int min = fpsRange.getLower();
				int max = fpsRange.getUpper();
				int dFps = Math.abs((min + max) / 2 - mTargetFPS);
				// The first range is always taken, ties keep the earlier range, and an exact
				// midpoint match stops the search. For a target of 30 with ranges [15,15],
				// [15,30], [30,30], the midpoints are 15, 22 and 30 with deltas 15, 8 and 0, so
				// [30,30] wins.
				if ((bestMinFps == 0 && bestMaxFps == 0) || dFps < bestDeltaFps) {
					bestMinFps = min;
					bestMaxFps = max;
					bestDeltaFps = dFps;
				}
				if (dFps == 0) {
					break;
				}
			}
			mMinFPS = bestMinFps;
			mMaxFPS = bestMaxFps;

			// initCam treats PERMISSION_NOT_GRANTED as not FAILED, so the search stops and no
			// camera is opened.
			if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				return InitResult.PERMISSION_NOT_GRANTED;
			}

			// Opening is asynchronous: SUCCESS means only that the request was made, and the
			// device arrives in mStateCallback.onOpened.
			cameraManager.openCamera(id, mStateCallback, mHandler);
			return InitResult.SUCCESS;
		}
		return InitResult.FAILED;
	}

	private void initCam(Context ctx) {
		try {
			// Camera, session and image callbacks run on the main looper.
			mHandler = new Handler(ctx.getMainLooper());
			// Replaces an executor shut down by close, so the module can stream again after being
			// closed.
			if (frameExecutor.isShutdown()) {
				frameExecutor = Executors.newSingleThreadExecutor();
			}
			// Holds at most two images; acquireLatestImage discards older ones so the reader does
			// not stall.
			mCameraImageReader = ImageReader.newInstance(mVisWidth, mVisHeight, ImageFormat.YUV_420_888, 2);
			mCameraImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mHandler);
			CameraManager manager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

			// If the preferred id is absent or fails, every id is scanned in list order, the
			// preferred one included.
			if (requiredCameraId >= 0) {
				String idStr = "" + requiredCameraId;
				if (Arrays.asList(manager.getCameraIdList()).contains(idStr)) {
					if(initCamWithId(manager, idStr) != InitResult.FAILED) {
						return;
					}
				}
			}
			for (String id: manager.getCameraIdList()) {
				if(initCamWithId(manager, id) != InitResult.FAILED) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the flag lets a later startStreaming try again.
			mStreaming = false;
		}
	}



	private void setupCapture() {
		List<Surface> outputSurfaces = new LinkedList<>();
		outputSurfaces.add(mCameraImageReader.getSurface());
		try {
			mOpenCamera.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(CameraCaptureSession session) {
					synchronized (VisualCameraModule.class) {
						// Streaming may have stopped while the session was being configured; the
						// new session is then discarded.
						if (!mStreaming) {
							session.close();
							return;
						}
						mCameraCaptureSession = session;
						createCaptureRequest();
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					synchronized (VisualCameraModule.class) {
						// The device is cleared, so the next capture setup has to reopen it.
						if (mOpenCamera != null) {
							mOpenCamera.close();
							mOpenCamera = null;
						}
					}
				}
			}, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createCaptureRequest() {
		try {
			// The caller onConfigured already holds this lock; Java monitors are reentrant, so
			// nesting is allowed.
			synchronized (VisualCameraModule.class) {
				mRequestBuilder = mOpenCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				mRequestBuilder.addTarget(mCameraImageReader.getSurface());
				mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
				mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(mMinFPS, mMaxFPS));
				mRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);
				mRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

				CameraManager manager = (CameraManager)mContext.getSystemService(Context.CAMERA_SERVICE);
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(mOpenCamera.getId());
				// Check if fast Noise Reduction is supported
				int[] nrModes = characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
				// Each mode is set only when the camera lists it as available.
				if (nrModes != null && Arrays.stream(nrModes).boxed().collect(Collectors.toList()).contains(CaptureRequest.NOISE_REDUCTION_MODE_FAST)) {
					mRequestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
				}
				// Check if fast Edge (Sharpen) is supported
				int[] ehModes = characteristics.get(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES);
				if (ehModes != null && Arrays.stream(ehModes).boxed().collect(Collectors.toList()).contains(CaptureRequest.EDGE_MODE_FAST)) {
					mRequestBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
				}
				// Activate the S62 special mode
				if (S62_SPECIAL_KEY != null) {
					try {
						mRequestBuilder.set(
								S62_SPECIAL_KEY,
								1);
					} catch (IllegalArgumentException e) {
						ThermalLog.w(LOG_TAG, S62_SPECIAL_KEY.getName() + " not available");
					}
				}

				mRequestBuilder.set(CaptureRequest.FLASH_MODE,
						mTorchEnabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
				// A null handler makes the callbacks run on the calling thread's looper, here the
				// main looper that runs onConfigured.
				mCameraCaptureSession.setRepeatingRequest(mRequestBuilder.build(), mCaptureCallback, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
		@Override
		public void onOpened(CameraDevice cameraDevice) {
			synchronized (VisualCameraModule.class) {
				// A stop can happen before the open completes; the device is then closed at once.
				if (!mStreaming) {
					cameraDevice.close();
					return;
				}
				mOpenCamera = cameraDevice;
				if (mStreaming) {
					setupCapture();
				}
			}
		}

		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			synchronized (VisualCameraModule.class) {
				cameraDevice.close();
				mOpenCamera = null;
				if (mStreaming) {
					// The 600 ms sleep runs on its own thread so the main looper is not blocked,
					// and mStreaming is checked again after it.
					new Thread(
							() -> {
								try {
									Thread.sleep(CAMERA_RETRY_DELAY);
									if (mStreaming) {
										initCam(mContext);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
					).start();
				}
			}
		}

		@Override
		public void onError(CameraDevice cameraDevice, int e) {
			synchronized (VisualCameraModule.class) {
				// ERROR_CAMERA_DISABLED gives up without counting. Otherwise the tenth error
				// raises the count to 10, which is above 9, so streaming stops and the count
				// resets.
				if (CameraDevice.StateCallback.ERROR_CAMERA_DISABLED == e ||
						++mCameraRetryCount > CAMERA_MAX_RETRIES) {
					mStreaming = false;
					mCameraRetryCount = 0;
				}
				cameraDevice.close();
				mOpenCamera = null;
				if(mStreaming) {
					new Thread(
							() -> {
								try {
									// Only the in-use error waits before retrying; other errors
									// retry at once.
									if (CameraDevice.StateCallback.ERROR_CAMERA_IN_USE == e) {
										Thread.sleep(CAMERA_RETRY_DELAY);
									}
									if (mStreaming) {
										initCam(mContext);
									}
								} catch (InterruptedException ex) {
									ex.printStackTrace();
								}
							}
					).start();
				}
			}
		}
	};

	private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
			super.onCaptureStarted(session, request, timestamp, frameNumber);
			// Converts nanoseconds to milliseconds. If now is 1,000,500 ms and the timestamp is
			// 400,000 ms, the offset is 600,500, and a frame at 400,033 ms is delivered as
			// 1,000,533.
			mSystemTimeOffsetMillis = System.currentTimeMillis() - timestamp / 1000000;
		}
	};

	/**
	 * A single thread keeps frames in order and runs the reader's close after them; the field is
	 * not final because initCam replaces it.
	 */
	ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

	private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
		@Override
		public void onImageAvailable(final ImageReader imageReader) {
			// A frame posted before close() finds the executor shut down and is dropped.
			if (frameExecutor.isShutdown()) {
				return;
			}
			// Offload frame processing to a separate thread
			frameExecutor.execute(() -> {
				// Because older images are skipped, a queued task may find no image and do
				// nothing.
				Image image = mCameraImageReader.acquireLatestImage();
				if (image != null) {
					// The image is still acquired and closed when not streaming, which frees the
					// reader's slot.
					if (mStreaming && mDelegate != null) {
						long timeOfCapture = image.getTimestamp();

						mDelegate.receivedVisualFrameWithTimestamp(image, (timeOfCapture / 1000000) + mSystemTimeOffsetMillis);
					}
					// Closed once the delegate returns, so the delegate must not keep the image
					// after the call.
					image.close();
				}
			});
		}
	};

}
