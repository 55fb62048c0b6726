/*
 * Shows a finished movie. It reads the movie's path from the "path" extra, has Glide load that
 * path into an image view, and wires the play, share and rate buttons. It also loads a banner view
 * and creates nativeAd from the com.facebook.ads library. interstitialAd is created and requested
 * only when nativeAd's error callback fires, so showAd must cope with either field being null.
 * videoFile is a static copy of the path that the share button reads.
 */
package ncis.noone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;

import java.io.File;

public class PreviewActivity extends Activity {

    ImageView imageView;
    String videoPath;
    f nativeAd;
    private h interstitialAd;

    /**
     * Creates interstitialAd for this activity and passes it the intert string resource. Every
     * callback in its listener is empty, so no follow-up request is made here.
     */
    private void loadInterstitial() {
        interstitialAd = new h(PreviewActivity.this);
        interstitialAd.a(getString(R.string.intert));
        interstitialAd.a(new a_2() {

            @Override
            public void a(int error) {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Uses nativeAd first, calling d() only when c() returns true. Otherwise it falls back to
     * interstitialAd, calling b() when its a() returns true. If neither condition holds, it does
     * nothing.
     */
    private void showAd() {
        if (nativeAd != null && nativeAd.c())
            nativeAd.d();
        else
            if (interstitialAd != null && interstitialAd.a())
                interstitialAd.b();

    }

    /**
     * Needs loadInterstitial to have run first; while interstitialAd is still null, this call
     * throws NullPointerException.
     */
    private void requestInterstitial() {
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    /**
     * Looks up admobadView in the previewactivity layout, so it must run after setContentView. The
     * request is built from c_2.a with no options set.
     */
    public void loadBannerAd() {
        NativeExpressAdView adView = (NativeExpressAdView) PreviewActivity.this
                .findViewById(R.id.admobadView);

        c_2 googleRequest = new c_2.a().a();
        adView.a(googleRequest);
        // Every overridden callback either does nothing or defers to the superclass.
        adView.setAdListener(new a_2() {

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void a(int error) {
                super.a(error);
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void d() {
                super.d();
            }

        });

        adView.invalidate();

    }

    /**
     * Creates nativeAd with the fb_ad_native id and registers its listener before nativeAd.a() is
     * called.
     */
    public void loadNativeAd() {

        nativeAd = new f(PreviewActivity.this,
                getString(R.string.fb_ad_native));

        nativeAd.a(new g() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
            }

            // The error callback creates the interstitial before requesting it, since
            // requestInterstitial dereferences interstitialAd.
            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
                PreviewActivity.this.loadInterstitial();
                PreviewActivity.this.requestInterstitial();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
            }

        });

        // Request an ad

        nativeAd.a();
    }

    /**
     * super.onBackPressed finishes the activity by default, and System.exit(0) then ends the whole
     * process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
        showAd();
    }

    /**
     * Static, so the share listener reads the file set by the most recent
     * PreviewActivity.onCreate.
     */
    public static File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewactivity);

        // Without the "path" extra, videoPath stays null and new File(null) throws
        // NullPointerException, so every caller has to send it.
        if (getIntent().hasExtra("path")) {
            videoPath = getIntent().getStringExtra("path");

        }
        videoFile = new File(videoPath);

        imageView = (ImageView) findViewById(R.id.imageview);
        ImageView shareview = (ImageView) findViewById(R.id.shareapp);

        Glide.with(PreviewActivity.this).load(videoPath).into(imageView);

        ((ImageView) findViewById(R.id.imgPlay))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // Opens the file with whatever app handles video/mp4. If no app does,
                            // startActivity throws and the exception is only printed.
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        shareview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);

                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));

                startActivity(Intent.createChooser(share, "Share Video"));

            }
        });

        ((ImageView) findViewById(R.id.rate))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getPackageName()));

                            startActivity(browse);
                        } catch (Exception e) {
                            Intent browse = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + getPackageName()));
                            startActivity(browse);
                        }
                    }
                });

        // i.a is called with the application context and the adid string before either ad is
        // loaded.
        i.a(getApplicationContext(),
                getResources().getString(R.string.adid));

        loadBannerAd();
        loadNativeAd();

    }

    @Override
    protected void onDestroy() {
        // nativeAd is null if loadNativeAd never ran.
        if (nativeAd != null)
            nativeAd.b();
        super.onDestroy();
    }

}
