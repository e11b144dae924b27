/*
 * Tests ViewFlipperSliderView and its MarkView indicator in a bare Activity. The listener counts
 * onChangeSuccess reports and records the tapped task. show() builds the images, each tagged with
 * a TaskItemModel, and waits for the automatic cycle's first change. The tests then drive frames
 * by hand with nextFrame and touch the current view, and stop() ends the cycle after each test.
 * Indices count from 0, and image i carries task 201 + i.
 */
package com.md.videokernal;

import static com.md.videokernal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.md.videokernal.interfaces.OnSliderViewListenner;
import com.md.videokernal.model.TaskItemModel;
import com.md.videokernal.show.MarkView;
import com.md.videokernal.show.ViewFlipperSliderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The slider control in an Activity, joined as the README's example joins it. */
@RunWith(RobolectricTestRunner.class)
public class SliderViewTest {

	private ViewFlipperSliderView mSlider;

	private MarkView mMarkView;

	/**
	 * This counts every change since the test began. show() does not reset it, so the counts a
	 * test waits for are cumulative.
	 */
	private int mChangeCount = 0;

	private int mChangedTaskId = 0;

	private TaskItemModel mClickedTask = null;

	/** Shows count images tagged with tasks 201, 202, ... and waits for the first automatic change. */
	private void show(int count) throws Exception {
		// The control lays itself out again at every frame, so frames wait for the clock to
		// advance (nextFrame) rather than run back to back in one idle.
		ShadowChoreographer.setPaused(true);
		// Activity.class brings no layout of its own, and setContentView below gives it one.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(activity);
			TaskItemModel task = new TaskItemModel();
			task.setVideo_task_id(201 + i);
			imageView.setTag(task);
			images.add(imageView);
		}
		mSlider = new ViewFlipperSliderView(activity);
		// MarkView is given the same count as there are images, and assertShown reads one mark per
		// index.
		mMarkView = new MarkView(activity, count);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(mSlider);
		layout.addView(mMarkView);
		activity.setContentView(layout);
		mSlider.init(mMarkView, new OnSliderViewListenner() {

			@Override
			public void onChangeSuccess(int video_task_id, String msg) {
				mChangeCount++;
				mChangedTaskId = video_task_id;
			}

			@Override
			public void onClick(TaskItemModel task) {
				mClickedTask = task;
			}
		}, images);
		// A single image never changes, so waiting for zero changes returns at once.
		waitForChanges(count > 1 ? 1 : 0);
	}

	@After
	public void stop() {
		mSlider.stopAutoCycle();
	}

	/** Runs the next frame, and with it what the frame's layout held back. */
	private void nextFrame() {
		// 16 ms is about one frame at 60 Hz. With the choreographer paused, frames run only as the
		// clock moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	private void waitForChanges(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				nextFrame();
				return mChangeCount >= count;
			}
		});
	}

	private void touch(int action, float x) {
		// Events go to the shown image with a down time of 0 and y fixed at 10, so only x differs
		// between touches.
		mSlider.getCurrentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/**
	 * Checks the flipper's index, the task last reported, and that the mark at index is the only
	 * one with its color.
	 */
	private void assertShown(int index) {
		assertEquals(index, mSlider.getDisplayedChild());
		assertEquals(201 + index, mChangedTaskId);
		int markColor = ((ColorDrawable) mMarkView.getChildAt(index).getBackground()).getColor();
		for (int i = 0; i < mMarkView.getChildCount(); i++) {
			assertEquals(i == index, markColor == ((ColorDrawable) mMarkView.getChildAt(i).getBackground()).getColor());
		}
	}

	@Test
	public void cyclesByItselfReportingEachChange() throws Exception {
		show(3);
		// The first automatic change moves from image 0 to image 1.
		assertShown(1);
	}

	@Test
	public void aTapReportsTheImagesTask() throws Exception {
		show(3);
		// A down and an up at the same x make a tap. Image 1, tagged 202, is the one shown after
		// the first cycle.
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_UP, 100);
		waitFor(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				nextFrame();
				return mClickedTask != null;
			}
		});
		assertEquals(202, mClickedTask.getVideo_task_id());

		// With one image, an up alone reports task 201 at once, without waiting for a frame.
		show(1);
		touch(MotionEvent.ACTION_UP, 100);
		assertEquals(201, mClickedTask.getVideo_task_id());
	}

	@Test
	public void aDragLeftShowsTheNextImageAndRightThePrevious() throws Exception {
		show(3);
		// Layout has to run before the drag, so the test first checks that the flipper has a
		// width.
		assertTrue(mSlider.getVfWidth() > 0);
		// Dragging from x 300 to 100 goes left to the next image, and 100 to 300 goes right back.
		// The counts go from 1 to 2 to 3.
		touch(MotionEvent.ACTION_DOWN, 300);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_UP, 100);
		waitForChanges(2);
		assertShown(2);
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		waitForChanges(3);
		assertShown(1);
	}

	@Test
	public void aCancelledDragPutsTheImageBackAndCyclingGoesOn() throws Exception {
		show(3);
		touch(MotionEvent.ACTION_DOWN, 300);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_CANCEL, 100);
		// After a cancel, the current image's scroll offset is back at 0 and image 2 stays hidden.
		assertEquals(0, mSlider.getCurrentView().getScrollX());
		assertEquals(View.GONE, mSlider.getChildAt(2).getVisibility());
		// The cycle goes on from image 1 to image 2.
		waitForChanges(2);
		assertShown(2);
	}

	@Test
	public void stopAutoCycleStopsTheCycling() throws Exception {
		show(3);
		// Restarts the cycle, and the count waited for goes up to 3.
		mSlider.startAutoCycle(0, 100, true);
		waitForChanges(3);
		mSlider.stopAutoCycle();
		nextFrame();
		int changes = mChangeCount;
		// Half a second of real time plus a frame gives any stray cycle a chance to report, and
		// the count must not move.
		Thread.sleep(500);
		nextFrame();
		assertNotEquals(0, changes);
		assertEquals(changes, mChangeCount);
	}
}
