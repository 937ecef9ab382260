/*
 * Runs a camera screen that shows a square preview with a twelve-piece grid overlay, lets the user
 * take a photo or pick one from the gallery, and returns the chosen image to the caller. When a
 * photo is taken, mPicture scales, rotates, re-encodes and crops the JPEG data, saves it,
 * reapplies its EXIF rotation and shows it in pikerimage. When an image is picked,
 * onActivityResult loads it, rotates it by its MediaStore orientation and shows it in the same
 * view. The flags takephoto and cancelbuttonactive decide what the capture, gallery, flash and
 * flip buttons do. The SurfaceHolder callbacks open and release camera, so reopencamera,
 * flipcamera and capture need it to be open. btnNext writes the shown bitmap to test.jpg and
 * finishes with RESULT_FIRST_USER.
 */
package com.fenvelio.meaning.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvelio.meaning.R;
import com.fenvelio.meaning.MeaningFinder;
import com.fenvelio.meaning.constant.ConstantData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraScreen extends Activity implements SurfaceHolder.Callback {
	boolean previewRunning = false;
	/**
	 * True selects camera id 1 instead of 0 in surfaceCreated and flipcamera; it also changes the
	 * rotation in mPicture and the crop offset in cropImage.
	 */
	boolean isFlip = false;
	/**
	 * Flipped by btnFlash and read only by reopencamera, which sets torch or off from it.
	 */
	boolean isFllash = false;
	/**
	 * Target height for scaled landscape captures and cap on both crop sides; it drops to 480 when
	 * a capture shorter than 640 arrives, and nothing sets it back to 640.
	 */
	int IMAGE_SIZE = 640;
	/**
	 * Filled by the global layout listener in onCreate: left and top hold pikerimage's position,
	 * while right and bottom hold its width and height, not edge coordinates. cropImage reads only
	 * top.
	 */
	private RectF imageFrame = new RectF(0, 0, 0, 0);
	ImageButton btnCapture;
	ImageView pikerimage;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera camera;
	LayoutInflater inflater = null;
	LinearLayout gridFrame;
	ImageButton btnGlery;
	final int CAPTURE_IMAGE_CALLBACK = 657465;
	/**
	 * True while a click on btnCapture should take a picture; cleared when a shot starts so that a
	 * later click takes the reset branch.
	 */
	boolean takephoto = true;
	/**
	 * True while a captured or picked image is shown; btnGlery then acts as cancel, and the flash
	 * and flip clicks do nothing.
	 */
	boolean cancelbuttonactive = false;
	LinearLayout processbutton;
	/**
	 * Display width in pixels, read in onCreate; it is the side of the square preview and grid and
	 * the base for getNewHeight.
	 */
	private int widthlimit;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_GALLERY = 0x1;
	private File mFileTemp;

	/**
	 * Writes bmp as JPEG at quality 60 into Pictures/set under external storage, naming it from
	 * the current millisecond clock. Returns the file, or null when any exception occurs while
	 * opening or writing. If a file with that name already exists, it is deleted and a fresh name
	 * is taken from the clock.
	 */
	protected static File savebitmap(Bitmap bmp) {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		File folder = new File(extStorageDirectory + "/Pictures/set/");
		folder.mkdirs();
		File file = new File(folder, "img" + System.currentTimeMillis()
				+ ".png");
		if (file.exists()) {
			file.delete();
			file = new File(folder, "img" + System.currentTimeMillis() + ".png");
		}

		try {
			OutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
	 * laid out, since a zero width or height makes createBitmap throw.
	 */
	public Bitmap screenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Reads the EXIF orientation tag of the file at imgURI. Only the three plain rotation values
	 * map to 90, 180 or 270. Mirrored or unknown values, or an IOException, leave the degree at 0,
	 * and the same bitmap comes back untouched. Example: ROTATE_90 on a 640x480 bitmap returns a
	 * new 480x640 bitmap.
	 */
	public static Bitmap resetBitmapOrientation(String imgURI, Bitmap bitmap) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(imgURI);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (degree == 0)
			return bitmap;

		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Receives the JPEG bytes from camera.takePicture, which the capture button triggers.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] imagedata, Camera cameraobject) {
			// Ignores the shot while pikerimage is VISIBLE, that is, while an image is already on
			// screen.
			if(pikerimage.getVisibility()==View.INVISIBLE || pikerimage.getVisibility()==View.GONE){
				Bitmap bmi = BitmapFactory.decodeByteArray(imagedata, 0,
							imagedata.length);
					Log.i("bmi", "h=" + bmi.getHeight() + "   w=" + bmi.getWidth());
					Bitmap scaledbmi = bmi;
					// landscape picture: scale down and rotate -------------start
					if (bmi.getWidth() > bmi.getHeight()) {
						int orignalHeight = bmi.getHeight();
						int orignalWidth = bmi.getWidth();
						float imagasp = (float) orignalHeight / (float) orignalWidth;
						if (orignalHeight < 640)
							IMAGE_SIZE = 480;
						float changedWidth = (float) IMAGE_SIZE / imagasp;

						scaledbmi = Bitmap.createScaledBitmap(
								bmi, (int) changedWidth, IMAGE_SIZE, true);
						int h = scaledbmi.getHeight();
						int w = scaledbmi.getWidth();

						Matrix matrix = new Matrix();

						// The front camera gets 180 here and another 180 in the flip block below,
						// so a landscape front shot ends with no net rotation from these two
						// steps.
						if (!isFlip)
							matrix.postRotate(90);
						else
							matrix.postRotate(180);

						bmi = Bitmap.createBitmap(scaledbmi, 0, 0, w, h, matrix,
								true);
					}
					// landscape picture: scale down and rotate -------------end

					Log.i("scaledbmi", "h=" + bmi.getHeight() + "  scaled w="
							+ bmi.getWidth());

					// re-encode as JPEG and decode again
					ByteArrayOutputStream jpegBuffer = new ByteArrayOutputStream();
					// Compresses to JPEG at quality 50 and decodes the bytes back, giving a new
					// bitmap of the same size at lower quality.
					bmi.compress(Bitmap.CompressFormat.JPEG, 50, jpegBuffer);

					InputStream is = new ByteArrayInputStream(
							jpegBuffer.toByteArray());

					Bitmap recompressed = BitmapFactory.decodeStream(is);

					// Front camera: rotates 180, then, on SDK levels above HONEYCOMB_MR2, applies
					// a matrix that rotates 270 first and then mirrors across the vertical axis.
					// On lower levels matrix_flip stays identity, so the last createBitmap only
					// copies. Example: 1137x640 stays 1137x640 after the 180 and becomes 640x1137
					// after the 270.
					if (isFlip == true) {
						Matrix matrix_flip = new Matrix();
						matrix_flip.postRotate(180);
						recompressed = Bitmap.createBitmap(recompressed, 0, 0, recompressed.getWidth(),
								recompressed.getHeight(), matrix_flip, true);

						// proper flip bitmap
						matrix_flip = new Matrix();
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
							// A scale of -1 on x with all else identity mirrors the image left to
							// right.
							final float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
							Matrix matrixMirrorY = new Matrix();
							matrixMirrorY.setValues(mirrorY);

							matrix_flip = new Matrix();
							matrix_flip.postConcat(matrixMirrorY);
							matrix_flip.preRotate(270);

						}
					 recompressed = Bitmap.createBitmap(recompressed, 0, 0, recompressed.getWidth(),	recompressed.getHeight(), matrix_flip, true);
					}
					
					// The crop is saved so resetBitmapOrientation has a file to read EXIF from;
					// the rotation it finds is applied to the in-memory crop.
					Bitmap	cropBitmap = cropImage(recompressed);
					Log.d("log", "bitmap camera screen");
					File savedFile = savebitmap(cropBitmap);
					Log.d("log", "path for crop image"+savedFile);
					// A failed save (null) leaves the cropped bitmap as it is.
					Bitmap	decoded = savedFile == null ? cropBitmap : resetBitmapOrientation(savedFile.getAbsolutePath(),cropBitmap);
					
					// Only asks the VM to collect the large intermediate bitmaps dropped above;
					// collection is not guaranteed.
					System.gc();
					Log.i("decoded", "h=" + decoded.getHeight()
							+ "  decoded w=" + decoded.getWidth());
				
					try {
						// The guard above lets only INVISIBLE or GONE through, so the else branch
						// runs only for GONE: it keeps the image hidden and restarts the preview.
						if (pikerimage.getVisibility() == View.INVISIBLE){
							pikerimage.setVisibility(View.VISIBLE);	
							pikerimage.setImageBitmap(decoded);
						}
						else{
							pikerimage.setVisibility(View.INVISIBLE);
							reopencamera();
						}

					} catch (Exception e) {
						Log.d("error", "Error accessing file: " + e.getMessage());
					}
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameralayoutview);
		getWindow().setFormat(PixelFormat.UNKNOWN); // for camera
		surfaceView = (SurfaceView) findViewById(R.id.cameraview);

		// this is set width of camera view & grid
		widthlimit = getWindowManager().getDefaultDisplay().getWidth();
		try {
			FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) surfaceView
					.getLayoutParams();
			surfaceParams.height = (widthlimit);
			surfaceParams.width = (widthlimit);
			surfaceView.setLayoutParams(surfaceParams);
		} catch (Exception e) {
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(CameraScreen.this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// for
																		// camera

		inflater = LayoutInflater.from(getBaseContext());
		// The overlay is added on top of the content view, so findViewById on the activity also
		// finds its buttons.
		View v = inflater.inflate(R.layout.overlay, null);
		this.addContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		processbutton = (LinearLayout) v.findViewById(R.id.processbutton);
		btnGlery = (ImageButton) v.findViewById(R.id.btnGlery);
		btnCapture = (ImageButton) v.findViewById(R.id.btnCapture);
		gridFrame= (LinearLayout) v.findViewById(R.id.gridframe);
		
		btnGlery.setVisibility(View.INVISIBLE);
		
		try {
			RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) gridFrame
					.getLayoutParams();
			gridParams.height = (widthlimit);
			gridParams.width = (widthlimit);
			gridFrame.setLayoutParams(gridParams);
		} catch (Exception e) {
		}
		
		// First click: hides the grid and the capture button, turns the gallery button into a
		// cancel icon and shoots. camera must already be open from surfaceCreated. Otherwise, the
		// grid comes back, the image is hidden and the preview restarts.
		findViewById(R.id.btnCapture).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(takephoto){
							takephoto = false;
							setGridVisiblity(View.INVISIBLE);
							btnGlery.setImageResource(R.drawable.cancel_camera);
							btnCapture.setVisibility(View.INVISIBLE);
							cancelbuttonactive = true;
							camera.takePicture(null, null, mPicture);
						}
						else{
							//cross sign code
							try
							{
							setGridVisiblity(View.VISIBLE);
							pikerimage.setVisibility(View.INVISIBLE);
							
							takephoto = true;
							reopencamera();
							}
							catch (Exception e) 
							{		
								Log.e("Meaning Finder", "No camera: " + e);
							}
						}
					}
				});
		
		findViewById(R.id.skipButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.skipButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pikerimage = (ImageView) findViewById(R.id.imageView1);
		pikerimage.setVisibility(View.INVISIBLE);
		
		// Records pikerimage's geometry on each layout pass and removes itself once the view has a
		// nonzero width, so early zero-size passes do not end the listener.
		pikerimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				imageFrame.left = pikerimage.getX();
		        imageFrame.top = pikerimage.getY();
		        imageFrame.right = pikerimage.getWidth();
		        imageFrame.bottom = pikerimage.getHeight();
		       
		        if (imageFrame.right> 0) {
		        	pikerimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
			}
		});

		// Clears four ConstantData flags and finishes without setting a result.
		findViewById(R.id.setButton)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ConstantData.signupbool = false;
						ConstantData.dispalaybool = false;
						ConstantData.submerchantbool = false;
						ConstantData.myphotobool = false;
						finish();
					}
				});
		
		// In cancel mode, this undoes every change a capture or pick made and restarts the
		// preview. Otherwise it opens the system image picker with request code 1234, which
		// onActivityResult handles.
		findViewById(R.id.btnGlery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cancelbuttonactive){
						takephoto = true;
						setGridVisiblity(View.VISIBLE);
						pikerimage.setVisibility(View.INVISIBLE);
						btnGlery.setImageResource(R.drawable.gallery);
						btnCapture.setVisibility(View.VISIBLE);
						surfaceView.setVisibility(View.VISIBLE);
						reopencamera();
						cancelbuttonactive = false;
					}
					else {
						
						String fileName = "temp_photo.jpg";
						// mFileTemp goes to the external storage root when it is mounted, else to
						// the app's internal files directory.
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							mFileTemp = new File(Environment.getExternalStorageDirectory(), fileName);
						} else {
							mFileTemp = new File(getFilesDir(), fileName);
						}
						try {
							Intent intent = new Intent(Intent.ACTION_PICK);
						    intent.setType("image/*");
							
						    startActivityForResult(intent, 1234);
						} catch (Exception e) {
							Log.e("Meaning Finder", "No camera: " + e);
						}
					
					}
				}
			});
		
		// Ignored in cancel mode; otherwise it toggles the torch and reapplies it through
		// reopencamera, hiding any shown image.
		findViewById(R.id.btnFlash).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cancelbuttonactive)
				{}
				else
				{
					takephoto = true;
					try {
						
						isFllash = isFllash ==true? false : true;
						pikerimage.setVisibility(View.INVISIBLE);
						reopencamera();
					} catch (Exception e) {
						Log.e("Meaning Finder", "No camera: " + e);
					}
				}
				
			}
		});

		// Ignored in cancel mode; otherwise it switches isFlip and reopens the other camera
		// through flipcamera.
		findViewById(R.id.btnFlip).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cancelbuttonactive)
				{}
				else
				{
					takephoto = true;
					try {
						
						setGridVisiblity(View.VISIBLE);
						 takephoto = true;
						isFlip = isFlip ? false : true;
						flipcamera();
					} catch (Exception e) {
						 Log.e("Meaning Finder", "No camera: " + e);
					}
				}
			
			}
		});
		
		// Without an image, only an alert is shown. With one, the bitmap is written as
		// full-quality JPEG to test.jpg at the storage root, and the activity finishes with
		// RESULT_FIRST_USER even if that write threw an IOException.
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BitmapDrawable drawable = (BitmapDrawable) pikerimage.getDrawable();
				if(drawable==null){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CameraScreen.this);
					builder.setTitle("Please Select Image First.");
					builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}

					});
					builder.show();
				} else {
					ConstantData.signupbool = false;
					ConstantData.dispalaybool = false;
					ConstantData.submerchantbool = false;
					// Update_Profile crops test.jpg at the storage root on RESULT_FIRST_USER.
					try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "test.jpg"))) {
						drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (IOException e) {
						e.printStackTrace();
					}
					setResult(RESULT_FIRST_USER);
					finish();					
				}
								
			}
		});
		
		// grideborder1's visibility stands for the whole grid; all twelve pieces are set to the
		// opposite state.
		findViewById(R.id.btnGrid).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (findViewById(R.id.grideborder1).getVisibility() == View.VISIBLE) {
						setGridVisiblity(View.INVISIBLE);
					} else {
						setGridVisiblity(View.VISIBLE);
					}
				} catch (Exception e) {
					Log.e("Meaning Finder", "No camera: " + e);
				}
			}
		});
	}
	
	// for capture image + crop Image
	protected Bitmap cropImage(Bitmap thePicture) {
		Bitmap cropBitmap = null;
		Log.i("bmi","l=" + imageFrame.left + " t=" + imageFrame.top	+ " r=" + imageFrame.right + " b=" + imageFrame.bottom);
		
		if (isFlip == true) {
			int cutTop = (int) (imageFrame.top +50);// For lower the image in +ve 50
			int cropWidthSize = thePicture.getWidth() < IMAGE_SIZE ? thePicture	.getWidth() : IMAGE_SIZE;
			int cropHeightSize = thePicture.getHeight() < IMAGE_SIZE ? thePicture
					.getWidth() : IMAGE_SIZE; // for same ratio    width=height
			cropBitmap = Bitmap.createBitmap(thePicture, 0, cutTop,
					cropWidthSize, cropHeightSize);
		} 
		else {
			int cropWidthSize = thePicture.getWidth() < IMAGE_SIZE ? thePicture.getWidth()	: IMAGE_SIZE;
			int cropHeightSize = thePicture.getHeight() < IMAGE_SIZE ? thePicture.getWidth(): IMAGE_SIZE;
			cropBitmap = Bitmap.createBitmap(thePicture, 0, 0, cropWidthSize, cropHeightSize);
		}
		return cropBitmap;
	}

	/**
	 * Stops the preview, sets the flash mode from isFllash and starts the preview again. A
	 * parameter failure is only printed, and the preview still restarts. camera must be non-null.
	 */
	private void reopencamera() {
		camera.stopPreview();
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (isFllash) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	/**
	 * Releases the open camera before opening the other one, because Camera.open throws while the
	 * device is still held. Id 1 is used when isFlip is set, id 0 otherwise, and both use a
	 * 90-degree display orientation.
	 */
	private void flipcamera() {
		if (camera != null) {
			System.out.println("flipcamera");
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (isFlip) {
			camera = Camera.open(1);
			camera.setDisplayOrientation(90);
		} else {
			camera = Camera.open(0);
			camera.setDisplayOrientation(90);
			
		}
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// previewRunning records whether a preview is running, so stopPreview is only called on a
		// running preview before it is restarted on the new surface.
		if (previewRunning) {
			camera.stopPreview();
			previewRunning = false;
		}
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewRunning = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the horizontal physical dpi rather than the density bucket. Example: xdpi 320 turns 10
	 * dp into round(10 × 320/160) = 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Only a RESULT_OK from request 1234 loads an image; any exception while loading or
		// rotating is logged, and bitmap stays as it was.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			
			switch (requestCode) {
			case 1234:
				try {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageReturnedIntent.getData());
				bitmap.getHeight();
				
				File savedFile = savebitmap(bitmap);
				// The picked image is rotated by the MediaStore orientation of its Uri. That returns
				// null on any failure, which leaves bitmap null and skips the display block below.
				bitmap = rotateToMediaStoreOrientation(bitmap,savedFile == null ? null : savedFile.getAbsolutePath(), imageReturnedIntent.getData());
				Log.i("size", bitmap.getWidth() + "   " + bitmap.getHeight());
				} catch (Exception ex) {
					Log.i("gelary", ex.toString());
				}
				break;
			default:
			}
			// Shows the bitmap, then replaces it with a copy of the view's drawing cache stretched
			// by FIT_XY, with two 100 ms sleeps on the UI thread. Then it enters cancel mode, as
			// after a capture.
			if (bitmap != null) {
				pikerimage.setImageBitmap(bitmap);
				pikerimage.setVisibility(View.VISIBLE);
				try	{	Thread.sleep(100); } catch (InterruptedException e) {} 
				pikerimage.setDrawingCacheEnabled(true);				
				Bitmap myDrawingCache = Bitmap.createBitmap(pikerimage.getDrawingCache());
				try	{	Thread.sleep(100); } catch (InterruptedException e) {} 
				pikerimage.setScaleType(ImageView.ScaleType.FIT_XY);
				pikerimage.setImageBitmap(myDrawingCache);
				btnGlery.setImageResource(R.drawable.cancel_camera);
				btnCapture.setVisibility(View.INVISIBLE);
				surfaceView.setVisibility(View.INVISIBLE);
				cancelbuttonactive = true;
			}
		}
	}
		
	/**
	 * Rotates bm by the ORIENTATION column of imageFileUri; root is not read. If the query throws,
	 * the angle stays 0 and a same-size copy still comes back. Any exception while creating the
	 * bitmap returns null. Example: 90 on 800x600 gives 600x800.
	 */
	public static Bitmap rotateToMediaStoreOrientation(Bitmap bm, String root, Uri imageFileUri){
        try {
	       	int orientation = 0;
	       	try {
	       		orientation = getOrientation(MeaningFinder.getAppContext(), imageFileUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			Log.e("orientation", ""+orientation);
	
	       	Matrix matrix = new Matrix();
	       	matrix.postRotate(orientation);
	       	Log.e("in orientation", ""+orientation);
	       	return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
	                matrix, true);
        } catch (Exception e) {
            return null;
        }
    }
	
	/**
	 * Returns the ORIENTATION column of the first row, or 0 when the query has no rows. The
	 * cursor is closed in every case.
	 */
	public static int getOrientation(Context context, Uri photoUri){
		Cursor cursor = context.getContentResolver().query(photoUri,
		new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			cursor.close();
		}
	}
	
	// Surface View Callback Methods
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera isFlip selects (1 front, 0 back) when the surface exists. The preview
		// starts in surfaceChanged.
		camera = Camera.open(isFlip ? 1 : 0);
		// Replaces the square height set in onCreate with one that keeps the preview size's aspect
		// over widthlimit.
		Camera.Parameters parameters = camera.getParameters();
		surfaceView.getLayoutParams().height = getNewHeight(parameters
				.getPreviewSize());
		camera.setDisplayOrientation(90);
	}
	
	/**
	 * Example: preview size 1280x720 with widthlimit 1080 gives (1280/720) × 1080 = 1920.
	 */
	private int getNewHeight(Camera.Size size) {
		return (int) (((double) size.width / size.height) * widthlimit);
	}
	
	/**
	 * Releases the camera so it can be opened again later. Clearing previewRunning stops the next
	 * surfaceChanged from calling stopPreview on the released object.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		camera = null;
		previewRunning = false;
	}
	
	/**
	 * Clears the same four ConstantData flags as setButton before finishing.
	 */
	public void onBackPressed() {
		ConstantData.signupbool = false;
		ConstantData.dispalaybool = false;
		ConstantData.submerchantbool = false;
		ConstantData.myphotobool = false;
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Applies one visibility value to all twelve grid pieces, grideborder1 through grideborder12.
	 */
	protected void setGridVisiblity(int val) {
		findViewById(R.id.grideborder1).setVisibility(val);
		findViewById(R.id.grideborder2).setVisibility(val);
		findViewById(R.id.grideborder3).setVisibility(val);
		findViewById(R.id.grideborder4).setVisibility(val);
		findViewById(R.id.grideborder5).setVisibility(val);
		findViewById(R.id.grideborder6).setVisibility(val);
		findViewById(R.id.grideborder7).setVisibility(val);
		findViewById(R.id.grideborder8).setVisibility(val);
		findViewById(R.id.grideborder9).setVisibility(val);
		findViewById(R.id.grideborder10).setVisibility(val);
		findViewById(R.id.grideborder11).setVisibility(val);
		findViewById(R.id.grideborder12).setVisibility(val);
	}
}
