/*
 * Draws four copies of a bitmap drifting down the view at random sizes, opacities, speeds and
 * start delays. 开始 reads the screen size and density, loads the bitmap, creates the flowers and
 * starts a timer whose ticks pass through a Handler to invalidate. Each redraw then makes onDraw
 * advance every flower one step, and a flower that passes the bottom gets fresh random values.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fentato.sdk.u.RR;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DownView extends View {

	Bitmap mFlowers = null;

	MyFlower[] flowers = new MyFlower[4];

	Random random = new Random();
	Matrix matrix = new Matrix();
	Paint paint = new Paint();

	int mW = 480,mH = 800;
	float density = 0;
	
	private Integer[] offsetX;
	private Integer[] offsetY;

	/**
	 * Started by 开始, cancelled when the view leaves its window.
	 */
	private Timer myTimer;

	/**
	 * Must run before any MyFlower is built, since init reads offsetY; the speeds scale with
	 * density, so a density of 2 gives steps of 6 or 10 pixels from the entries init picks.
	 */
	public void setWH(int pW, int pH, float density) {
		mW = pW;
		mH = pH;
		this.density = density;
		offsetX = new Integer[] { (int) (2* density),
				(int) (-2* density), (int) (-1* density),
				0, (int) (1* density),
				(int) (2* density), (int) (1* density) };
		
		offsetY = new Integer[] { (int) (3* density),
				(int) (5* density), (int) (5* density),
				(int) (3* density), (int) (4* density)  };
	
	}
 
	public DownView(Context context) {
		super(context);
	}

	public DownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	class MyFlower {
		int posX, posY, alpha, delay, speedY;
		float scale;

		/**
		 * posX falls in 80 to mW-1 (80 to 479 at the default width), so mW must exceed 80. Scale
		 * keeps values above 0.2 and raises lower ones to 0.4, alpha is 100 to 254, and delay is 1
		 * to 105 frames.
		 */
		public void init() {
			float randomScale = random.nextFloat();
			posX = random.nextInt(mW - 80) + 80;
			posY = 0;
			scale = randomScale;
			if (randomScale >= 1) {
				scale = 1.1f;
			} else if (randomScale <= 0.2) {
				scale = 0.4f;
			}
			alpha = random.nextInt(155) + 100;
			delay = random.nextInt(105) + 1;
			speedY = offsetY[random.nextInt(4)];
		}

		public MyFlower() {
			init();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		MyFlower flower;
		for (int i = 0; i < flowers.length; i++) {
			flower = flowers[i];
			// A flower waits until its delay counts down to zero, so one with delay 3 is first
			// drawn on the third frame.
			int t = flower.delay - 1;
			if (t <= 0) {
				flower.posY = (flower.posY + flower.speedY);
				canvas.save();
				matrix.reset();
				// The whole canvas is scaled, so the bitmap lands at posX and posY times scale; a
				// flower of scale 0.5 at posY 400 is drawn at 200.
				matrix.setScale(flower.scale, flower.scale);
				canvas.setMatrix(matrix);
				paint.setAlpha(flower.alpha);
				canvas.drawBitmap(mFlowers, flower.posX, flower.posY, paint);
				canvas.restore();
			}
			flower.delay = t;
			if (flower.posY >= mH) {
				flower.init();
			}
			if (flower.posX >= mW||flower.posX < -20) {
				flower.init();
			}
			flowers[i] = flower;
		}
	}

	public void loadFlower() {
		int id = RR.getId("tysdkn_login_logo", "drawable",getContext());
		mFlowers = ((BitmapDrawable) getContext().getResources().getDrawable(
				id)).getBitmap();
	}

	public void recly() {
	}

	public void addFlowers() {
		for (int i = 0; i < flowers.length; i++) {
			flowers[i] = new MyFlower();
		}
	}

	public void inva() {
		invalidate();
	}

	public void 开始( Activity activity) {
		int screenWidth = activity.getWindow().getWindowManager()
			    .getDefaultDisplay().getWidth();
				int screenHeight = activity.getWindow().getWindowManager()
			    .getDefaultDisplay().getHeight();
				DisplayMetrics dis = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dis);
				float screenDensity = dis.density; 
				   setWH(screenWidth, screenHeight,screenDensity); 
				    loadFlower();
					addFlowers();
					TimerTask mTask = null;
					myTimer = new Timer();
					// Timer tasks run on a background thread, so they post to this Handler, which
					// is tied to the thread calling 开始 and invalidates there; 开始 must therefore
					// run on a thread with a Looper.
					Handler mHandler = new Handler() {

						@Override
						public void dispatchMessage(Message msg) {
							inva();
						}

					};

					mTask = new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(1);
						};
					};
					// A redraw is requested every 10 ms, starting immediately, until the view is
					// detached.
					myTimer.schedule(mTask, 0, 10);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (myTimer != null) {
			myTimer.cancel();
		}
	}

}
