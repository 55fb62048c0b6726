/*
 * Entry screen with two buttons. One opens MyCreationActivity. The other opens ImagePickerActivity
 * with request code 10. onActivityResult turns the returned Image list into path strings and
 * passes them to SelectedPhotosActivity in the "data" extra, or shows a toast when the list is
 * empty. onCreate passes R.string.adid to i.a, loads the banner view and starts loadNativeAd.
 * showAd runs after each navigation and uses facebookAd when its check passes, otherwise the
 * interstitial.
 */
package ncis.noone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class LaunchActivity extends AppCompatActivity {
    f facebookAd;
    private h interstitialAd;

    /**
     * Same setup as in ArrangePhotosActivity, except that the listener's c() callback calls
     * requestInterstitial again, so a new request is made on the same interstitialAd each time c()
     * fires.
     */
    private void loadInterstitial() {
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.intert));
        interstitialAd.a(new a_2() {
            @Override
            public void c() {
                requestInterstitial();
            }

            @Override
            public void a(int error) {
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Either field can be null until its loader has run, hence both null checks.
     */
    private void showAd() {
        if (facebookAd != null && facebookAd.c()) {
            facebookAd.d();
        } else if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Dereferences interstitialAd, so loadInterstitial must have run first.
     */
    private void requestInterstitial() {
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    /**
     * Finds the admobadView view, passes it a fresh request, and then attaches a listener whose
     * overrides only call the superclass or do nothing.
     */
    public void loadAdmobBanner() {
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.admobadView);
        c_2 adRequest = new c_2.a().a();
        adView.a(adRequest);
        adView.setAdListener(new a_2() {
            @Override
            public void d() {
                super.d();
            }

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void a(int error) {
                super.a(error);
            }

        });
        adView.invalidate();
    }

    public void loadNativeAd() {
        facebookAd = new f(this, getString(R.string.fb_ad_native));
        facebookAd.a(new g() {
            @Override
            public void e(com.facebook.ads.a_2 ad) {
                loadNativeAd();
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void a(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
                // The error callback is what creates the interstitial, so showAd can fall back to
                // it only after this has run.
                loadInterstitial();
                requestInterstitial();
            }
        });
        facebookAd.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used by the gallery button. A cancelled picker or a null Intent
        // skips everything.
        if (requestCode == 10 && resultCode == RESULT_OK && null != data) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");

            ArrayList<String> paths = new ArrayList<String>();
            // Only each image's path is passed on. The Image objects themselves don't travel to
            // SelectedPhotosActivity.
            for (Image image : images) {
                paths.add(image.getPath());
            }

            if (paths.size() > 0) {
                Intent editIntent = new Intent(LaunchActivity.this, SelectedPhotosActivity.class);
                editIntent.putStringArrayListExtra("data", paths);
                startActivity(editIntent);
                // Called right after startActivity, as the video button also does.
                showAd();
            } else {
                Toast.makeText(LaunchActivity.this, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button btnVideo = (Button) findViewById(R.id.btnVideo);
        Button btnGallery = (Button) findViewById(R.id.btnGallery);

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchActivity.this, MyCreationActivity.class);
                startActivity(intent);

                showAd();
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchActivity.this, ImagePickerActivity.class);
                intent.putExtra("folderMode", true);
                intent.putExtra("mode", 2);
                intent.putExtra("limit", 25);
                intent.putExtra("showCamera", true);
                intent.putExtra("folderTitle", "Album");
                intent.putExtra("imageTitle", "Tap to select images");
                intent.putExtra("imageDirectory", "Camera");

                // Request code 10 is what onActivityResult checks for.
                startActivityForResult(intent, 10);
            }
        });

        // Runs before loadAdmobBanner and loadNativeAd.
        i.a(getApplicationContext(), getResources().getString(R.string.adid));
        loadAdmobBanner();
        loadNativeAd();

    }

    @Override
    protected void onDestroy() {
        // facebookAd stays null if loadNativeAd never ran.
        if (facebookAd != null) {
            facebookAd.b();
        }
        super.onDestroy();
    }

}
