package com.md.videokernal;

import android.content.Context;

import com.md.videokernal.interfaces.OnPlayListenner;
import com.md.videokernal.model.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, run under Robolectric as the Android that hosts the SDK:
 * mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		VideoAd videoAd = new VideoAd();
		System.out.println("isCanPlay: " + videoAd.isCanPlay(context));
		videoAd.playInterstitialVideo(context, true, new OnPlayListenner() {

			@Override
			public void onPlayFinish() {
				System.out.println("listener: onPlayFinish");
			}

			@Override
			public void onDownloadAction() {
				System.out.println("listener: onDownloadAction");
			}
		});
		System.out.println("playInterstitialVideo launched the video screen");
	}
}
